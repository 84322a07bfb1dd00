package com.privaria.beauty.attendance;

import org.json.JSONArray;

/**
 * One person's schedule (排班) as attendPaiInfo.do lists it: whose it is, the days it covers and,
 * in array, the shift of each day.
 */
public class Scheduling {

	private String name;
	private String startTime;
	private String endTime;
	private JSONArray array = new JSONArray();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public JSONArray getArray() {
		return array;
	}

	public void setArray(JSONArray array) {
		this.array = array;
	}
}
