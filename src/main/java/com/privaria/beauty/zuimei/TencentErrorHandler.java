/*
 * Treats every message as a failed Tencent share: ShareResult.failed dismisses the screen's
 * progress dialog and shows the failure toast.
 */
package com.privaria.beauty.zuimei;

import android.os.Handler;
import android.os.Message;

/**
 * Any message is a failed Tencent post.
 */
final class TencentErrorHandler extends Handler {
	private final ShareToTencentWeibo activity;

	TencentErrorHandler(ShareToTencentWeibo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ShareResult.failed(activity, activity.progressDialog);
	}
}
