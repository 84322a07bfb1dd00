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

	/** The van (carId) and the store it loads from, as queryCarSalesProduct.do names them. */
	public void setCarInfo(String carId, String storeId, String storeName) {
		preferences.edit().putString("carId", carId).putString("storeId", storeId)
				.putString("storeName", storeName).commit();
	}

	public String getCarId() {
		return preferences.getString("carId", "");
	}

	public String getStoreId() {
		return preferences.getString("storeId", "");
	}

	public String getCarSalesStoreName() {
		return preferences.getString("storeName", "");
	}

}
