/*
 * Turns the attendance answer into Attendance objects, one per element of data, copying each
 * check-in and check-out field by name.
 */
package com.privaria.beauty.parser;

import com.privaria.beauty.bo.Attendance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the attendance records of the server's answer: {"resultcode":"0000","data":[...]}.
 */
public class AttendanceParse {

	/** The records in the answer's order; an answer other than "0000" throws. */
	public List<Attendance> parseAttendance(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		// getString throws when resultcode is missing; any code other than "0000" is raised as a
		// JSONException with the code in its message.
		if (!"0000".equals(obj.getString("resultcode"))) {
			throw new JSONException("resultcode " + obj.getString("resultcode"));
		}
		List<Attendance> list = new ArrayList<Attendance>();
		// A missing data array gives an empty list rather than an error.
		JSONArray array = obj.optJSONArray("data");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Attendance a = new Attendance();
			// A field that is absent from a record stays null in the Attendance.
			a.setUserName(o.optString("userName", null));
			a.setCreateTime(o.optString("createTime", null));
			a.setInTime(o.optString("inTime", null));
			a.setInComment(o.optString("inComment", null));
			a.setInAddress(o.optString("inAddress", null));
			a.setInLon(o.optString("inLon", null));
			a.setInLat(o.optString("inLat", null));
			a.setInGisType(o.optString("inGisType", null));
			a.setInImage(o.optString("inImage", null));
			a.setOutTime(o.optString("outTime", null));
			a.setOutComment(o.optString("outComment", null));
			a.setOutAddress(o.optString("outAddress", null));
			a.setOutLon(o.optString("outLon", null));
			a.setOutLat(o.optString("outLat", null));
			a.setOutGisType(o.optString("outGisType", null));
			a.setOutImage(o.optString("outImage", null));
			list.add(a);
		}
		return list;
	}
}
