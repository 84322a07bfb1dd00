package com.privaria.beauty.zuimei;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/** Where the new avatar comes from: 0 the camera, 1 the gallery, 2 cancel. */
public class AvatarSourceListener implements DialogInterface.OnClickListener {

	private final UserEditActivity activity;

	public AvatarSourceListener(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (NetworkUtils.isSdcardAvailable()) {
				capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "faceImage.jpg")));
			}
			activity.startActivityForResult(capture, 1);
			break;
		case 1:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			activity.startActivityForResult(pick, 0);
			break;
		default:
			dialog.dismiss();
			break;
		}
	}
}
