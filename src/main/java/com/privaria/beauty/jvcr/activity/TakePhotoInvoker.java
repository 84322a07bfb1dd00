/*
 * Reply to a single photo, including the one UiHandler takes when the self-timer runs out. The
 * loading dialog closes, the action button is enabled and the preview resumes. Only then is the
 * result shown, as a success toast for rval 0 or a failure toast otherwise.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * After a single photo: the viewfinder comes back and the result is told.
 */
final class TakePhotoInvoker extends FinderInvoker {

	TakePhotoInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		dismissLoading();
		FinderViewActivity.actionButton.setEnabled(true);
		resumePreview();
		if (reply.getRval() == 0) {
			activity.captureOkToast.show();
		} else {
			Toast.makeText(activity, R.string.capture_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
