package com.privaria.beauty.share.sina;

import android.content.Context;

import com.privaria.beauty.weibo.sina.InfoHelper;

/**
 * Whether the share services can be reached from here (a connected network).
 */
public class AccessInfoStore {

	public static boolean isAvailable(Context context) {
		return InfoHelper.checkNetWork(context);
	}
}
