/*
 * Handles the camera's reply to a burst request. On failure it re-enables the continue button,
 * resumes the preview and shows a toast. On success it locks the screen orientation, writes
 * in_burst to preferences and swaps the loading dialog for one showing the stream text.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * Burst started; the camera tells continue_burst_complete when done.
 */
final class BurstPhotoInvoker extends FinderInvoker {

	BurstPhotoInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		// A nonzero rval means the camera did not start the burst.
		if (reply.getRval() != 0) {
			FinderViewActivity.continueButton.setEnabled(true);
			resumePreview();
			Toast.makeText(activity, R.string.capture_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		FinderViewActivity.prefs.edit().putBoolean("in_burst", true).commit();
		// The earlier dialog is dismissed before the shared static reference is replaced, so it is
		// not left showing.
		dismissLoading();
		FinderViewActivity.loadingDialog = com.privaria.beauty.jvcr.widget.LoadingDialog.create(activity,
				activity.getString(R.string.stream));
		FinderViewActivity.loadingDialog.show();
	}
}
