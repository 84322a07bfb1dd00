/*
 * Reads a weekly answer: the "weekly" object, parsed with the answer's top-level "imgHost", and
 * the "pins" array of the same answer. mWeekly stays null when there is no weekly object.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One weekly issue with its pins.
 */
public class WeeklyDetail extends BaseModel implements Serializable {
	private static final long serialVersionUID = -2416750290744138655L;
	public Weekly mWeekly;
	public ArrayList<Pin> mPins;

	public static WeeklyDetail parseWeeklyDetail(JSONObject job) {
		if (job == null)
			return null;
		JSONHelp jhelp = new JSONHelp(job);
		WeeklyDetail detail = new WeeklyDetail();
		JSONObject weekly = jhelp.getJOBDefault("weekly");
		if (weekly != null) {
			detail.mWeekly = Weekly.parseWeekly(weekly, jhelp.getStringDefault("imgHost"));
		}
		detail.mPins = Pin.parseList(job);
		return detail;
	}
}
