/*
 * Reply to the start of continuous capture. The button is enabled again in every case, and a
 * nonzero rval resumes the preview and shows a failure toast. On success the orientation is
 * locked, the state and the in_Precise flag are set, the button switches to its stop image, and
 * the mode, quality and resolution controls are frozen.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * Continuous capture started: the button turns to stop and the capture label blinks.
 */
final class PrecisePhotoInvoker extends FinderInvoker {

	PrecisePhotoInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		FinderViewActivity.continueButton.setEnabled(true);
		if (reply.getRval() != 0) {
			resumePreview();
			Toast.makeText(activity, R.string.capture_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		FinderViewActivity.continueState = ContinueState.ON;
		// commit writes synchronously, so the stored flag matches the ON state before the controls
		// change.
		FinderViewActivity.prefs.edit().putBoolean("in_Precise", true).commit();
		FinderViewActivity.continueButton.setImageResource(R.drawable.ctrl_precise_photo_off);
		FinderViewActivity.modelButton.setEnabled(false);
		FinderViewActivity.qualityText.setClickable(false);
		FinderViewActivity.resolutionText.setClickable(false);
		// The blinking capture label starts only on success; StopPrecisePhotoInvoker hides it.
		FinderViewActivity.showCaptureText(activity);
	}
}
