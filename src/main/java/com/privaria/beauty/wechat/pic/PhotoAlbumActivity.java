/*
 * Opens the system picker for external images and returns the chosen image's Uri as the result
 * data; it has no screen of its own.
 */
package com.privaria.beauty.wechat.pic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 相册 for a message: the system gallery picks a picture; the result carries its address.
 */
public class PhotoAlbumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		} catch (ActivityNotFoundException e) {
			// No app can handle the pick: finish at once, with no result.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves RESULT_CANCELED for the caller.
		if (resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, new Intent().setData(data.getData()));
		}
		finish();
	}
}
