package com.privaria.beauty.sales.server;

// Part of the field-sales server stand-in (SalesServer): what one company holds for the second
// version's office-supply, asset, licence and inspection modules, and the answers to their
// requests, made from it.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZrData {

	/** 办公用品: the kinds of office supplies that can be asked for (dynamic list type 14) */
	public final List<String> officeKinds = new ArrayList<String>();

	/** Answers endpoint from what it holds; null when it is none of these modules' requests. */
	public String answer(String endpoint, Map<String, String> fields) throws JSONException {
		if ("queryDynamicListTextData.do".equals(endpoint) && "14".equals(fields.get("dyType"))) {
			JSONArray data = new JSONArray();
			for (String kind : officeKinds) {
				data.put(new JSONArray().put(kind));
			}
			return new JSONObject().put("resultcode", "0000").put("dynamic_data", data).toString();
		}
		return null;
	}
}
