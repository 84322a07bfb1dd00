/*
 * Wraps the private preference file TABLE_PREF with no getters or setters; clearAll empties the
 * whole file and commits before returning.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the table (表格) modules.
 */
public class SharedPreferencesUtilForTable {

	private final SharedPreferences preferences;

	private SharedPreferencesUtilForTable(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("TABLE_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtilForTable getInstance(Context context) {
		return new SharedPreferencesUtilForTable(context);
	}

	public void clearAll() {
		preferences.edit().clear().commit();
	}

}
