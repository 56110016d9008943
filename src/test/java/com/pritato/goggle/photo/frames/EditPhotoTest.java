/*
 * Robolectric tests that drive the editor activity through its views. Before each test, a 200x150
 * gradient PNG is written to the cache folder and opened in the editor through the ImageUri extra.
 * External storage is marked mounted, and AsyncTask work runs at once on the calling thread. The
 * tests check the image matrix after drag and pinch gestures, the numbered obj__N.png files Save
 * writes under Photo Frames, the filter strip, a frame picked through GridLayoutActivity and the
 * share dialog.
 */
package com.pritato.goggle.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {
	private File photo;
	private ActivityController<EditPhoto> controller;
	private EditPhoto activity;

	@Before
	public void startEditor() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With tasks run inline, a tapped filter has done its background work by the time
		// performClick returns; the still-running-filter test swaps this for a queue.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		// Red follows x and green follows y while blue stays 120, so nearly every pixel differs
		// and a shifted or wrongly filtered image cannot match; x < 200 and y < 150 keep both
		// channels in range.
		for (int y = 0; y < 150; y++)
			for (int x = 0; x < 200; x++)
				bitmap.setPixel(x, y, Color.rgb(x, y, 120));
		photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// PNG is lossless, so decoding this file later gives back these exact pixels for the
			// sameAs checks.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhoto.class);
		intent.putExtra("ImageUri", photo.getAbsolutePath());
		controller = Robolectric.buildActivity(EditPhoto.class, intent).setup();
		activity = controller.get();
	}

	private ImageView mainImage() {
		return (ImageView) activity.findViewById(R.id.mainImgview);
	}

	private static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * xy holds one x, y pair per pointer, with ids counting up from 0: four floats make a
	 * two-pointer event.
	 */
	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all zero and both
		// precisions are 1; only the action and the pointers vary between calls.
		mainImage().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0,
				0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Only the scale and translation entries are compared, within 0.001; skew and perspective are
	 * not looked at.
	 */
	private static void assertMatrix(Matrix matrix, float scale, float dx, float dy) {
		float[] values = new float[9];
		matrix.getValues(values);
		assertEquals(scale, values[Matrix.MSCALE_X], 0.001);
		assertEquals(scale, values[Matrix.MSCALE_Y], 0.001);
		assertEquals(dx, values[Matrix.MTRANS_X], 0.001);
		assertEquals(dy, values[Matrix.MTRANS_Y], 0.001);
	}

	private File saved(int count) {
		return new File(Environment.getExternalStorageDirectory(), "Photo Frames/obj__" + count + ".png");
	}

	@Test
	public void dragMovesAndSpreadScalesThePhoto() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 130, 120);
		assertMatrix(mainImage().getImageMatrix(), 1, 30, 20);
		touch(MotionEvent.ACTION_UP, 130, 120);

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger's index 1 is packed into the action's pointer-index bits, and the
		// event carries both pointers.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100,
				200, 100);
		// The fingers go from 100 to 200 apart, a factor of 200 / 100 = 2, so the expected
		// translation is (-90, -60).
		touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		// The spread doubles about the midpoint (150, 100), on top of the earlier drag.
		assertMatrix(mainImage().getImageMatrix(), 2, 2 * 30 - 150, 2 * 20 - 100);
	}

	@Test
	public void saveWritesTheCapturedJpegUnderANewNumber() throws Exception {
		activity.findViewById(R.id.btn_save).performClick();
		byte[] bytes = Files.readAllBytes(saved(1).toPath());
		// FF D8 is the JPEG start-of-image marker, so Save is expected to write JPEG data.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		Bitmap captured = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		ViewGroup photoLayout = (ViewGroup) activity.findViewById(R.id.mainPhoto);
		// The saved picture is expected to have the mainPhoto layout's pixel size, whatever the
		// source's size.
		assertEquals(photoLayout.getWidth(), captured.getWidth());
		assertEquals(photoLayout.getHeight(), captured.getHeight());
		// A second save must take the next number, 2.
		activity.findViewById(R.id.btn_save).performClick();
		assertTrue(saved(2).isFile());
	}

	@Test
	public void saveReportsAFileThatCannotBeWritten() {
		// A folder at the first save's path makes opening that file for writing fail, and Save
		// must show the failure toast.
		saved(1).mkdirs();
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());

		// With the source photo deleted as well, the next save is expected to fail too and to
		// write no obj__2.png.
		photo.delete();
		photo.getParentFile().delete();
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
		assertTrue(!saved(2).exists());
	}

	@Test
	public void filterShowsPreviewsAndAppliesTheTappedOne() {
		activity.findViewById(R.id.btn_filter).performClick();
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.filterLayout)).getChildAt(0);
		assertTrue(strip.isShown());
		assertEquals(21, strip.getChildCount());
		for (int i = 0; i < strip.getChildCount(); i++)
			assertEquals(90, bitmapOf((ImageView) strip.getChildAt(i)).getWidth());
		Bitmap sepiaPreview = bitmapOf((ImageView) activity.findViewById(R.id.effect_sepia));
		// Each preview is expected to be the photo scaled to 90x90 without bilinear filtering,
		// then passed through sepiaTone with the same three factors.
		Bitmap scaled = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.getPath()), 90, 90, false);
		assertTrue(sepiaPreview.sameAs(new ImageFilters().sepiaTone(scaled, 1.5, 0.6, 0.12)));

		activity.findViewById(R.id.effect_invert).performClick();
		// The filtered bitmap reaches the view in a step posted to the main thread, so the looper
		// is idled before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		// The applied result must equal a full-size invert of the photo, not an enlarged preview.
		Bitmap expected = new ImageFilters().invert(BitmapFactory.decodeFile(photo.getPath()));
		assertTrue(bitmapOf(mainImage()).sameAs(expected));
	}

	@Test
	public void filterStillRunningAfterTheEditorClosesReadsALiveBitmap() {
		List<Runnable> pending = new ArrayList<>();
		// Background work is now queued instead of run, so the invert can run after the editor is
		// destroyed.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		activity.findViewById(R.id.effect_invert).performClick();
		controller.pause().stop().destroy();
		// The late task must still produce the inverted photo, so the bitmap it reads has to stay
		// usable after destroy.
		pending.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap expected = new ImageFilters().invert(BitmapFactory.decodeFile(photo.getPath()));
		assertTrue(bitmapOf(mainImage()).sameAs(expected));
	}

	@Test
	public void chosenFrameBecomesTheOverlay() {
		activity.findViewById(R.id.btn_frame).performClick();
		// The frame button starts GridLayoutActivity for a result; its request intent is used to
		// build that activity here.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		GridLayoutActivity grid = Robolectric.buildActivity(GridLayoutActivity.class, request).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.grid_view);
		assertEquals(29, gridView.getAdapter().getCount());
		gridView.performItemClick(gridView.getChildAt(4), 4, 4);
		ShadowActivity shadowGrid = shadowOf(grid);
		assertEquals(Activity.RESULT_OK, shadowGrid.getResultCode());
		assertEquals(4, shadowGrid.getResultIntent().getIntExtra("result", -1));

		// Position 4 maps to obj_5 through the adapter's obj_(i + 1) naming, so the overlay
		// background and the tapped tile must both show obj_5.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowGrid.getResultIntent());
		Bitmap frame = ((BitmapDrawable) activity.findViewById(R.id.frameLayout).getBackground()).getBitmap();
		Bitmap obj5 = ((BitmapDrawable) activity.getDrawable(R.drawable.obj_5)).getBitmap();
		assertTrue(frame.sameAs(obj5));
		assertTrue(bitmapOf((ImageView) gridView.getChildAt(4)).sameAs(obj5));
	}

	@Test
	public void shareSendsTheSavedPicture() {
		activity.findViewById(R.id.btn_sharee).performClick();
		assertEquals("Save image first", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btn_save).performClick();
		activity.findViewById(R.id.btn_sharee).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's listener call and the dialog's dismissal go through posted messages, so the
		// looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is the file Uri of the first save.
		assertEquals(Uri.fromFile(saved(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(!dialog.isShowing());
	}
}
