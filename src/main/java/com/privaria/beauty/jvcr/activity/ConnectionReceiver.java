/*
 * Broadcast receiver for a base screen. A Wi-Fi network-state change whose network info is
 * DISCONNECTED calls processWifiLost, and the USB-mode action calls processUsbMode2. Every other
 * action or network state is ignored.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Tells the screen when the Wi-Fi connection drops or the camera enters USB mode.
 */
final class ConnectionReceiver extends BroadcastReceiver {
	private final BaseActivity activity;

	ConnectionReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Connecting and other states pass through, and a missing network-info extra is
			// ignored too.
			if (info != null && info.getState() == NetworkInfo.State.DISCONNECTED) {
				activity.processWifiLost();
			}
		} else if ("com.privaria.beauty.usbmode".equals(intent.getAction())) {
			activity.processUsbMode2();
		}
	}
}
