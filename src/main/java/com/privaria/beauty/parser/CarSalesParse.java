package com.privaria.beauty.parser;

import android.content.Context;

import com.privaria.beauty.attendance.Scheduling;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the car-sales (车销) answers of the server, and the schedules (排班) of attendPaiInfo.do.
 */
public class CarSalesParse {

	private Context context;

	public CarSalesParse(Context context) {
		this.context = context;
	}

	/** The schedules of attendPaiInfo.do's "data": name, startTime, endTime and the days ("data"). */
	public List<Scheduling> parserSearchListItem(JSONArray array) throws JSONException {
		List<Scheduling> list = new ArrayList<Scheduling>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Scheduling item = new Scheduling();
			if (PublicUtils.isValid(obj, "name"))
				item.setName(obj.getString("name"));
			if (PublicUtils.isValid(obj, "startTime"))
				item.setStartTime(obj.getString("startTime"));
			if (PublicUtils.isValid(obj, "endTime"))
				item.setEndTime(obj.getString("endTime"));
			JSONArray days = obj.optJSONArray("data");
			item.setArray(days == null ? new JSONArray() : days);
			list.add(item);
		}
		return list;
	}
}
