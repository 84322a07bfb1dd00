package com.privaria.beauty.parser;

import com.privaria.beauty.bo.ReplenishSearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a list answer: {"resultcode":"0000","total":n,"cacherows":m,"data":[{funcid:value,...}]};
 * a linked table's value is the same object (or just its "data" array).
 */
public class ReplenishParse {

	public ReplenishSearchResult parseSearchResult(String json) throws JSONException {
		ReplenishSearchResult result = new ReplenishSearchResult();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONArray data;
		if (json.trim().startsWith("[")) {
			data = new JSONArray(json);
		} else {
			JSONObject o = new JSONObject(json);
			String code = o.optString("resultcode", "0000");
			if (!"0000".equals(code)) {
				throw new JSONException("resultcode " + code);
			}
			if (o.has("total")) {
				result.setTotal(o.getInt("total"));
			}
			if (o.has("cacherows")) {
				result.setCacherows(o.getInt("cacherows"));
			}
			data = o.optJSONArray("data");
			if (data == null) {
				data = new JSONArray(o.optString("data", "[]"));
			}
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> it = row.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, row.isNull(key) ? null : row.getString(key));
			}
			list.add(map);
		}
		result.setResultList(list);
		return result;
	}

	/** A table control's earlier rows at a store, in the same answer: rows {"date", "tab" (the rows' JSON), "patchid"}. */
	public ReplenishSearchResult parseStoreTableResult(String json) throws JSONException {
		return parseSearchResult(json);
	}
}
