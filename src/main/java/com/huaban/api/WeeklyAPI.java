package com.huaban.api;

import com.huaban.api.model.Weekly;
import com.huaban.api.model.WeeklyDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class WeeklyAPI extends APIBase {
	public ArrayList<Weekly> getWeeklies(String strMax) throws APIException {
		ArrayList<Weekly> mWeeklies;
		HashMap<String, String> mParams = new HashMap<String, String>();
		// A null or empty max is left out, so the request then carries no max parameter.
		if (strMax != null && !strMax.equals("")) {
			mParams.put("max", strMax);
		}
		String strCommURL = "http://api.huaban.com/weekly/";
		JSONObject json_weekly = http_get(strCommURL, mParams);
		mWeeklies = Weekly.parseWeeklies(json_weekly);
		return mWeeklies;
	}

	public WeeklyDetail getWeeklyDetail(String strReleaseNO)
			throws APIException {
		WeeklyDetail mWeeklyDetail;
		// A null or empty release number returns null without a request; otherwise
		// Weekly.parseReleasNO rewrites it before it joins the path.
		if (strReleaseNO != null && !strReleaseNO.equals("")) {
			String strProcessedNO = Weekly.parseReleasNO(strReleaseNO);
			String strCommURL = "http://api.huaban.com/weekly/"
					+ strProcessedNO;

			JSONObject json_weekly_detail = http_get(strCommURL);

			mWeeklyDetail = WeeklyDetail
					.parseWeeklyDetail(json_weekly_detail);
		} else {
			mWeeklyDetail = null;
		}
		return mWeeklyDetail;
	}
}
