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
		preferences.edit().putString("carId", carId).putString("carSalesStoreId", storeId)
				.putString("carSalesStoreName", storeName).commit();
	}

	public String getCarId() {
		return preferences.getString("carId", "");
	}

	public String getStoreId() {
		return preferences.getString("storeId", "");
	}

	public String getCarSalesStoreName() {
		return preferences.getString("carSalesStoreName", "");
	}

	public String getCarSalesStoreId() {
		return preferences.getString("carSalesStoreId", "");
	}

	/** The customer store the sale is made to. */
	public void setStore(String storeId, String storeName) {
		preferences.edit().putString("storeId", storeId).putString("storeName", storeName).commit();
	}

	public String getStoreName() {
		return preferences.getString("storeName", "");
	}

	/** 1 when the van's own salesman writes the sale (no contact is chosen). */
	public int getIsCarSalesUser() {
		return preferences.getInt("isCarSalesUser", 0);
	}

	/** The sale being written: the amount collected (收款), the reduction (减免), the message (留言), the contact. */
	public String getShouKuan() {
		return preferences.getString("shouKuan", "0");
	}

	public void setShouKuan(String shouKuan) {
		preferences.edit().putString("shouKuan", shouKuan).commit();
	}

	public String getJianMian() {
		return preferences.getString("jianMian", "0");
	}

	public void setJianMian(String jianMian) {
		preferences.edit().putString("jianMian", jianMian).commit();
	}

	public String getLeaveMessage() {
		return preferences.getString("leaveMessage", "");
	}

	public void setLeaveMessage(String leaveMessage) {
		preferences.edit().putString("leaveMessage", leaveMessage).commit();
	}

	public int getCarSalesContactId() {
		return preferences.getInt("carSalesContactId", 0);
	}

	public void setCarSalesContactId(int contactId) {
		preferences.edit().putInt("carSalesContactId", contactId).commit();
	}

	/** "1": the payment fields are reset (复位) after the sale is handed in. */
	public String getIsStatus() {
		return preferences.getString("isStatus", "0");
	}

	public void setIsStatus(String isStatus) {
		preferences.edit().putString("isStatus", isStatus).commit();
	}

}
