package com.pritato.goggle.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launcher: asks the gallery for a photo, copies it to the app's temp folder and opens that
 * copy in EditPhoto, whose Save writes over the file it is given.
 */
public class MainActivity extends Activity {
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			File copy = new File(Environment.getExternalStorageDirectory() + "/"
					+ getString(R.string.app_name) + "/temp", "TEMP_PHOTO_FILE_NAME");
			copy.getParentFile().mkdirs();
			try {
				EditPhoto.copyStream(getContentResolver().openInputStream(data.getData()),
						new FileOutputStream(copy));
				Intent intent = new Intent(this, EditPhoto.class);
				intent.putExtra("ImageUri", copy.getAbsolutePath());
				startActivity(intent);
			} catch (IOException e) {
				Toast.makeText(this, "Could not open the photo", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
