/*
 * Stores SUBMIT rows and finds them by form key or id. insertSubmit and updateSubmit write all
 * sixteen non-id columns, and findSubmitById maps a row back, using integer() to keep NULLs.
 * selectSubmitIdNotCheckOut and findSubmit return the newest matching id, and findSubmit then
 * loads that row. The list readers also collect ids first and load each submit by id.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Submit;

/**
 * 上报 (table SUBMIT): one row per form being filled in (state 0) or queued for upload (state 1).
 * A submit is found by plan, visit way, store, form and menu type; a missing plan, way or store
 * counts as 0.
 */
public class SubmitDB {

	/**
	 * findSubmitById reads by position in exactly this order.
	 */
	private static final String COLUMNS = "id,planId,wayId,wayName,storeId,storeName,targetid,targetType,menuId,menuType,menuName,modType,doubleId,parentId,state,timestamp,checkinGis";
	private DatabaseHelper openHelper;

	public SubmitDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public long insertSubmit(Submit submit) {
		ContentValues cv = new ContentValues();
		cv.put("planId", submit.getPlanId());
		cv.put("wayId", submit.getWayId());
		cv.put("wayName", submit.getWayName());
		cv.put("storeId", submit.getStoreId());
		cv.put("storeName", submit.getStoreName());
		cv.put("targetid", submit.getTargetid());
		cv.put("targetType", submit.getTargetType());
		cv.put("menuId", submit.getMenuId());
		cv.put("menuType", submit.getMenuType());
		cv.put("menuName", submit.getMenuName());
		cv.put("modType", submit.getModType());
		cv.put("doubleId", submit.getDoubleId());
		cv.put("parentId", submit.getParentId());
		cv.put("state", submit.getState());
		cv.put("timestamp", submit.getTimestamp());
		cv.put("checkinGis", submit.getCheckinGis());
		return openHelper.insert(openHelper.SUBMIT_TABLE, cv);
	}

	/** The id of the submit still being filled in (state 0) for this form, or 0. */
	public int selectSubmitId(Integer planId, Integer wayId, Integer storeId, int targetId, int menuType) {
		// The state is fixed at 0, so only submits still being filled in are found.
		return selectSubmitIdNotCheckOut(planId, wayId, storeId, targetId, menuType, 0);
	}

	/** The id of the newest submit in the given state for this form, or 0. */
	public int selectSubmitIdNotCheckOut(Integer planId, Integer wayId, Integer storeId, int targetId,
			int menuType, int state) {
		// ifnull on the column and zero() on the argument treat null and 0 the same; cast turns
		// the bound text into a number so it can equal the ifnull expression. Example: planId
		// null, wayId 2 and storeId null bind "0", "2" and "0", which match rows whose planId is
		// NULL or 0 and whose storeId is NULL or 0.
		Cursor cursor = openHelper.query("select id from " + openHelper.SUBMIT_TABLE
				+ " where ifnull(planId,0)=cast(? as integer) and ifnull(wayId,0)=cast(? as integer) and ifnull(storeId,0)=cast(? as integer) and targetid=?"
				+ " and ifnull(menuType,0)=cast(? as integer) and state=? order by id desc", new String[] { zero(planId),
				zero(wayId), zero(storeId), String.valueOf(targetId), String.valueOf(menuType),
				String.valueOf(state) });
		// id desc puts the newest row first; no match gives 0.
		int id = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return id;
	}

