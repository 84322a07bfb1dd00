/*
 * Keeps field-sales values in the private preference file GRIRMS_PREF2, one fixed key per setter
 * and getter pair. Each setter commits on its own, so the value is on disk when the call returns.
 * Instances hold nothing but the preference handle, so any two read the same values, and clearAll
 * wipes every key in one step.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Report conditions, visit state and the pending org/user/store updates of the field-sales part; cleared when init starts over.
 */
public class SharedPreferencesUtil2 {

	private final SharedPreferences preferences;

	private SharedPreferencesUtil2(Context context) {
		// Going through the application context keeps the wrapper from holding an activity, and
		// Android returns one shared SharedPreferences object per file name in a process.
		preferences = context.getApplicationContext().getSharedPreferences("GRIRMS_PREF2", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil2 getInstance(Context context) {
		return new SharedPreferencesUtil2(context);
	}

	public void clearAll() {
		preferences.edit().clear().commit();
	}

	public void saveStoreInfoId(int value) {
		preferences.edit().putInt("storeInfoId", value).commit();
	}

	public int getStoreInfoId() {
		return preferences.getInt("storeInfoId", 0);
	}

	public void saveReportWhere(String value) {
		preferences.edit().putString("reportWhere", value).commit();
	}

	public String getReportWhere() {
		return preferences.getString("reportWhere", "");
	}

	public void saveReportWhere2(String value) {
		preferences.edit().putString("reportWhere2", value).commit();
	}

	public String getReportWhere2() {
		return preferences.getString("reportWhere2", "");
	}

	public void saveIsAnomaly(boolean value) {
		preferences.edit().putBoolean("isAnomaly", value).commit();
	}

	public boolean getIsAnomaly() {
		return preferences.getBoolean("isAnomaly", false);
	}

	public void saveMenuId(int value) {
		preferences.edit().putInt("menuId", value).commit();
	}

	/**
	 * Falls back to -1, not 0, when no menu id is saved, so an unset id stays distinct from a real
	 * id of 0.
	 */
	public int getMenuId() {
		return preferences.getInt("menuId", -1);
	}

	public void setOrgOperation(boolean value) {
		preferences.edit().putBoolean("orgOperation", value).commit();
	}

	/**
	 * All three operation flags read true until set false, and clearAll makes them read true
	 * again.
	 */
	public boolean getOrgOperation() {
		return preferences.getBoolean("orgOperation", true);
	}

	public void setUserOperation(boolean value) {
		preferences.edit().putBoolean("userOperation", value).commit();
	}

	public boolean getUserOperation() {
		return preferences.getBoolean("userOperation", true);
	}

	public void setStoreOperation(boolean value) {
		preferences.edit().putBoolean("storeOperation", value).commit();
	}

	public boolean getStoreOperation() {
		return preferences.getBoolean("storeOperation", true);
	}
}
