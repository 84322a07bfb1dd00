package com.privaria.beauty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privaria.beauty.zuimei.BestGirlApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class ThemeUtils {

	/**
	 * The device's own network address (IPv4 first), or null when it has no network: no connected
	 * network, or no interface but loopback while no connectivity service answers. A connected
	 * network whose only interface is loopback answers the loopback address.
	 */
	public static String getLocalIpAddress() {
		Context context = BestGirlApp.getAppContext();
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return null;
			}
		}
		String other = null;
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp() || nif.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					if (addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
					if (other == null) {
						other = addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			return null;
		}
		if (other == null && context != null) {
			other = InetAddress.getLoopbackAddress().getHostAddress();
		}
		return other;
	}
}
