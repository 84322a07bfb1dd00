package com.privaria.beauty.activity.carSales.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of car sales (车销).
 */
public class SharedPreferencesForCarSalesUtil {

	private final SharedPreferences preferences;

	private SharedPreferencesForCarSalesUtil(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("CAR_SALES_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesForCarSalesUtil getInstance(Context context) {
		return new SharedPreferencesForCarSalesUtil(context);
	}

	public void clearAll() {
		preferences.edit().clear().commit();
	}

}
