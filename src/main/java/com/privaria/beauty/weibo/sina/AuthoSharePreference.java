/*
 * Stores the Sina authorization results as strings in a private SharedPreferences file, one key
 * per value. Each put commits at once; each getter returns "" when its key was never saved, so
 * callers test for empty rather than null. The remind value can be written here but has no getter.
 */
package com.privaria.beauty.weibo.sina;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values of the last Sina authorization: token, lifetime, remind time and user id.
 */
public class AuthoSharePreference {
	private static final String SP_NAME = "AuthoSharePreference";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_EXPIRES = "expires_in";
	public static final String KEY_REMIND = "remind_in";
	public static final String KEY_UID = "uid";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// commit writes before returning, so a get right after sees the value; the calling thread
		// waits until it is stored.
		sp(context).edit().putString(key, value).commit();
	}

	public static void putToken(Context context, String token) {
		put(context, KEY_TOKEN, token);
	}

	public static String getToken(Context context) {
		return sp(context).getString(KEY_TOKEN, "");
	}

	public static void putExpires(Context context, String expires) {
		put(context, KEY_EXPIRES, expires);
	}

	public static String getExpires(Context context) {
		return sp(context).getString(KEY_EXPIRES, "");
	}

	public static void putRemind(Context context, String remind) {
		put(context, KEY_REMIND, remind);
	}

	public static void putUid(Context context, String uid) {
		put(context, KEY_UID, uid);
	}

	public static String getUid(Context context) {
		return sp(context).getString(KEY_UID, "");
	}
}
