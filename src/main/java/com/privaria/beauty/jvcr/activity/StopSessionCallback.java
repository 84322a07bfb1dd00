package com.privaria.beauty.jvcr.activity;

import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;

/**
 * The session stop for USB mode answered: drop the failure timer and go on.
 */
final class StopSessionCallback implements CommandCallback {
	private final BaseActivity activity;

	StopSessionCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void completed(Message msg) throws Exception {
		activity.handler.removeMessages(BaseActivity.MSG_STOP_SESSION_FAILED);
		activity.handler.sendEmptyMessage(BaseActivity.MSG_STOP_SESSION_COMPLETE);
	}
}
