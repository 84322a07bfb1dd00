/*
 * Keeps one process-wide TencentDataHelper, created on the first request and shared after that.
 */
package com.privaria.beauty.weibo.tencent;

import android.content.Context;

public class DataBaseContext {

	private static Object INSTANCE_LOCK = new Object();

	private static TencentDataHelper dataHelper;

	/**
	 * The lock makes the null check and the creation happen as one step, so concurrent callers all
	 * get the same helper. The context passed by any later call is ignored.
	 */
	public static TencentDataHelper getInstance(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (dataHelper == null) {
				dataHelper = new TencentDataHelper(context);
			}

			return dataHelper;
		}
	}
}
