/*
 * Reads the weekly listings in two ways. getWeeklies fetches a page of Weekly entries, optionally
 * bounded by a max value. getWeeklyDetail fetches one release through a path built from its
 * processed release number.
 */
package com.huaban.api;

import com.huaban.api.model.Weekly;
import com.huaban.api.model.WeeklyDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class WeeklyAPI extends APIBase {
	public ArrayList<Weekly> getWeeklies(String strMax) throws APIException {
		ArrayList<Weekly> weeklies;
		HashMap<String, String> params = new HashMap<String, String>();
		// A null or empty value leaves out "max", so the request is sent with an empty parameter
		// map.
		if (strMax != null && !strMax.equals("")) {
			params.put("max", strMax);
		}
		String strCommURL = "http://api.huaban.com/weekly/";
		JSONObject json_weekly = http_get(strCommURL, params);
		weeklies = Weekly.parseWeeklies(json_weekly);
		return weeklies;
	}

	public WeeklyDetail getWeeklyDetail(String strReleaseNO)
			throws APIException {
		WeeklyDetail weeklyDetail;
		// A null or empty release number returns null at once, without a request.
		if (strReleaseNO != null && !strReleaseNO.equals("")) {
			// The path uses the value returned by Weekly.parseReleasNO, not the raw argument.
			String strProcessedNO = Weekly.parseReleasNO(strReleaseNO);
			String strCommURL = "http://api.huaban.com/weekly/"
					+ strProcessedNO;

			JSONObject json_weekly_detail = http_get(strCommURL);

			weeklyDetail = WeeklyDetail
					.parseWeeklyDetail(json_weekly_detail);
		} else {
			weeklyDetail = null;
		}
		return weeklyDetail;
	}
}
