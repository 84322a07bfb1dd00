/*
 * Wraps the campus demo's private preferences file. Each getInstance call builds a new wrapper,
 * and clearAll wipes every key in the file.
 */
package com.privaria.beauty.customMade.xiaoyuan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the campus (校园) demo.
 */
public class SharedPreferencesUtilForXiaoYuan {

	private final SharedPreferences preferences;

	private SharedPreferencesUtilForXiaoYuan(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("XIAOYUAN_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtilForXiaoYuan getInstance(Context context) {
		return new SharedPreferencesUtilForXiaoYuan(context);
	}

	public void clearAll() {
		// commit writes the change synchronously before it returns.
		preferences.edit().clear().commit();
	}

}
