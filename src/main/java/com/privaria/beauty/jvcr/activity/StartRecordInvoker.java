/*
 * Reply to the start of recording. The action button is enabled and the preview resumed in every
 * case, and a nonzero rval then only shows a failure toast. On success it locks orientation, sets
 * the record state and the in_video flag, and swaps the button to its stop image. It also freezes
 * the mode and quality controls, swaps the to-picture button for the in-video button and starts
 * the timer.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * Recording started: the screen shows the timer and the in-video photo button.
 */
final class StartRecordInvoker extends FinderInvoker {

	StartRecordInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		FinderViewActivity.actionButton.setEnabled(true);
		resumePreview();
		if (reply.getRval() != 0) {
			Toast.makeText(activity, R.string.capture_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		FinderViewActivity.recordState = RecordState.RECORD_ON;
		FinderViewActivity.prefs.edit().putBoolean("in_video", true).commit();
		FinderViewActivity.actionButton.setImageResource(R.drawable.ctrl_video_off);
		FinderViewActivity.modelButton.setEnabled(false);
		FinderViewActivity.qualityText.setClickable(false);
		FinderViewActivity.resolutionText.setClickable(false);
		FinderViewActivity.toPicButton.setVisibility(View.GONE);
		FinderViewActivity.actionInVideoButton.setVisibility(View.VISIBLE);
		// startTimer runs after RECORD_ON is set, because TimerRunnable stops at once while the
		// state is off.
		activity.startTimer();
	}
}
