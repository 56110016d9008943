/*
 * Each test starts the launcher with external storage mounted and takes the gallery request fired
 * from onCreate. It answers that request with a picked file or a cancel, then checks what the
 * launcher starts and that it finishes either way. The picked case also builds the editor from the
 * launcher's intent and checks the size of the picture shown.
 */
package com.pritato.goggle.photo.frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The app's start in its host: the launcher picks a photo and opens the editor on a copy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private MainActivity launcher;
	private ShadowActivity shadowLauncher;
	private Intent pick;

	@Before
	public void startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowLauncher = shadowOf(launcher);
		pick = shadowLauncher.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	@Test
	public void pickedPhotoOpensInTheEditor() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Large enough that the editor is expected to shrink it.
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowLauncher.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent edit = shadowLauncher.getNextStartedActivity();
		assertEquals(EditPhoto.class.getName(), edit.getComponent().getClassName());
		File copy = new File(edit.getStringExtra("ImageUri"));
		// The copy goes to a fixed name in the temp folder under the app name, Photo Frames, in
		// external storage, so each pick overwrites the last copy.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Frames/temp/TEMP_PHOTO_FILE_NAME"),
				copy);
		// The copy must be byte for byte, not a re-encoded image.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
		assertTrue(launcher.isFinishing());

		EditPhoto editor = Robolectric.buildActivity(EditPhoto.class, edit).setup().get();
		ImageView image = (ImageView) editor.findViewById(R.id.mainImgview);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The 1600x1200 pick is expected to show at half size on each side, 800x600.
		assertEquals(800, shown.getWidth());
		assertEquals(600, shown.getHeight());
	}

	@Test
	public void cancelledPickOpensNoEditor() {
		// A cancel carries no data; the launcher must start nothing and still finish.
		shadowLauncher.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowLauncher.getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}
}
