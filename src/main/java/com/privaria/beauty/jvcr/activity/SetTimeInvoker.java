/*
 * Viewfinder reply to setting the camera clock. Only a nonzero rval is shown, as a failure toast;
 * success is silent, and FinderInvoker skips the reply on a finishing screen.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The camera clock was set.
 */
final class SetTimeInvoker extends FinderInvoker {

	SetTimeInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		if (reply.getRval() != 0) {
			Toast.makeText(activity, R.string.time_sync_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
