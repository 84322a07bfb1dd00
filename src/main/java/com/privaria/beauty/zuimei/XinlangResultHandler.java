package com.privaria.beauty.zuimei;

import android.os.Handler;
import android.os.Message;

/**
 * A Sina post's outcome sent as a message: what > 0 is a success.
 */
final class XinlangResultHandler extends Handler {
	private final ShareToXinlangWeibo activity;

	XinlangResultHandler(ShareToXinlangWeibo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			ShareResult.succeeded(activity, activity.progressDialog, activity.app, "xlwb");
		} else {
			ShareResult.failed(activity, activity.progressDialog);
		}
	}
}
