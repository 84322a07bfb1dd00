/*
 * Reply to the stop-record request. A nonzero rval enables the action button, resumes the preview
 * and shows a failure toast. Success only clears the in_video flag and leaves the record state and
 * the rest of the screen to the later completion message.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * Recording stop asked; the camera then tells video_record_complete, which resets the screen.
 */
final class StopRecordInvoker extends FinderInvoker {

	StopRecordInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		if (reply.getRval() != 0) {
			FinderViewActivity.actionButton.setEnabled(true);
			resumePreview();
			Toast.makeText(activity, R.string.capture_fail, Toast.LENGTH_SHORT).show();
		} else {
			FinderViewActivity.prefs.edit().putBoolean("in_video", false).commit();
		}
	}
}
