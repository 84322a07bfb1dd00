/*
 * Every message, whatever its content, is reported through ShareResult as a failed post, together
 * with the activity's progress dialog.
 */
package com.privaria.beauty.zuimei;

import android.os.Handler;
import android.os.Message;

/**
 * Any message is a failed Sina post.
 */
final class XinlangErrorHandler extends Handler {
	private final ShareToXinlangWeibo activity;

	XinlangErrorHandler(ShareToXinlangWeibo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ShareResult.failed(activity, activity.progressDialog);
	}
}
