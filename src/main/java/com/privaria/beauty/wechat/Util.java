package com.privaria.beauty.wechat;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.wechat.bo.Notification;

import org.json.JSONException;
import org.json.JSONObject;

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

		/** "1": the user may publish notices (公告); "0" (the default): he may not. */
		public void setIsNotice(String isNotice) {
			preferences.edit().putString("isNotice", isNotice).commit();
		}

		public String getIsNotice() {
			return preferences.getString("isNotice", "0");
		}
	}

	/** Reads the server's answers of 汇聊. */
	public static class WechatUtil {

		private final Context context;

		public WechatUtil(Context context) {
			this.context = context;
		}

		/**
		 * The notice of a notice-detail answer ("notice": noticeId, title, content, orgName, userName,
		 * time, attachment as a name-to-URL object, isFollow) written over notification.
		 */
		public Notification parserSearchNotification(String content, Notification notification) throws JSONException {
			JSONObject obj = new JSONObject(content).getJSONObject("notice");
			if (notification == null) {
				notification = new Notification();
			}
			notification.setNoticeId(obj.getInt("noticeId"));
			if (PublicUtils.isValid(obj, "title")) notification.setTitle(obj.getString("title"));
			if (PublicUtils.isValid(obj, "content")) notification.setContent(obj.getString("content"));
			if (PublicUtils.isValid(obj, "orgName")) notification.setCreateOrg(obj.getString("orgName"));
			if (PublicUtils.isValid(obj, "userName")) notification.setCreater(obj.getString("userName"));
			if (PublicUtils.isValid(obj, "time")) notification.setCreateDate(obj.getString("time"));
			if (PublicUtils.isValid(obj, "attachment")) {
				String attachment = obj.getString("attachment");
				notification.setAttachment(attachment);
				notification.setIsAttach(new JSONObject(attachment).length() > 0 ? "1" : "0");
			}
			if (PublicUtils.isValid(obj, "isFollow")) notification.setIsNoticed(obj.getString("isFollow"));
			return notification;
		}
	}
}
