/*
 * Reply to the viewfinder restart posted by UiHandler message 1002. The loading dialog shown there
 * is closed, the pending viewfinder timeout is cleared, and the preview is marked ready and
 * resumed, whatever rval the camera sent.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The viewfinder runs again.
 */
final class RestartViewFinderInvoker extends FinderInvoker {

	RestartViewFinderInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		dismissLoading();
		FinderViewActivity.clearVfTimeoutPending();
		FinderViewActivity.setPreviewReady(activity);
		resumePreview();
	}
}
