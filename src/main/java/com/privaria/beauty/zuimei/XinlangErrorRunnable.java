package com.privaria.beauty.zuimei;

/**
 * A failed Sina post, on the UI thread.
 */
final class XinlangErrorRunnable implements Runnable {
	private final ShareToXinlangWeibo activity;

	XinlangErrorRunnable(ShareToXinlangWeibo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ShareResult.failed(activity, activity.progressDialog);
	}
}
