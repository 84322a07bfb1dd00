/*
 * Reply to a photo taken during recording. The in-video button is enabled again, then a success
 * toast shows for rval 0 and a failure toast for any other value.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * After a photo taken while recording.
 */
final class InVideoCaptureInvoker extends FinderInvoker {

	InVideoCaptureInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		// The button is enabled before the result check, so it is usable again after a failure
		// too.
		FinderViewActivity.actionInVideoButton.setEnabled(true);
		if (reply.getRval() == 0) {
			activity.captureOkToast.show();
		} else {
			Toast.makeText(activity, R.string.capture_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
