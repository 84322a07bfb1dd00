package com.solvovan.yhshxc.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The server calls of the meeting screens. */
public class ApiRequestMethods {

	/** A user's answer to a meeting reminder: type 2 attend, 3 delay, 4 cancel. */
	public static void confirmmeeting(Context context, String company_id, String uid, String uname,
			String meeting_id, int type, String meetingType, String url,
			ApiRequestFactory.HttpCallBackListener listener, boolean isShowDialog) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("company_id", company_id);
		map.put("uid", uid);
		map.put("uname", uname);
		map.put("meeting_id", meeting_id);
		map.put("type", type + "");
		map.put("meeting_type", meetingType);
		ApiRequestFactory.postJson(context, url, map, listener, isShowDialog);
	}

	/** The schedule entries user uid set up or takes part in: of one day ("yyyy-MM-dd"), or all when dataday is empty. */
	public static void getschedule(Context context, int company_id, int uid, String dataday,
			ApiRequestFactory.HttpCallBackListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("company_id", company_id + "");
		map.put("uid", uid + "");
		map.put("dataday", dataday);
		ApiRequestFactory.postJson(context, "m=Androidstation&a=getschedule", map, listener, false);
	}
}
