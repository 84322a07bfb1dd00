package com.privaria.beauty.weibo.sina;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class InfoHelper {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The bound Sina account, or null when none is bound (or the table is busy).
	 */
	public static AccessInfo getAccessInfo(Context context) {
		AccessInfoHelper helper = new AccessInfoHelper(context);
		if (helper.open() == null) {
			return null;
		}
		try {
			ArrayList<AccessInfo> infos = helper.getAccessInfos();
			return infos.isEmpty() ? null : infos.get(0);
		} finally {
			helper.close();
		}
	}
}
