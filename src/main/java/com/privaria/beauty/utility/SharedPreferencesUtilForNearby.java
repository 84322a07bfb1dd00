package com.privaria.beauty.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the nearby (周边) module.
 */
public class SharedPreferencesUtilForNearby {

	private final SharedPreferences preferences;

	private SharedPreferencesUtilForNearby(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("NEARBY_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtilForNearby getInstance(Context context) {
		return new SharedPreferencesUtilForNearby(context);
	}

	public void clearAll() {
		preferences.edit().clear().commit();
	}

}
