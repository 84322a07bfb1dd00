package com.privaria.beauty;

import android.util.Log;

import com.privaria.beauty.https.StatCounts;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Calls of the prize-draw server; each answers a short code, null when the server is out of reach. */
public class Api {

	/** Base address of the prize-draw server (a setting: the start and the tests point it at theirs). */
	public static String serverUrl = "http://draw.example/beauty";

	public static String getLocalIpAddress() {
		return ThemeUtils.getLocalIpAddress();
	}

	/** Makes an account: "8" when made. */
	public static String registerParse(String userName, String password) {
		return call("/draw/register", "user=" + enc(userName) + "&pwd=" + enc(password));
	}

	/** Enters the draw: "1" entered, "8" the phone number is already in. */
	public static String drawAddParse(String userName, String phone, String appName) {
		return call("/draw/add", "user=" + enc(userName) + "&phone=" + enc(phone) + "&app=" + enc(appName));
	}

	private static String call(String path, String form) {
		try {
			return StatCounts.post(serverUrl + path, form).trim();
		} catch (IOException e) {
			Log.w("Api", path + " failed: " + e.getMessage());
			return null;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
