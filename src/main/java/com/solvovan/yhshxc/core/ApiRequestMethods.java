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

	/** 盘盈: the assets found in surplus in inventory pdid (data.flag 0 with data, -3 without pdid). */
	public static void CheckPanYing(Context context, String pdid, int company_id, int uid,
			ApiRequestFactory.HttpCallBackListener listener, boolean isShowDialog) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pdid", pdid);
		map.put("company_id", company_id + "");
		map.put("uid", uid + "");
		ApiRequestFactory.postJson(context, "m=Androidasset&a=checkpanying", map, listener, isShowDialog);
	}

	/** An asset of inventory pdid counted: it moves from the ones still to count to the counted ones. */
	public static void CheckAsset(Context context, String pdid, String zichanid, int company_id, int uid,
			ApiRequestFactory.HttpCallBackListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pdid", pdid);
		map.put("zichanid", zichanid);
		map.put("company_id", company_id + "");
		map.put("uid", uid + "");
		ApiRequestFactory.postJson(context, "m=Androidasset&a=checkasset", map, listener, true);
	}

	/** An asset found in inventory pdid that is not on its list (盘盈): its bar code, name, unit and department. */
	public static void AddPanYing(Context context, String pdid, String code, String zcname, String unit,
			String bumen, int company_id, int uid, ApiRequestFactory.HttpCallBackListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pdid", pdid);
		map.put("code", code);
		map.put("zcname", zcname);
		map.put("unit", unit);
		map.put("bumen_id", bumen);
		map.put("company_id", company_id + "");
		map.put("uid", uid + "");
		ApiRequestFactory.postJson(context, "m=Androidasset&a=addpanying", map, listener, true);
	}

	/** 我的单据: the asset inventories of the user (data.flag 0, data the inventories). */
	public static void GetPanDian(Context context, int company_id, int uid,
			ApiRequestFactory.HttpCallBackListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("company_id", company_id + "");
		map.put("uid", uid + "");
		ApiRequestFactory.postJson(context, "m=Androidasset&a=getpandian", map, listener, false);
	}

	/**
	 * 证照: a page of the licences the user (phoneno) has borrowed, after the one of id lastId (0:
	 * from the first), as a dynamic list (dynamic_title, dynamic_data).
	 */
	public static void getCollectZZ(Context context, String phoneno, int lastId,
			ApiRequestFactory.HttpCallBackListener listener, boolean isShowDialog) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneno", phoneno);
		map.put("id", lastId + "");
		ApiRequestFactory.postJson(context, "m=Androidzz&a=getcollectzz", map, listener, isShowDialog);
	}
}
