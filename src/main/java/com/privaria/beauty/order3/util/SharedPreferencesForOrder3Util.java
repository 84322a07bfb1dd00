package com.privaria.beauty.order3.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the order module (订货3): the days and week days it can be used.
 */
public class SharedPreferencesForOrder3Util {

	private final SharedPreferences preferences;

	private SharedPreferencesForOrder3Util(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("ORDER3_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesForOrder3Util getInstance(Context context) {
		return new SharedPreferencesForOrder3Util(context);
	}

	public void clearAll() {
		preferences.edit().clear().commit();
	}

	public void setUnableDate(String value) {
		preferences.edit().putString("unableDate", value).commit();
	}

	public String getUnableDate() {
		return preferences.getString("unableDate", "");
	}

	public void setUnableWeek(String value) {
		preferences.edit().putString("unableWeek", value).commit();
	}

	public String getUnableWeek() {
		return preferences.getString("unableWeek", "");
	}
}
