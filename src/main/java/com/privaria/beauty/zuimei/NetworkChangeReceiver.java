/*
 * On each connectivity broadcast, checks the connection again through NetworkUtil with the app's
 * context. The result goes into the static BestGirlApp.isNetworkAvailable, and the intent's
 * contents are not read.
 */
package com.privaria.beauty.zuimei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps BestGirlApp.isNetworkAvailable in step with the device's connection. */
public class NetworkChangeReceiver extends BroadcastReceiver {

	private final BestGirlApp app;

	public NetworkChangeReceiver(BestGirlApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BestGirlApp.isNetworkAvailable = NetworkUtil.isNetworkAvailable(app);
	}
}
