/*
 * Keeps the target file in the saved state, so its path survives if the activity is rebuilt while
 * the camera is open, and only the first creation starts the camera.
 */
package com.privaria.beauty.wechat.exchange;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.privaria.beauty.utility.Constants;

import java.io.File;

/**
 * 拍照 for a message: the camera writes the picture into the wechat folder; the result carries its
 * path ("path").
 */
public class WechatPhotoSelectActivity extends Activity {

	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a rebuild the camera is already running: restore its file and wait for the result
		// instead of starting it again.
		if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
			photo = new File(savedInstanceState.getString("photo"));
			return;
		}
		File dir = new File(Constants.WECHAT_PATH);
		dir.mkdirs();
		// The current time in milliseconds names the file, so each capture gets its own name.
		photo = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photo)), 1);
		} catch (ActivityNotFoundException e) {
			// No camera app is available: finish at once, with no result.
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photo != null) {
			outState.putString("photo", photo.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or a missing file leaves the result unset, so the caller gets
		// RESULT_CANCELED.
		if (resultCode == RESULT_OK && photo.exists()) {
			setResult(RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		}
		finish();
	}
}
