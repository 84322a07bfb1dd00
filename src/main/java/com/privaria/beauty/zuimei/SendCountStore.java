package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.SharedPreferences;

/** The verification codes sent to each phone on a day, kept as "date#count" (a phone gets 3 a day). */
class SendCountStore {

	private static SharedPreferences prefs() {
		return BestGirlApp.getAppContext().getSharedPreferences("send_code_count", Context.MODE_PRIVATE);
	}

	static String get(String phone) {
		return prefs().getString(phone, "");
	}

	static void put(String phone, String dateAndCount) {
		prefs().edit().putString(phone, dateAndCount).commit();
	}
}
