package com.privaria.beauty.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a table control's value: a JSON array of rows, each an object of the row's values by
 * funcid (or an object whose "data" is that array). A value that is no such JSON gives no rows.
 */
public class TableParse {

	public List<HashMap<String, String>> parseJason(String json) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		try {
			String s = json.trim();
			JSONArray array = s.startsWith("[") ? new JSONArray(s) : new JSONObject(s).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				HashMap<String, String> row = new HashMap<String, String>();
				for (Iterator<String> it = o.keys(); it.hasNext();) {
					String key = it.next();
					row.put(key, o.isNull(key) ? null : o.getString(key));
				}
				list.add(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
