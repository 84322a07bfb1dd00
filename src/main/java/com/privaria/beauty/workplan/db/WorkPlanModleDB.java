package com.privaria.beauty.workplan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.workplan.bo.WorkPlanModle;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the work plans of the last search (table WORK_PLAN_MODLE).
 */
public class WorkPlanModleDB {

	private DatabaseHelper openHelper;

	public WorkPlanModleDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertWorkPlan(WorkPlanModle modle) {
		ContentValues cv = new ContentValues();
		cv.put("plan_id", modle.getPlanId());
		cv.put("plan_title", modle.getPlanTitle());
		cv.put("plan_detail", modle.getPlanContent());
		cv.put("plan_marks", modle.getPlanMark());
		cv.put("important_level", modle.getImportantLevel());
		cv.put("urgency_level", modle.getRushLevel());
		openHelper.insert(openHelper.WORK_PLAN_MODLE, cv);
	}

	public void clearWorkPlan() {
		openHelper.delete(openHelper.WORK_PLAN_MODLE, null, null);
	}

	/** The items of plan planId in the order they came. */
	public List<WorkPlanModle> checkPlansByPlanId(int planId) {
		List<WorkPlanModle> list = new ArrayList<WorkPlanModle>();
		Cursor cursor = openHelper.query("select plan_id,plan_title,plan_detail,plan_marks,important_level,urgency_level from "
				+ openHelper.WORK_PLAN_MODLE + " where plan_id=? order by id", new String[] { String.valueOf(planId) });
		while (cursor.moveToNext()) {
			WorkPlanModle modle = new WorkPlanModle();
			modle.setPlanId(cursor.getInt(0));
			modle.setPlanTitle(cursor.getString(1));
			modle.setPlanContent(cursor.getString(2));
			modle.setPlanMark(cursor.getString(3));
			modle.setImportantLevel(cursor.getInt(4));
			modle.setRushLevel(cursor.getInt(5));
			list.add(modle);
		}
		cursor.close();
		return list;
	}
}
