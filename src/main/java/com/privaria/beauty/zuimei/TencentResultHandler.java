package com.privaria.beauty.zuimei;

import android.os.Handler;
import android.os.Message;

/**
 * The Tencent post's outcome from SendMessageTask: what 1 is a success, anything else a failure.
 */
final class TencentResultHandler extends Handler {
	private final ShareToTencentWeibo activity;

	TencentResultHandler(ShareToTencentWeibo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			ShareResult.succeeded(activity, activity.progressDialog, activity.app, "txwb");
		} else {
			ShareResult.failed(activity, activity.progressDialog);
		}
	}
}
