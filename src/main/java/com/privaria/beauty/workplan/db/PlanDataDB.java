package com.privaria.beauty.workplan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.workplan.bo.PlanData;

import java.util.ArrayList;
import java.util.List;

/**
 * The work plans of the last search (table PLAN_DATA); the screens read them by plan id and date.
 */
public class PlanDataDB {

	private static final String COLUMNS = "plan_id,user_name,user_code,org_name,plan_title,plan_date,start_date,end_date,plan_type";

	private DatabaseHelper openHelper;

	public PlanDataDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertPlanData(PlanData data) {
		ContentValues cv = new ContentValues();
		cv.put("plan_id", data.getPlanId());
		cv.put("user_name", data.getUserName());
		cv.put("user_code", data.getUserCode());
		cv.put("org_name", data.getOrgName());
		cv.put("plan_title", data.getPlanTitle());
		cv.put("plan_date", data.getPlanData());
		cv.put("start_date", data.getStartDate());
		cv.put("end_date", data.getEndDate());
		cv.put("plan_type", data.getPlanType());
		openHelper.insert(openHelper.PLAN_DATA, cv);
	}

	public void clearPlanDataList() {
		openHelper.delete(openHelper.PLAN_DATA, null, null);
	}

	public void deletePlanData(int planId) {
		openHelper.delete(openHelper.PLAN_DATA, "plan_id=?", new String[] { String.valueOf(planId) });
	}

	/** The plans by start date, earliest first. */
	public List<PlanData> findPlanDataListByDate() {
		return find("", null, " order by start_date, id");
	}

	/** The plan with id planId, or null. */
	public PlanData checkPlanDataById(int planId) {
		List<PlanData> list = find(" where plan_id=?", new String[] { String.valueOf(planId) }, "");
		return list.isEmpty() ? null : list.get(0);
	}

	public String getStartDate(int planId) {
		PlanData data = checkPlanDataById(planId);
		return data == null ? null : data.getStartDate();
	}

	public String getUserCodeByPlanId(int planId) {
		PlanData data = checkPlanDataById(planId);
		return data == null ? null : data.getUserCode();
	}

	/** The id of the plan that starts on startDate (yyyy-MM-dd), 0 when there is none. */
	public int getWorkPlanIdByStartDate(String startDate) {
		List<PlanData> list = find(" where start_date=?", new String[] { startDate }, "");
		return list.isEmpty() ? 0 : list.get(0).getPlanId();
	}

	private List<PlanData> find(String where, String[] args, String order) {
		List<PlanData> list = new ArrayList<PlanData>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.PLAN_DATA + where + order, args);
		while (cursor.moveToNext()) {
			PlanData data = new PlanData();
			data.setPlanId(cursor.getInt(0));
			data.setUserName(cursor.getString(1));
			data.setUserCode(cursor.getString(2));
			data.setOrgName(cursor.getString(3));
			data.setPlanTitle(cursor.getString(4));
			data.setPlanData(cursor.getString(5));
			data.setStartDate(cursor.getString(6));
			data.setEndDate(cursor.getString(7));
			data.setPlanType(cursor.getString(8));
			list.add(data);
		}
		cursor.close();
		return list;
	}
}
