/*
 * Reply to stopping continuous capture, applied whatever rval comes back. The state and the
 * in_Precise flag are cleared, the button is enabled with its start image, and the mode, quality
 * and resolution controls are unfrozen. Then the capture label is hidden and the preview resumed.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * Continuous capture stopped: the screen returns to the idle state.
 */
final class StopPrecisePhotoInvoker extends FinderInvoker {

	StopPrecisePhotoInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		FinderViewActivity.continueState = ContinueState.OFF;
		FinderViewActivity.prefs.edit().putBoolean("in_Precise", false).commit();
		FinderViewActivity.continueButton.setEnabled(true);
		FinderViewActivity.continueButton.setImageResource(R.drawable.ctrl_precise_photo_on);
		FinderViewActivity.modelButton.setEnabled(true);
		FinderViewActivity.qualityText.setClickable(true);
		FinderViewActivity.resolutionText.setClickable(true);
		FinderViewActivity.hideCaptureText();
		resumePreview();
	}
}
