/*
 * Wraps one private preferences file, ORDER3_PREF, opened through the application context, so
 * every instance from getInstance reads and writes the same keys. Each setter commits at once. All
 * values are stored as strings, and the numeric getters parse them back through getInt, which
 * gives 0 for a missing or unparsable value.
 */
package com.privaria.beauty.order3.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the order module (订货3): the days and week days it can be used, the company's
 * settings from init (org, store level, promotions off, contacts off) and what is being entered for
 * the current order (store, receipt, reduction, message, contact).
 */
public class SharedPreferencesForOrder3Util {

	private final SharedPreferences preferences;

	private SharedPreferencesForOrder3Util(Context context) {
		// The application context keeps the wrapper from holding on to an Activity that is passed
		// in.
		preferences = context.getApplicationContext().getSharedPreferences("ORDER3_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesForOrder3Util getInstance(Context context) {
		// Returns a new wrapper on every call; all of them share the same file.
		return new SharedPreferencesForOrder3Util(context);
	}

	public void clearAll() {
		// Removes every key: the init settings as well as the order being entered.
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

	private void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	private int getInt(String key) {
		try {
			// A missing key reads as "0", so an unset flag is 0; text such as "" or "abc" also
			// gives 0 through the catch.
			return Integer.parseInt(preferences.getString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setOrder3OrgId(String value) {
		put("orgId", value);
	}

	public int getOrder3OrgId() {
		return getInt("orgId");
	}

	public void setOrder3StoreLevel(String value) {
		put("storeLevel", value);
	}

	public int getOrder3StoreLevel() {
		return getInt("storeLevel");
	}

	/** 1: promotions over the whole order are not applied. */
	public void setIsPromotion(String value) {
		put("isPromotion", value);
	}

	public int getIsPromotion() {
		return getInt("isPromotion");
	}

	/** 1: an order names no contact person. */
	public void setIsOrderUser(String value) {
		put("isOrderUser", value);
	}

	public int getIsOrderUser() {
		return getInt("isOrderUser");
	}

	public void setStoreId(String value) {
		put("storeId", value);
	}

	public String getStoreId() {
		return preferences.getString("storeId", "");
	}

	public void setShouKuan(String value) {
		put("shouKuan", value);
	}

	public String getShouKuan() {
		// The receipt and reduction default to "0", unlike the other text getters, which default
		// to the empty string.
		return preferences.getString("shouKuan", "0");
	}

	public void setJianMian(String value) {
		put("jianMian", value);
	}

	public String getJianMian() {
		return preferences.getString("jianMian", "0");
	}

	public void setLeaveMessage(String value) {
		put("leaveMessage", value);
	}

	public String getLeaveMessage() {
		return preferences.getString("leaveMessage", "");
	}

	public void setOrder3ContactId(int value) {
		// Stored as text like the other values so that getInt can read it back; for example, 12 is
		// kept as "12".
		put("contactId", String.valueOf(value));
	}

	public int getOrder3ContactId() {
		return getInt("contactId");
	}

	public void setOrderTimestamp(String value) {
		put("orderTimestamp", value);
	}

	public String getOrderTimestamp() {
		return preferences.getString("orderTimestamp", "");
	}
}
