package com.privaria.beauty.sales.server;

// Part of the field-sales server stand-in (SalesServer): what one company holds for the second
// version's asset module (资产盘点) and licences (证照), and the answers to their requests, made from
// it.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZrData {

	/** 资产's columns, in the order of an asset's values */
	public static final List<String> ASSET_TITLES = Arrays.asList("编号", "状态", "图片", "名称", "条码", "SN", "区域",
			"存放地点", "使用公司", "使用部门", "类别", "细分类别", "资产类别", "性质类别");

	/** 资产: each a row of values in the order of ASSET_TITLES, the first its id */
	public final List<JSONArray> assets = new ArrayList<JSONArray>();

	/**
	 * 盘点单 by id (id, name, adminname, zichannum, dpnum, ypnum, pynum and the ids of the assets
	 * still to count and counted, dpzichanid and ypzichanid, joined by ",")
	 */
	public final Map<String, JSONObject> inventories = new LinkedHashMap<String, JSONObject>();

	/** 盘盈 by inventory id: the assets found that were not on its list (thumb, zcname, unit, bumen_id, code) */
	public final Map<String, List<JSONObject>> surplus = new LinkedHashMap<String, List<JSONObject>>();

	/** 证照's columns, in the order of a licence's values */
	public static final List<String> LICENCE_TITLES = Arrays.asList("编号", "状态", "类型编码", "证照编码", "证照名称",
			"类别", "子证照", "有效开始", "有效结束", "公司", "区域", "位置", "照片", "备注", "领用时间", "预计归还时间",
			"实际归还时间");

	/** 证照 borrowed, by the borrower's phone number: rows of values in the order of LICENCE_TITLES */
	public final Map<String, List<JSONArray>> licences = new LinkedHashMap<String, List<JSONArray>>();

	/** A licence borrowed by phone (state 借用中) on collectTime, to be returned by expectTime. */
	public ZrData licence(String phone, String id, String name, String code, String collectTime, String expectTime) {
		List<JSONArray> rows = licences.get(phone);
		if (rows == null) {
			licences.put(phone, rows = new ArrayList<JSONArray>());
		}
		rows.add(new JSONArray(Arrays.asList(id, "借用中", "", code, name, "营业执照", "", "2026-01-01", "2030-12-31", "示例公司",
				"华北", "办公室", "", "", collectTime, expectTime, "")));
		return this;
	}

	/** The licences of phone after the one of id after (0: from the first), ten at most, as a dynamic list. */
	private String licencePage(String phone, String after) throws JSONException {
		JSONArray rows = new JSONArray();
		List<JSONArray> held = licences.get(phone);
		boolean past = "0".equals(after) || after == null;
		for (int i = 0; held != null && i < held.size() && rows.length() < 10; i++) {
			if (past) {
				rows.put(held.get(i));
			} else if (after.equals(held.get(i).getString(0))) {
				past = true;
			}
		}
		return new JSONObject().put("resultcode", "0000").put("dynamic_data", rows)
				.put("dynamic_title", new JSONArray(LICENCE_TITLES)).toString();
	}

	/** A licence returned (the form of table 2032063: 2047239 its id, 2045082 the time): 已归还. */
	private String licenceReturn(String phone, Map<String, String> fields) throws JSONException {
		List<JSONArray> held = licences.get(phone);
		for (int i = 0; held != null && i < held.size(); i++) {
			JSONArray row = held.get(i);
			if (row.getString(0).equals(fields.get("2047239"))) {
				row.put(1, "已归还").put(16, fields.get("2045082") == null ? "" : fields.get("2045082"));
				return new JSONObject().put("resultcode", "0000").toString();
			}
		}
		return new JSONObject().put("resultcode", "0001").toString();
	}

	public ZrData asset(String id, String state, String name, String code, String company, String part)
			throws JSONException {
		assets.add(new JSONArray(Arrays.asList(id, state, "", name, code, "SN" + id, "华北", "仓库", company, part,
				"办公设备", "电脑", "固定资产", "自有")));
		return this;
	}

	public ZrData inventory(int id, String name, String admin, String waitIds, String doneIds) throws JSONException {
		JSONObject o = new JSONObject().put("id", id).put("name", name).put("adminname", admin)
				.put("dpzichanid", waitIds).put("ypzichanid", doneIds);
		inventories.put(String.valueOf(id), counted(o));
		return this;
	}

	private JSONObject counted(JSONObject o) throws JSONException {
		int dp = ids(o.getString("dpzichanid")).size();
		int yp = ids(o.getString("ypzichanid")).size();
		List<JSONObject> over = surplus.get(o.getString("id"));
		return o.put("dpnum", "" + dp).put("ypnum", "" + yp).put("pynum", "" + (over == null ? 0 : over.size()))
				.put("zichannum", "" + (dp + yp));
	}

	private static List<String> ids(String joined) {
		List<String> ids = new ArrayList<String>();
		for (String id : joined.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private JSONArray asset(String column, String value) {
		int i = ASSET_TITLES.indexOf(column);
		for (JSONArray a : assets) {
			if (value.equals(a.optString(i))) {
				return a;
			}
		}
		return null;
	}

	/** 资产盘点's requests (index.php, m=Androidasset): answered as {"data": {"flag": ...}}. */
	public String assetApi(Map<String, String> fields) throws JSONException {
		String a = fields.get("a");
		String pdid = fields.get("pdid");
		JSONObject data = new JSONObject();
		if ("getpandian".equals(a)) {
			return new JSONObject().put("data", data.put("flag", 0).put("data", new JSONArray(inventories.values())))
					.toString();
		}
		JSONObject inventory = pdid == null ? null : inventories.get(pdid);
		if (inventory == null) {
			data.put("flag", -3);
		} else if ("checkpanying".equals(a)) {
			data.put("flag", 0);
			List<JSONObject> over = surplus.get(pdid);
			if (over != null && !over.isEmpty()) {
				data.put("data", new JSONArray(over));
			}
		} else if ("addpanying".equals(a)) {
			List<JSONObject> over = surplus.get(pdid);
			if (over == null) {
				surplus.put(pdid, over = new ArrayList<JSONObject>());
			}
			over.add(new JSONObject().put("thumb", "").put("zcname", fields.get("zcname")).put("unit", fields.get("unit"))
					.put("bumen_id", fields.get("bumen_id")).put("code", fields.get("code")));
			counted(inventory);
			data.put("flag", 0);
		} else if ("checkasset".equals(a)) {
			List<String> wait = ids(inventory.getString("dpzichanid"));
			List<String> done = ids(inventory.getString("ypzichanid"));
			if (!wait.remove(fields.get("zichanid"))) {
				data.put("flag", -1);
			} else {
				done.add(fields.get("zichanid"));
				counted(inventory.put("dpzichanid", join(wait)).put("ypzichanid", join(done)));
				data.put("flag", 0);
			}
		} else {
			return null;
		}
		return new JSONObject().put("data", data).toString();
	}

	private static String join(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	/** Answers endpoint from what it holds; null when it is none of these modules' requests. */
	public String answer(String endpoint, Map<String, String> fields) throws JSONException {
		if ("index.php".equals(endpoint) && "Androidzz".equals(fields.get("m")) && "getcollectzz".equals(fields.get("a"))) {
			return licencePage(fields.get("phoneno"), fields.get("id"));
		}
		if ("submit.do".equals(endpoint) && "2032063".equals(fields.get("tableId"))) {
			return licenceReturn(fields.get("phoneno"), fields);
		}
		if ("".equals(endpoint) && "top".equals(fields.get("moduleId"))
				&& ("9".equals(fields.get("dyType")) || "3".equals(fields.get("dyType")))) {
			// 资产 (UrlInfo.baseAssetsUrl): dyType 9 the assets of the ids in "5", dyType 3 the one
			// whose bar code is dynamic_param's scan_cols (no dynamic_data when there is none)
			JSONArray rows = new JSONArray();
			if ("9".equals(fields.get("dyType"))) {
				for (String id : ids(fields.get("5") == null ? "" : fields.get("5"))) {
					JSONArray a = asset("编号", id);
					if (a != null) {
						rows.put(a);
					}
				}
			} else {
				JSONArray a = asset("条码", new JSONObject(fields.get("dynamic_param")).optString("scan_cols"));
				if (a == null) {
					return new JSONObject().put("resultcode", "0000").toString();
				}
				rows.put(a);
			}
			return new JSONObject().put("resultcode", "0000").put("dynamic_data", rows)
					.put("dynamic_title", new JSONArray(ASSET_TITLES)).toString();
		}
		return null;
	}
}
