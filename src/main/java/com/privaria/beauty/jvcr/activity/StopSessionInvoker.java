/*
 * Reply to the session stop, which FinderInvoker runs even on a finishing screen. It cancels the
 * 4001 fallback, prepares and releases the data channel when it is open, and finishes the
 * viewfinder.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The session ended: the data channel is released and the viewfinder closes.
 */
final class StopSessionInvoker extends FinderInvoker {

	StopSessionInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		activity.uiHandler.removeMessages(4001);
		// With a closed channel, finish follows at once.
		if (com.privaria.beauty.jvcr.download.DownloadHelper.isChannelOpen()) {
			com.privaria.beauty.jvcr.download.DownloadHelper.prepare(activity.getApplicationContext());
			com.privaria.beauty.jvcr.download.DownloadHelper.releaseChannel();
		}
		activity.finish();
	}
}
