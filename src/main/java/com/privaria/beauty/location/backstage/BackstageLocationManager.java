package com.privaria.beauty.location.backstage;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.parser.CacheData;
import com.privaria.beauty.utility.DateUtil;

import gcg.org.debug.JLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * 后台定位规则: takes today's rule from the location rules init and re-sync keep ("locationtask":
 * a list of {"weekly": days of the week "1".."7" from Monday, joined by ",", "starttime" and
 * "stoptime" "HH:mm", "interval" minutes}) into SharedPrefsBackstageLocation, which the background
 * location service (BackstageLocationService) follows.
 */
public class BackstageLocationManager {

	private final Context context;

	public BackstageLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * Sets today's rule (a day without one, or no rules: background location off) and marks the
	 * day done; unless force, a day already done keeps its rule.
	 */
	public void updateLocationRuleForInit(boolean force) {
		SharedPrefsBackstageLocation sp = SharedPrefsBackstageLocation.getInstance(context);
		int today = Integer.parseInt(DateUtil.dateToDateString(DateUtil.getCurrentDate(), "yyyyMMdd"));
		if (!force && sp.getLocationInitializedDate() == today) {
			return;
		}
		sp.setLocationIsAvailable(false);
		String rules = new CacheData(context).getSection("locationtask");
		try {
			JSONArray array = TextUtils.isEmpty(rules) ? new JSONArray() : new JSONArray(rules);
			Calendar c = Calendar.getInstance();
			// Calendar: Sunday 1 .. Saturday 7; the rules: Monday 1 .. Sunday 7
			String day = String.valueOf(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1);
			for (int i = 0; i < array.length(); i++) {
				JSONObject rule = array.getJSONObject(i);
				if (("," + rule.optString("weekly") + ",").contains("," + day + ",")) {
					sp.setLocationStartTime(rule.getString("starttime"));
					sp.setLocationStopTime(rule.getString("stoptime"));
					sp.setLocationEachInterval(rule.optInt("interval", 10));
					sp.setLocationPeriodRule(rule.toString());
					sp.setLocationIsAvailable(true);
					break;
				}
			}
		} catch (Exception e) {
			JLog.e(e);
		}
		sp.setLocationInitializedDate(today);
	}

	/** Whether now is within today's rule. */
	public boolean isInWorkTime() {
		SharedPrefsBackstageLocation sp = SharedPrefsBackstageLocation.getInstance(context);
		if (!sp.getLocationIsAvailable()) {
			return false;
		}
		String now = DateUtil.dateToDateString(DateUtil.getCurrentDate(), "HH:mm");
		return now.compareTo(sp.getLocationStartTime()) >= 0 && now.compareTo(sp.getLocationStopTime()) < 0;
	}
}
