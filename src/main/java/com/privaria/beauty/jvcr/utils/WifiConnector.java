package com.privaria.beauty.jvcr.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Joins the phone to the camera's Wi-Fi network (WPA, or open with an empty password).
 */
public class WifiConnector {
	private final WifiManager wifiManager;

	public WifiConnector(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiConfiguration createConfiguration(String ssid, String password) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (password == null || password.length() == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** Enables Wi-Fi if needed, replaces a stored network of the same name and joins it. */
	public boolean connect(WifiConfiguration config) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		List<WifiConfiguration> known = wifiManager.getConfiguredNetworks();
		if (known != null) {
			for (WifiConfiguration c : known) {
				if (config.SSID.equals(c.SSID)) {
					wifiManager.removeNetwork(c.networkId);
				}
			}
		}
		int id = wifiManager.addNetwork(config);
		Log.d("WifiConnector", "connect " + config.SSID + " id=" + id);
		return id != -1 && wifiManager.enableNetwork(id, true);
	}
}
