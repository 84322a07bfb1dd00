/*
 * Converts a JSON array of leave records into AskForLeaveInfo objects and inserts each one into
 * AskForLeaveInfoDB as it is built. The database helper is created once per instance and reused on
 * every call.
 */
package com.privaria.beauty.attendance.leave;

import android.content.Context;

import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveUtils {

	private Context context;
	private AskForLeaveInfoDB infoDB;

	public LeaveUtils(Context context) {
		this.context = context;
		this.infoDB = new AskForLeaveInfoDB(context);
	}

	/**
	 * A null or empty array returns an empty list before the cache is touched, so an empty input
	 * never clears stored records. A malformed element makes getJSONObject throw JSONException
	 * partway through, after earlier records were already inserted.
	 */
	public List<AskForLeaveInfo> paseLeaveInfos(JSONArray array,
			boolean isdeletcache) throws JSONException {
		List<AskForLeaveInfo> infoList = new ArrayList<AskForLeaveInfo>();
		if (array == null || array.length() <= 0) {
			return infoList;
		}
		// Clearing happens before any insert, so new rows replace old ones instead of joining
		// them.
		if (isdeletcache) {
			infoDB.delete();
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			AskForLeaveInfo info = new AskForLeaveInfo();
			// Each field is copied only when PublicUtils.isValid accepts the key; otherwise its
			// setter is skipped.
			if(PublicUtils.isValid(object, "userId"))
				info.setUserId(object.getString("userId"));
			if(PublicUtils.isValid(object, "name"))
				info.setName(object.getString("name"));
			if(PublicUtils.isValid(object, "status"))
				info.setStatus(object.getString("status"));
			if(PublicUtils.isValid(object, "statusName"))
				info.setStatusName(object.getString("statusName"));
			if(PublicUtils.isValid(object, "marks"))
				info.setMarks(object.getString("marks"));
			if(PublicUtils.isValid(object, "userName"))
				info.setUserName(object.getString("userName"));
			if(PublicUtils.isValid(object, "startTime"))
				info.setStartTime(object.getString("startTime"));
			if(PublicUtils.isValid(object, "endTime"))
				info.setEndTime(object.getString("endTime"));
			if(PublicUtils.isValid(object, "imageUrl"))
				info.setImageUrl(object.getString("imageUrl"));
			if(PublicUtils.isValid(object, "days"))
				info.setDays(object.getString("days"));
			if(PublicUtils.isValid(object, "hours"))
				info.setHours(object.getString("hours"));
			// The leaveId value is stored through setType.
			if(PublicUtils.isValid(object, "leaveId"))
				info.setType(object.getString("leaveId"));
			if(PublicUtils.isValid(object, "leaveName"))
				info.setLeaveName(object.getString("leaveName"));
			if(PublicUtils.isValid(object, "msgKey"))
				info.setMsgKey(object.getString("msgKey"));
			if(PublicUtils.isValid(object, "auditComment"))
				info.setAuditComment(object.getString("auditComment"));
			if(PublicUtils.isValid(object, "leaveDay"))
				info.setLeaveDay(object.getString("leaveDay"));
			if(PublicUtils.isValid(object, "orgName"))
				info.setOrgName(object.getString("orgName"));
			infoList.add(info);
			// Each record is inserted as soon as it is parsed.
			infoDB.insert(info);
		}
		return infoList;
	}

}
