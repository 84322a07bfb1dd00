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

	/** The store info a menu's stores offer: "1" to view, "2" to change, another value both; null none. */
	public String getNearbyStoreInfo(String menuId) {
		return preferences.getString("nearby_" + STORE_INFO + menuId, null);
	}

	/** 周边 settings of a menu (init's "nearby"): the left menu's conditions, the detail's buttons, store info, data. */
	public void saveNearbyConf(String menuId, org.json.JSONObject conf) {
		preferences.edit().putString("style_" + menuId, conf.optString("style", null))
				.putString("btn_mdl_" + menuId, conf.optString("btn_mdl", "资料铺货"))
				.putString("btn_histry_" + menuId, conf.optString("btn_histry", "历史数据"))
				.putString("btn_store_" + menuId, conf.optString("btn_store", "门店信息"))
				.putString("btn_visit_" + menuId, conf.optString("btn_visit", "拜访"))
				.putString("nearby_" + STORE_INFO + menuId, conf.optString("store_info", null))
				.putString("data_status_" + menuId, conf.optString("data_status", "0"))
				.putString("is_data_cpy_" + menuId, conf.optString("is_data_cpy", "0")).commit();
	}

	/** The left menu's conditions: a JSON array of [mark, name]. */
	public String getNearbyStyle(String menuId) {
		return preferences.getString("style_" + menuId, null);
	}

	public String getNearbyBtnMdl(String menuId) {
		return preferences.getString("btn_mdl_" + menuId, "资料铺货");
	}

	public String getNearbyBtnHistry(String menuId) {
		return preferences.getString("btn_histry_" + menuId, "历史数据");
	}

	public String getNearbyBtnStore(String menuId) {
		return preferences.getString("btn_store_" + menuId, "门店信息");
	}

	public String getNearbyBtnVisit(String menuId) {
		return preferences.getString("btn_visit_" + menuId, "拜访");
	}

	/** "0": the form's data are kept by store (local data), else by visit (patch id). */
	public String getNearbyDataStatus(String menuId) {
		return preferences.getString("data_status_" + menuId, "0");
	}

	/** "1": an earlier visit's data may be copied. */
	public String getNearbyIsDataCpy(String menuId) {
		return preferences.getString("is_data_cpy_" + menuId, "0");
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
