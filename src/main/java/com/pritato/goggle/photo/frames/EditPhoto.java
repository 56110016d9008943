/*
 * Lets the user place a photo, given as a file path in the "ImageUri" extra, under a frame, then
 * move, scale and rotate it by touch, apply a pixel filter, save it and share it. onCreate decodes
 * a downsampled copy into mainBitmap. The filter button renders a small preview for each filter,
 * and buttonClicked runs an EffectTask that filters the full mainBitmap in the background. The
 * frame button starts GridLayoutActivity with request code 1, and onActivityResult uses the
 * returned position to index frameResIds. Saving takes a snapshot of photoLayout's drawing cache,
 * which flattens the frame, the transformed photo and any filter, and sharing sends the last saved
 * file.
 */
package com.pritato.goggle.photo.frames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditPhoto extends Activity implements View.OnClickListener {
	/**
	 * Frame backgrounds in grid order; onActivityResult uses the picker's position as the index. A
	 * position outside 0 to 28 throws ArrayIndexOutOfBoundsException, which that method's
	 * catch-all swallows, leaving the frame unchanged.
	 */
	private Integer[] frameResIds = { R.drawable.obj_1, R.drawable.obj_2, R.drawable.obj_3,
			R.drawable.obj_4, R.drawable.obj_5, R.drawable.obj_6, R.drawable.obj_7,
			R.drawable.obj_8, R.drawable.obj_9, R.drawable.obj_10, R.drawable.obj_11, R.drawable.obj_12,
			R.drawable.obj_13, R.drawable.obj_14, R.drawable.obj_15, R.drawable.obj_16,
			R.drawable.obj_17, R.drawable.obj_18, R.drawable.obj_19, R.drawable.obj_20,
			R.drawable.obj_21, R.drawable.obj_22, R.drawable.obj_23, R.drawable.obj_24,
			R.drawable.obj_25, R.drawable.obj_26, R.drawable.obj_27, R.drawable.obj_28,
			R.drawable.obj_29 };
	/**
	 * Preview thumbnails, one per filter, filled by the btn_filter case; being static, they are
	 * reassigned by each new EditPhoto instance in onCreate.
	 */
	static ImageView contrastView;
	static ImageView embossView;
	static ImageView blackView;
	static ImageView tintView;
	static ImageView roundCornerView;
	static ImageView grayscaleView;
	static ImageView meanRemoveView;
	static ImageView sepiaView;	
	static ImageView fleaView;
	static ImageView cyanShadingView;
	static ImageView invertView;
	static ImageView greenShadingView;
	static ImageView gammaView;
	static ImageView engraveView;
	static ImageView brightnessView;
	static ImageView colorDepth32View;
	static ImageView saturationView;
	static ImageView sepiaGreenView;
	static ImageView smoothView;
	static ImageView sepiaBlueView;
	static ImageView yellowShadingView;
	private RelativeLayout photoLayout;
	/**
	 * Snapshot of imageMatrix, taken when the first or second finger goes down. Every move
	 * rebuilds imageMatrix from this snapshot plus the total delta since that point, so small
	 * per-event changes never accumulate rounding.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Current transform of the touched view; it is kept across gestures, so each gesture continues
	 * from where the last one ended.
	 */
	private Matrix imageMatrix = new Matrix();
	private ImageView mainImageView;
	/**
	 * After onCreate this is the path the photo was loaded from; Save writes its JPEG snapshot
	 * over this same file before copying it to outPutFile.
	 */
	public File photoFile;
	/**
	 * Stays null until the Save case assigns it; the share button checks it to demand a save
	 * first.
	 */
	public File outPutFile = null;
	/**
	 * Effects read this bitmap but never replace it, so each filter starts from the loaded photo
	 * and filters do not stack.
	 */
	private Bitmap mainBitmap = null;
	/**
	 * Most recently started EffectTask, kept so onDestroy can tell whether it may still be reading
	 * mainBitmap.
	 */
	private AsyncTask<Void, Void, Bitmap> effectTask;
	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);
		startAppAd = new StartAppAd(this);
		photoLayout = (RelativeLayout) findViewById(R.id.mainPhoto);
		mainImageView = (ImageView) findViewById(R.id.mainImgview);
		findViewById(R.id.frameLayout).setEnabled(false);
		smoothView = (ImageView) findViewById(R.id.effect_smooth);
		gammaView = (ImageView) findViewById(R.id.effect_gamma);
		grayscaleView = (ImageView) findViewById(R.id.effect_grayscale);
		meanRemoveView = (ImageView) findViewById(R.id.effect_mean_remove);
		sepiaView = (ImageView) findViewById(R.id.effect_sepia);
		sepiaBlueView = (ImageView) findViewById(R.id.effect_sepia_blue);
		tintView = (ImageView) findViewById(R.id.effect_tint);
		roundCornerView = (ImageView) findViewById(R.id.effect_round_corner);
		embossView = (ImageView) findViewById(R.id.effect_emboss);
		yellowShadingView = (ImageView) findViewById(R.id.effect_sheding_yellow);
		cyanShadingView = (ImageView) findViewById(R.id.effect_sheding_cyan);
		sepiaGreenView = (ImageView) findViewById(R.id.effect_sepia_green);
		brightnessView = (ImageView) findViewById(R.id.effect_brightness);
		saturationView = (ImageView) findViewById(R.id.effect_saturation);
		contrastView = (ImageView) findViewById(R.id.effect_contrast);
		invertView = (ImageView) findViewById(R.id.effect_invert);
		greenShadingView = (ImageView) findViewById(R.id.effect_sheding_green);
		engraveView = (ImageView) findViewById(R.id.effect_engrave);
		fleaView = (ImageView) findViewById(R.id.effect_flea);
		blackView = (ImageView) findViewById(R.id.effect_black);
		colorDepth32View = (ImageView) findViewById(R.id.effect_color_depth_32);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_frame).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);
		findViewById(R.id.btn_sharee).setOnClickListener(this);
		// Only mainImageView gets the gesture listener, so touchedView inside it is always this
		// view.
		mainImageView.setOnTouchListener(new TouchTransformListener());
		String sdPath = Environment.getExternalStorageDirectory().toString();
		// mkdirs creates the app folder and its temp subfolder together and simply returns false
		// when they already exist.
		File tempDir = new File(sdPath + "/" + getString(R.string.app_name) + "/temp");
		tempDir.mkdirs();

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			photoFile = new File(sdPath + "/" + getString(R.string.app_name) + "/temp/",
					"TEMP_PHOTO_FILE_NAME1");
			try {
				// Opening the stream creates or truncates the temp file; the stream is closed
				// unwritten, and photoFile is reassigned just below.
				FileOutputStream fos = new FileOutputStream(photoFile);
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The caller must pass the "ImageUri" extra as a file path string; without any extras,
			// getString is called on null and throws.
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			photoFile = new File(extras.getString("ImageUri"));
			if (photoFile != null)
				loadImage(photoFile.getAbsolutePath());
		} else
			photoFile = new File(getFilesDir(), "obj__1.jpg");
	}

	/**
	 * Decodes only the bounds first, then halves both sides until neither exceeds 800 pixels,
	 * doubling inSampleSize each time. For example, 3000x2000 becomes 1500x1000 and then 750x500,
	 * so the real decode uses inSampleSize 4. If the bounds can't be read, outWidth and outHeight
	 * are -1, the loop never runs and the second decode decides the result.
	 */
	private void loadImage(String filePath) {
		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		while (srcWidth > 800 || srcHeight > 800) {
			srcWidth /= 2;
			srcHeight /= 2;
			inSampleSize *= 2;
		}
		BitmapFactory.Options newOptions = new BitmapFactory.Options();
		newOptions.inSampleSize = inSampleSize;
		mainBitmap = BitmapFactory.decodeFile(filePath, newOptions);
		mainImageView.setImageBitmap(mainBitmap);
		startAppAd.showAd(); 
		startAppAd.loadAd();
	}

	/**
	 * Both streams are opened here and closed by copyStream.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		copyStream(new FileInputStream(src), new FileOutputStream(dst));
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream, then closes both streams,
	 * so callers must not use them afterwards.
	 */
	static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Handles the four toolbar buttons; btn_filter shows the filter strip and the other three hide
	 * it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			startAppAd.showAd();
            startAppAd.loadAd();
			findViewById(R.id.filterLayout).setVisibility(View.GONE);
			// Turning the cache off discards any earlier snapshot, so the next getDrawingCache
			// renders the layout's current state, with the latest matrix and filter.
			photoLayout.setDrawingCacheEnabled(false);
			photoLayout.setDrawingCacheEnabled(true);
			int width = photoLayout.getMeasuredWidth();
			int height = photoLayout.getMeasuredHeight();
			// Laying out again at the origin with the measured size makes the cached bitmap cover
			// the whole layout from its top-left corner.
			photoLayout.layout(0, 0, width, height);
			Bitmap finalBitmap = photoLayout.getDrawingCache(true);
			try {
				FileOutputStream fos = new FileOutputStream(photoFile);
				// The flattened layout is written as a quality-90 JPEG over photoFile, the file
				// the photo was loaded from.
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				Toast.makeText(EditPhoto.this, "Save failed", Toast.LENGTH_SHORT).show();
				break;
			}
			SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(EditPhoto.this);
			// A persistent counter numbers each saved file (obj__1.png, obj__2.png and so on),
			// even across launches. It is committed before the copy, so a save whose copy fails
			// still uses up a number.
			int count = sf.getInt("count", 0);
			SharedPreferences.Editor ed = sf.edit();
			ed.putInt("count", ++count);
			ed.commit();
			String sdPath = Environment.getExternalStorageDirectory().toString();
			File appDir = new File(sdPath + "/" + getString(R.string.app_name));
			appDir.mkdir();
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				outPutFile = new File(sdPath + "/" + getString(R.string.app_name) + "/obj__"
						+ count + ".png");
				try {
					// Creates or truncates the target, which copyFile then overwrites.
					FileOutputStream fos = new FileOutputStream(outPutFile);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else
				outPutFile = new File(getFilesDir(), "obj__");
			try {
				copyFile(photoFile, outPutFile);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(EditPhoto.this, "Save failed", Toast.LENGTH_SHORT).show();
				break;
			}
			// The snapshot has already been written to photoFile, so the cache is released here.
			photoLayout.setDrawingCacheEnabled(false);
			Toast.makeText(EditPhoto.this, "Save to : " + sdPath, Toast.LENGTH_SHORT).show();
			// Scanning the new file makes it visible to gallery apps, and the callback ignores the
			// result. The ACTION_MEDIA_MOUNTED broadcast asks for a rescan of the whole card. Any
			// exception from either call is swallowed, so the success toast still appears.
			try {
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { outPutFile.getAbsolutePath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});
				EditPhoto.this
						.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
								.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
			}
			Toast.makeText(EditPhoto.this.getApplicationContext(), "changes are saved successfully",
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.btn_frame:
			startAppAd.showAd();
            startAppAd.loadAd();
			findViewById(R.id.filterLayout).setVisibility(View.GONE);
			Intent intent = new Intent(EditPhoto.this.getApplicationContext(),
					GridLayoutActivity.class);
			// Request code 1 is the one onActivityResult handles; the chosen grid position comes
			// back in the "result" extra.
			startActivityForResult(intent, 1);

			break;

		case R.id.btn_filter:
			startAppAd.showAd();
            startAppAd.loadAd();
			findViewById(R.id.filterLayout).setVisibility(View.VISIBLE);
			ImageFilters imgFilterInstance = new ImageFilters();
			// One 90x90 copy of mainBitmap, stretched without keeping its aspect ratio, feeds
			// every preview. All these filters run on the UI thread; only the full-size versions
			// in EffectTask run in the background.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(mainBitmap, 90, 90, false);
			smoothView.setImageBitmap(imgFilterInstance.smooth(scaledBitmap));
			gammaView.setImageBitmap(imgFilterInstance.gamma(scaledBitmap));
			grayscaleView.setImageBitmap(imgFilterInstance.grayscale(scaledBitmap));
			meanRemoveView.setImageBitmap(imgFilterInstance.meanRemove(scaledBitmap));
			sepiaView.setImageBitmap(imgFilterInstance.sepiaTone(scaledBitmap, 1.5, 0.6, 0.12));
			sepiaBlueView.setImageBitmap(imgFilterInstance.sepiaTone(scaledBitmap, 1.2, 0.87, 2.1));
			tintView.setImageBitmap(imgFilterInstance.tint(scaledBitmap));
			roundCornerView.setImageBitmap(imgFilterInstance.roundCorner(scaledBitmap));
			embossView.setImageBitmap(imgFilterInstance.emboss(scaledBitmap));
			yellowShadingView.setImageBitmap(imgFilterInstance.shading(scaledBitmap, Color.YELLOW));
			cyanShadingView.setImageBitmap(imgFilterInstance.shading(scaledBitmap, Color.CYAN));
			// This preview uses the same parameters as EffectTask's sepia-green branch.
			sepiaGreenView.setImageBitmap(imgFilterInstance.sepiaTone(scaledBitmap, 0.88, 2.45, 1.43));
			brightnessView.setImageBitmap(imgFilterInstance.brightness(scaledBitmap));
			saturationView.setImageBitmap(imgFilterInstance.saturation(scaledBitmap));
			contrastView.setImageBitmap(imgFilterInstance.contrast(scaledBitmap));
			invertView.setImageBitmap(imgFilterInstance.invert(scaledBitmap));
			greenShadingView.setImageBitmap(imgFilterInstance.shading(scaledBitmap, Color.GREEN));
			engraveView.setImageBitmap(imgFilterInstance.engrave(scaledBitmap));
			fleaView.setImageBitmap(imgFilterInstance.flea(scaledBitmap));
			blackView.setImageBitmap(imgFilterInstance.black(scaledBitmap));
			colorDepth32View.setImageBitmap(imgFilterInstance.colorDepth32(scaledBitmap));
			break;

		case R.id.btn_sharee:
			startAppAd.showAd();
            startAppAd.loadAd();
			findViewById(R.id.filterLayout).setVisibility(View.GONE);
			// outPutFile changes only on save, so sharing offers the last saved copy, not what is
			// on screen now.
			if (outPutFile != null) {
				Uri uri = Uri.fromFile(outPutFile);
				ShareDialog alert = new ShareDialog(this, uri);
				alert.show();

			} else
				Toast.makeText(this, "Save image first", Toast.LENGTH_SHORT).show();

			break;
		default:
			break;
		}

	}

	/**
	 * Turns one-finger drags into translation and two-finger gestures into scale plus rotation of
	 * imageMatrix. touchMode is 0 when idle, 1 while dragging and 2 while pinching. Each move
	 * rebuilds the matrix from savedMatrix, so movement is measured from the start of the gesture.
	 */
	final class TouchTransformListener implements View.OnTouchListener {

		int touchMode = 0;
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		float startSpread = 1f;
		private float startAngle;

		float downX, downY, moveX, moveY;
		ImageView touchedView;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchedView = (ImageView) v;
			// Any touch on the photo hides the filter strip.
			findViewById(R.id.filterLayout).setVisibility(View.GONE);

			// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match whichever finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				downX = event.getX();
				downY = event.getY();
				touchMode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The starting angle, spread and midpoint come from pointers 0 and 1. savedMatrix
				// is refreshed so the pinch starts from the current transform, including any drag
				// just made.
				startAngle = rotation(event);
				startSpread = spacing(event);
				savedMatrix.set(imageMatrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture. A finger still down does not resume dragging
			// until a new ACTION_DOWN, because touchMode stays 0.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				moveY = event.getY();
				if (Math.abs(Math.abs(downX) - Math.abs(moveX)) > 10) {
				} else if (Math.abs(Math.abs(downY) - Math.abs(moveY)) > 10) {
				}

				if (touchMode == 1) {// dragging
					imageMatrix.set(savedMatrix);
					imageMatrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);
				} else if (touchMode == 2) {// pinch
					float endAngle = rotation(event);
					float endSpread = spacing(event);
					imageMatrix.set(savedMatrix);
					// A spread of 10 pixels or less skips scaling, which avoids huge jumps when
					// the fingers nearly meet; rotation still applies. For example, a start spread
					// of 200 and an end spread of 300 scale by 1.5 about midPoint.
					if (endSpread > 10f) {
						float scale = endSpread / startSpread;
						imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					// Rotation is the change in the finger-to-finger angle since the second finger
					// came down. For example, going from -30 to 15 degrees rotates by 45, about
					// the view's centre rather than the fingers' midpoint.
					float currentAngle = endAngle - startAngle;
					imageMatrix.postRotate(currentAngle,
							touchedView.getMeasuredWidth() / 2,
							touchedView.getMeasuredHeight() / 2);
				}
				break;
			}

			// The matrix is applied after every event, including down and up. Returning true keeps
			// the rest of the gesture coming to this listener.
			touchedView.setImageMatrix(imageMatrix);
			return true;
		}

		/**
		 * Straight-line distance between the first two pointers; for example, dx 30 and dy 40 give
		 * 50.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; only
		 * differences between two calls are used.
		 */
		private float rotation(MotionEvent event) {
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			return (float) Math.toDegrees(radians);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 from the frame picker is handled; a cancelled picker does not return
		// RESULT_OK, so the frame is left unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Any failure, such as null data or a position outside frameResIds, is
					// swallowed and the frame stays as it was.
					Bundle extras = data.getExtras();
					int position = extras.getInt("result");
					findViewById(R.id.frameLayout).setBackgroundResource(frameResIds[position]);
					startAppAd.showAd();
		            startAppAd.loadAd();

				} catch (Exception e) {
				}
			}
			break;

		}
	}

	/**
	 * Applies the filter matching the clicked effect view's id to the full mainBitmap in the
	 * background, then shows the result in mainImageView. The progress dialog can be cancelled,
	 * but cancelling only closes it; the task keeps running and still replaces the image.
	 */
	private final class EffectTask extends AsyncTask<Void, Void, Bitmap> {

		Bitmap resultBitmap;
		View targetView;
		private ProgressDialog progressDialog;

		public EffectTask(final View v) {
			this.targetView = v;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditPhoto.this, "", "please wait..", true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.cancel();
						}
					});
		}

		@Override
		protected final Bitmap doInBackground(final Void... params) {
			ImageFilters filters = new ImageFilters();
			// Ids are compared in order and the first match wins. An id that matches none leaves
			// resultBitmap null, and onPostExecute then clears the image.
			if (targetView.getId() == R.id.effect_black)
				resultBitmap = filters.black(mainBitmap);
			else if (targetView.getId() == R.id.effect_sheding_yellow)
				resultBitmap = filters.shading(mainBitmap, Color.YELLOW);
			else if (targetView.getId() == R.id.effect_sheding_cyan)
				resultBitmap = filters.shading(mainBitmap, Color.CYAN);
			else if (targetView.getId() == R.id.effect_sepia_green)
				resultBitmap = filters.sepiaTone(mainBitmap, 0.88, 2.45, 1.43);
			else if (targetView.getId() == R.id.effect_contrast)
				resultBitmap = filters.contrast(mainBitmap);
			else if (targetView.getId() == R.id.effect_sepia_green)
				resultBitmap = filters.sepiaTone(mainBitmap, 0.88, 2.45, 1.43);
			else if (targetView.getId() == R.id.effect_sheding_cyan)
				resultBitmap = filters.shading(mainBitmap, Color.CYAN);
			else if (targetView.getId() == R.id.effect_sheding_yellow)
				resultBitmap = filters.shading(mainBitmap, Color.YELLOW);
			else if (targetView.getId() == R.id.effect_brightness)
				resultBitmap = filters.brightness(mainBitmap);
			else if (targetView.getId() == R.id.effect_color_depth_32)
				resultBitmap = filters.colorDepth32(mainBitmap);
			else if (targetView.getId() == R.id.effect_emboss)
				resultBitmap = filters.emboss(mainBitmap);
			else if (targetView.getId() == R.id.effect_engrave)
				resultBitmap = filters.engrave(mainBitmap);
			else if (targetView.getId() == R.id.effect_flea)
				resultBitmap = filters.flea(mainBitmap);
			else if (targetView.getId() == R.id.effect_gamma)
				resultBitmap = filters.gamma(mainBitmap);
			else if (targetView.getId() == R.id.effect_grayscale)
				resultBitmap = filters.grayscale(mainBitmap);
			else if (targetView.getId() == R.id.effect_invert)
				resultBitmap = filters.invert(mainBitmap);
			else if (targetView.getId() == R.id.effect_mean_remove)
				resultBitmap = filters.meanRemove(mainBitmap);
			else if (targetView.getId() == R.id.effect_round_corner)
				resultBitmap = filters.roundCorner(mainBitmap);
			else if (targetView.getId() == R.id.effect_saturation)
				resultBitmap = filters.saturation(mainBitmap);
			else if (targetView.getId() == R.id.effect_sepia)
				resultBitmap = filters.sepiaTone(mainBitmap, 1.5, 0.6, 0.12);
			else if (targetView.getId() == R.id.effect_sepia_blue)
				resultBitmap = filters.sepiaTone(mainBitmap, 1.2, 0.87, 2.1);
			else if (targetView.getId() == R.id.effect_smooth)
				resultBitmap = filters.smooth(mainBitmap);
			else if (targetView.getId() == R.id.effect_sheding_green)
				resultBitmap = filters.shading(mainBitmap, Color.GREEN);
			else if (targetView.getId() == R.id.effect_tint)
				resultBitmap = filters.tint(mainBitmap);
			return resultBitmap;
		}

		@Override
		protected final void onPostExecute(final Bitmap result) {
			super.onPostExecute(result);
			// isDestroyed, available from API level 17, keeps the dialog from being cancelled
			// after the activity is gone.
			if (progressDialog.isShowing() && !isDestroyed())
				progressDialog.cancel();
			try {
				mainImageView.setImageBitmap(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Its public (View) signature is the one an android:onClick attribute calls. Each click starts
	 * a new task, and only the newest is kept in effectTask.
	 */
	public void buttonClicked(View v) {
		effectTask = new EffectTask(v).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Recycling frees the pixel memory; it waits for the garbage collector instead while an
		// EffectTask may still read the bitmap.
		if (mainBitmap != null
				&& (effectTask == null || effectTask.getStatus() == AsyncTask.Status.FINISHED))
			mainBitmap.recycle();
		super.onDestroy();
	}
}
