/*
 * Reads and writes visit-way rows (routes belonging to a plan) in the local database. It also
 * removes a plan's ways together with their stores and functions. Rows become VisitWay objects
 * through putVisitWay, which reads columns by position, and are written through putContentValues.
 * removeVisitWayByPlanId coordinates VisitStoreDB and FuncDB, and relies on countPlanIdByTargetid
 * running before any store or way row is deleted.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.bo.VisitStore;
import com.privaria.beauty.bo.VisitWay;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitWayDB {
	private DatabaseHelper openHelper;
	/**
	 * Kept so removeVisitWayByPlanId can create VisitStoreDB and FuncDB instances.
	 */
	private Context context = null;

	public VisitWayDB(Context context) {
		this.context = context;
		openHelper = DatabaseHelper.getInstance(context);

	}

	public List<VisitWay> findWayListByStartdate(String startDate) {
		SQLiteDatabase database = openHelper.getReadableDatabase();
		List<VisitWay> visitWayList = new ArrayList<VisitWay>();
		StringBuffer sql = new StringBuffer();
		// Returns ways whose startdate is on or before the given value, grouped in plan_id order.
		sql.append("select * from ").append(openHelper.VISIT_WAY).append(
				" where startdate <= ?").append(
				" order by ").append("plan_id");
		Cursor cursor = database.rawQuery(sql.toString(),
				new String[] { String.valueOf(startDate) });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				visitWayList.add(putVisitWay(cursor));
			}
		}
		cursor.close();
		return visitWayList;
	}

	public List<VisitWay> findWayListByPlanId(int planid) {
		SQLiteDatabase database = openHelper.getReadableDatabase();
		List<VisitWay> visitWayList = new ArrayList<VisitWay>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.VISIT_WAY).append(
				" where plan_id = ").append(planid);
		Cursor cursor = database.rawQuery(sql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				visitWayList.add(putVisitWay(cursor));
			}
		}
		cursor.close();
		return visitWayList;
	}

	public Long insertVisitWay(VisitWay visitWay) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		ContentValues cv = putContentValues(visitWay);
		return database.insert(openHelper.VISIT_WAY, null, cv);
	}

	public int updateVisitWayById(VisitWay visitWay) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		ContentValues values = putContentValues(visitWay);
		// Rows are matched on id. putContentValues does not put id, so the row's id stays
		// unchanged.
		return database.update(openHelper.VISIT_WAY, values, "id=?",
				new String[] { visitWay.getId() + "" });
	}

	/**
	 * Returns the number of rows deleted, 0 when no way has that way_id.
	 */
	public int removeVisitWayByWayId(int wayId) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		return database.delete(openHelper.VISIT_WAY, "way_id=?",
				new String[] { String.valueOf(wayId) });
	}

	public void removeVisitWayByPlanId(int planId) {
		// 1.查询所有要删除的Way
		List<VisitWay> visitWayList = findWayListByPlanId(planId);
		if (!visitWayList.isEmpty()) {
			// 2.拼way_id字符串
			StringBuffer sb = new StringBuffer();
			for (VisitWay visitWay : visitWayList) {
				// way_ids are joined with a leading comma, so ways 4 and 9 give ",4,9".
				// substring(1) then strips the first comma to give "4,9".
				sb.append(",").append(visitWay.getWayId());
				// Overwritten on each pass, so the shared constant ends with the name of the last
				// way in the list.
				Constants.changed_visit_task_notice = visitWay.getName();
			}
			String wayIds = "0";
			if (sb.length() > 0)
				wayIds = sb.substring(1);
			// 3.查询所有门店
			VisitStoreDB visitStoreDB = new VisitStoreDB(context);
			List<VisitStore> visitStoreList = visitStoreDB
					.findAllVisitStoreList(wayIds, planId);
			// 4.拼targetid字符串
			sb = new StringBuffer();
			for (VisitStore visitStore : visitStoreList) {
				// Counts must be taken now, while the plan's way and store rows still exist.
				// Otherwise the join in countPlanIdByTargetid would no longer see this plan.
				int count = countPlanIdByTargetid(visitStore.getTargetid());
				// A count of 1 means only this plan uses the target, so only its functions are
				// removed. Targets shared with other plans keep theirs.
				if (count == 1) {
					sb.append(",").append(visitStore.getTargetid());
				}
			}
			// "0" stands in when no target qualifies, so removeFuncByTargetid never gets an empty
			// string.
			String targetids = "0";
			if (sb.length() > 0)
				targetids = sb.substring(1);
			// 5.删除所有功能
			FuncDB funcDB = new FuncDB(context);
			funcDB.removeFuncByTargetid(targetids);
			// 6.删除所有门店
			visitStoreDB.removeVisitStore(planId, wayIds);
			// 7.删除所有路径
			openHelper.delete(openHelper.VISIT_WAY, "plan_id=" + planId, null);

		}
	}

	public void removeVisitWay(String planId) {
		// planId may hold a list such as "3,5". It is joined into "in(...)" only when
		// PublicUtils.isIntegerArray accepts it, and otherwise nothing is deleted.
		if (PublicUtils.isIntegerArray(planId)) {
			SQLiteDatabase database = openHelper.getWritableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("delete from ").append(openHelper.VISIT_WAY).append(
					" where plan_id in(").append(planId).append(")");
			database.execSQL(sql.toString());
		}
	}

	/**
	 * 计算target被几条不同的计划使用
	 * 
	 * @return
	 */
	public int countPlanIdByTargetid(int targetId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select distinct way.plan_id from ").append(
				openHelper.VISIT_WAY).append(" way,").append(
				openHelper.VISIT_STORE).append(" store where");
		sql.append(" way.way_id = store.way_id and targetid = ").append(
				targetId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Puts every column except id, so the same values serve both insert and update.
	 */
	private ContentValues putContentValues(VisitWay visitWay) {
		ContentValues cv = new ContentValues();
		cv.put("way_id", visitWay.getWayId());
		cv.put("name", visitWay.getName());
		cv.put("is_order", visitWay.getIsOrder());
		cv.put("plan_id", visitWay.getPlanId());
		cv.put("awokeType", visitWay.getAwokeType());
		cv.put("intervalType", visitWay.getIntervalType());
		cv.put("weekly", visitWay.getWeekly());
		cv.put("fromDate", visitWay.getFromDate());
		cv.put("toDate", visitWay.getToDate());
		cv.put("startdate", visitWay.getStartdate());
		cv.put("cycle_count", visitWay.getCycleCount());
		cv.put("visit_count", visitWay.getVisitCount());
		return cv;
	}

	private VisitWay putVisitWay(Cursor cursor) {
		VisitWay visitWay = new VisitWay();
		// Reads by column position. The order id, way_id, name, is_order, plan_id, awokeType,
		// intervalType, weekly, fromDate, toDate, startdate, cycle_count, visit_count must match
		// the table.
		int index = 0;
		visitWay.setId(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		visitWay.setWayId(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		visitWay.setName(cursor.getString(index++));
		visitWay.setIsOrder(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		visitWay.setPlanId(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		visitWay.setAwokeType(cursor.isNull(index) ? null : cursor
				.getInt(index));
		index++;
		visitWay.setIntervalType(cursor.isNull(index) ? null : cursor
				.getInt(index));
		index++;
		visitWay.setWeekly(cursor.getString(index++));
		visitWay.setFromDate(cursor.getString(index++));
		visitWay.setToDate(cursor.getString(index++));
		visitWay.setStartdate(cursor.getString(index++));
		// Unlike the earlier integer columns, cycle_count and visit_count are read without an
		// isNull check.
		visitWay.setCycleCount(cursor.getInt(index++));
		visitWay.setVisitCount(cursor.getInt(index++));
		return visitWay;
	}
}
