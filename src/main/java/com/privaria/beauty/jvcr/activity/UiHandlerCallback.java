package com.privaria.beauty.jvcr.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * BaseActivity's USB-mode steps: 1001 the session stop finished (go on with the USB mode), 1002
 * it did not answer in 3 s (give up the stop and leave).
 */
final class UiHandlerCallback extends Handler {
	private final BaseActivity activity;

	UiHandlerCallback(BaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == BaseActivity.MSG_STOP_SESSION_COMPLETE) {
			activity.preferences.edit().putBoolean("stopping_session", false).commit();
			activity.processUsbMode2();
		} else if (msg.what == BaseActivity.MSG_STOP_SESSION_FAILED) {
			activity.preferences.edit().putBoolean("stopping_session", false)
					.putBoolean("enter_usb_mode", false).commit();
			activity.finish();
		}
	}
}
