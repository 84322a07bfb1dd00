package com.privaria.beauty.jvcr.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ends the viewfinder when its start never completed (message 2000 posted here).
 */
final class TimeoutHandler extends Handler {
	private final FinderViewActivity activity;

	TimeoutHandler(FinderViewActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2000 && FinderViewActivity.startupPending) {
			activity.finish();
		}
	}
}
