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

	private static final String STORE_INFO = "store_info_";

	/** The store last shown by the nearby module of a menu, or null. */
	public String getNearbyStoreInfo(String menuId) {
		return preferences.getString(STORE_INFO + menuId, null);
	}

	/** Forgets the store every nearby menu last showed. */
	public void saveStoreInfoClear() {
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : preferences.getAll().keySet()) {
			if (key.startsWith(STORE_INFO)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public void clearAll() {
		preferences.edit().clear().commit();
	}

}
