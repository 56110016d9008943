package com.pritato.goggle.photo.frames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers to share a saved picture: its Share button starts a chooser over ACTION_SEND with the
 * picture's Uri; the dialog closes on either button.
 */
public class ShareDialog extends AlertDialog {

	public ShareDialog(final Context context, final Uri uri) {
		super(context);
		setMessage("Share this picture?");
		setButton(BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				context.startActivity(Intent.createChooser(intent, "Share via"));
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}
}
