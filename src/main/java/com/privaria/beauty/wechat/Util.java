package com.privaria.beauty.wechat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helpers of 汇聊 (wechat).
 */
public class Util {

	/** Settings of 汇聊: the user's head picture and the last attachment's file name. */
	public static class SharedPrefrencesForWechatUtil {

		private final SharedPreferences preferences;

		private SharedPrefrencesForWechatUtil(Context context) {
			preferences = context.getApplicationContext().getSharedPreferences("WECHAT_PREF", Context.MODE_PRIVATE);
		}

		public static SharedPrefrencesForWechatUtil getInstance(Context context) {
			return new SharedPrefrencesForWechatUtil(context);
		}

		public void clearAll() {
			preferences.edit().clear().commit();
		}

		public void setUserHedaImg(String img) {
			preferences.edit().putString("userHedaImg", img).commit();
		}

		public String getUserHedaImg() {
			return preferences.getString("userHedaImg", "");
		}

		public void setFileName(String fileName) {
			preferences.edit().putString("fileName", fileName).commit();
		}

		public String getFileName() {
			return preferences.getString("fileName", "");
		}
	}
}