	public Submit findSubmitById(int id) {
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.SUBMIT_TABLE + " where id=?",
				new String[] { String.valueOf(id) });
		Submit submit = null;
		if (cursor.moveToNext()) {
			int i = 0;
			submit = new Submit();
			submit.setId(cursor.getInt(i++));
			submit.setPlanId(integer(cursor, i++));
			submit.setWayId(integer(cursor, i++));
			submit.setWayName(cursor.getString(i++));
			submit.setStoreId(integer(cursor, i++));
			submit.setStoreName(cursor.getString(i++));
			submit.setTargetid(integer(cursor, i++));
			submit.setTargetType(integer(cursor, i++));
			submit.setMenuId(integer(cursor, i++));
			submit.setMenuType(integer(cursor, i++));
			submit.setMenuName(cursor.getString(i++));
			submit.setModType(integer(cursor, i++));
			submit.setDoubleId(integer(cursor, i++));
			submit.setParentId(integer(cursor, i++));
			// state is read with getInt, so a NULL becomes 0 and not null.
			submit.setState(cursor.getInt(i++));
			submit.setTimestamp(cursor.getString(i++));
			submit.setCheckinGis(cursor.getString(i++));
		}
		cursor.close();
		// An id with no row gives null.
		return submit;
	}

	/** Writes the submit's fields back to its row (by id). */
	public void updateSubmit(Submit submit) {
		ContentValues cv = new ContentValues();
		cv.put("planId", submit.getPlanId());
		cv.put("wayId", submit.getWayId());
		cv.put("wayName", submit.getWayName());
		cv.put("storeId", submit.getStoreId());
		cv.put("storeName", submit.getStoreName());
		cv.put("targetid", submit.getTargetid());
		cv.put("targetType", submit.getTargetType());
		cv.put("menuId", submit.getMenuId());
		cv.put("menuType", submit.getMenuType());
		cv.put("menuName", submit.getMenuName());
		cv.put("modType", submit.getModType());
		cv.put("doubleId", submit.getDoubleId());
		cv.put("parentId", submit.getParentId());
		cv.put("state", submit.getState());
		cv.put("timestamp", submit.getTimestamp());
		cv.put("checkinGis", submit.getCheckinGis());
		// Every column is overwritten, and null fields are written as NULL.
		openHelper.update(openHelper.SUBMIT_TABLE, cv, "id=?", new String[] { String.valueOf(submit.getId()) });
	}

	public void updateSubmitState(int id, int state) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		openHelper.update(openHelper.SUBMIT_TABLE, cv, "id=?", new String[] { String.valueOf(id) });
	}

	/** The ids of the submits in a state, of one form or (targetId null) of all. */
	public java.util.List<Integer> findSubmitIdList(int state, Integer targetId) {
		java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
		// Without a targetId the form filter is dropped; neither query sorts, so the order is
		// whatever the table returns.
		Cursor cursor = targetId == null
				? openHelper.query("select id from " + openHelper.SUBMIT_TABLE + " where state=?",
						new String[] { String.valueOf(state) })
				: openHelper.query("select id from " + openHelper.SUBMIT_TABLE + " where state=? and targetid=?",
						new String[] { String.valueOf(state), String.valueOf(targetId) });
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		cursor.close();
		return ids;
	}

	public void deleteSubmitById(int id) {
		openHelper.delete(openHelper.SUBMIT_TABLE, "id=?", new String[] { String.valueOf(id) });
	}


	/**
	 * The newest submit with these values; a null (or 0 for the ids) leaves that column out.
	 */
	public Submit findSubmit(Integer id, Integer planId, Integer wayId, Integer storeId, Integer targetId,
			Integer menuType, Integer modType, Integer state, Integer doubleId, Integer parentId, String timestamp) {
		StringBuilder where = new StringBuilder("1=1");
		java.util.List<String> args = new java.util.ArrayList<String>();
		String[] names = { "id", "planId", "wayId", "storeId", "targetid", "menuType", "modType", "state", "doubleId",
				"parentId" };
		Integer[] values = { id, planId, wayId, storeId, targetId, menuType, modType, state, doubleId, parentId };
		for (int i = 0; i < names.length; i++) {
			// 0 for any other column means no filter, but state 0 is a real state and still
			// filters. Example: planId 0, wayId 3, targetId 12 and state 0 give "1=1 and wayId=?
			// and targetid=? and state=?" bound to "3", "12" and "0".
			if (values[i] != null && (values[i] != 0 || "state".equals(names[i]))) {
				where.append(" and ").append(names[i]).append("=?");
				args.add(String.valueOf(values[i]));
			}
		}
		if (timestamp != null) {
			where.append(" and timestamp=?");
			args.add(timestamp);
		}
		Cursor cursor = openHelper.query("select id from " + openHelper.SUBMIT_TABLE + " where " + where
				+ " order by id desc", args.toArray(new String[args.size()]));
		// The newest match's id is taken, and 0 stands for no match.
		int found = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		// A second query loads the full row for the id that was found.
		return found == 0 ? null : findSubmitById(found);
	}

	/** The submits of the linked tables filled in under a submit (parentId). */
	public java.util.List<Submit> findSubmitByParentId(int parentId) {
		java.util.List<Submit> list = new java.util.ArrayList<Submit>();
		// Child ids are read first, and each is loaded with its own findSubmitById query while
		// this cursor stays open.
		Cursor cursor = openHelper.query("select id from " + openHelper.SUBMIT_TABLE + " where parentId=? order by id",
				new String[] { String.valueOf(parentId) });
		while (cursor.moveToNext()) {
			list.add(findSubmitById(cursor.getInt(0)));
		}
		cursor.close();
		return list;
	}

	/** The submits of one form (targetId) in a state. */
	public java.util.List<Submit> findAllSubmitDataByStateAndTargetId(int state, Integer targetId) {
		java.util.List<Submit> list = new java.util.ArrayList<Submit>();
		// findSubmitIdList supplies the ids, and each submit is then loaded with its own query.
		for (int id : findSubmitIdList(state, targetId)) {
			list.add(findSubmitById(id));
		}
		return list;
	}
	private static String zero(Integer value) {
		// A null becomes "0" so it can match the ifnull(...,0) columns.
		return String.valueOf(value == null ? 0 : value);
	}

	private static Integer integer(Cursor cursor, int i) {
		// This keeps an SQL NULL as null, whereas getInt would turn it into 0.
		return cursor.isNull(i) ? null : cursor.getInt(i);
	}
}
