package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The camera clock was read; set it from the phone when the automatic sync is on.
 */
final class SyncTimeInvoker extends FinderInvoker {

	SyncTimeInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		dismissLoading();
		activity.autoSyncTime();
	}
}
