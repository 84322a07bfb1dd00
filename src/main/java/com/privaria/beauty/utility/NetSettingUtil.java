/*
 * Tells whether the device's active network is connected and is of the mobile or the Wi-Fi type;
 * both public checks share one lookup.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which network is connected.
 */
public class NetSettingUtil {

	public static boolean isConnectMobileNetwork(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isConnectWifiNetwork(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network is read: while Wi-Fi is active, the mobile check is false even
		// if mobile data is also up.
		return info != null && info.isConnected() && info.getType() == type;
	}
}
