/*
 * Parses a JSON response and copies content.point.y into LocationInfo.latitude and x into
 * longitude. On a JSONException it prints the trace; fields set before the failure stay updated
 * and the rest keep their earlier values.
 */
package com.privaria.beauty.zuimei;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationJsonParse {

	private String mRes = "";
	
	public LocationJsonParse(String res) {
		mRes = res;
	}
	
	public void parse() {
		JSONObject contentObject;
		JSONObject pointObject;
		try {
			contentObject = new JSONObject(mRes);
			JSONObject content = contentObject.getJSONObject("content");
			pointObject = content.getJSONObject("point");
			LocationInfo.latitude = pointObject.getString("y");
			LocationInfo.longitude = pointObject.getString("x");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
