/*
 * Keeps the stores of each visit way and plan in one table. A store is inserted by one call and
 * read back in id order, which is insertion order. Stores are removed per way and plan, and an
 * update by row id changes only the visit fields: submit count, submit date and delete date. Two
 * methods take several ways at once as a comma-joined id string. One binds them as an IN list; the
 * other deletes way by way.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.VisitStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访店面 (table VISIT_STORE): the stores of each visit way and plan, with their visits in the
 * current cycle.
 */
public class VisitStoreDB {

	/**
	 * find reads columns by their index in this list, while insertVisitStore writes the same
	 * fields by name. Both must change together.
	 */
	private static final String COLUMNS = "id,storeId,name,wayId,planId,targetid,isCheckin,isCheckout,lon,lat,isCheck,storeDistance,isAddress,isNewLoc,locType,isNoWait,submitNum,submitDate,deleteDate";
	private DatabaseHelper openHelper;

	public VisitStoreDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertVisitStore(VisitStore store) {
		ContentValues cv = new ContentValues();
		cv.put("storeId", store.getStoreId());
		cv.put("name", store.getName());
		cv.put("wayId", store.getWayId());
		cv.put("planId", store.getPlanId());
		cv.put("targetid", store.getTargetid());
		cv.put("isCheckin", store.getIsCheckin());
		cv.put("isCheckout", store.getIsCheckout());
		cv.put("lon", store.getLon());
		cv.put("lat", store.getLat());
		cv.put("isCheck", store.getIsCheck());
		cv.put("storeDistance", store.getStoreDistance());
		cv.put("isAddress", store.getIsAddress());
		cv.put("isNewLoc", store.getIsNewLoc());
		cv.put("locType", store.getLocType());
		cv.put("isNoWait", store.getIsNoWait());
		cv.put("submitNum", store.getSubmitNum());
		cv.put("submitDate", store.getSubmitDate());
		cv.put("deleteDate", store.getDeleteDate());
		openHelper.insert(openHelper.VISIT_STORE_TABLE, cv);
	}

	public void removeVisitStoreByWayId(int wayId, int planId) {
		openHelper.delete(openHelper.VISIT_STORE_TABLE, "wayId=? and planId=?",
				new String[] { String.valueOf(wayId), String.valueOf(planId) });
	}

	/** The stores of a way of a plan, in the way's order. */
	public List<VisitStore> findAllVisitStoreList(int wayId, int planId) {
		return find("wayId=? and planId=?", new String[] { String.valueOf(wayId), String.valueOf(planId) });
	}

	public VisitStore findVisitStore(int storeId, int wayId, int planId) {
		List<VisitStore> list = find("storeId=? and wayId=? and planId=?",
				new String[] { String.valueOf(storeId), String.valueOf(wayId), String.valueOf(planId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The stores of the ways wayIds (way ids joined by ",") of plan planId. */
	public List<VisitStore> findAllVisitStoreList(String wayIds, int planId) {
		// Each piece becomes its own bound parameter and is trimmed but not parsed. For example,
		// "3, 7" with planId 2 gives "wayId in (?,?) and planId=?" with args "3", "7" and "2".
		String[] ids = wayIds.split(",");
		String[] args = new String[ids.length + 1];
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			in.append(i == 0 ? "?" : ",?");
			args[i] = ids[i].trim();
		}
		// The plan id takes the last slot, after all the way ids, matching the order of the
		// placeholders.
		args[ids.length] = String.valueOf(planId);
		return find("wayId in (" + in + ") and planId=?", args);
	}

	/** The store storeId of way wayId of plan planId whose visit form is targetId, or null. */
	public VisitStore findVisitStore(int wayId, int targetId, int storeId, int planId) {
		List<VisitStore> list = find("wayId=? and targetid=? and storeId=? and planId=?", new String[] {
				String.valueOf(wayId), String.valueOf(targetId), String.valueOf(storeId), String.valueOf(planId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Removes the stores of the ways wayIds (way ids joined by ",") of plan planId. */
	public void removeVisitStore(int planId, String wayIds) {
		// Unlike the query above, each id is parsed here, so a piece that is not an integer throws
		// NumberFormatException. Deletes already run for earlier ways stay done.
		for (String wayId : wayIds.split(",")) {
			removeVisitStoreByWayId(Integer.parseInt(wayId.trim()), planId);
		}
	}

	/** Keeps the store's visits: submit count and date, delete date. */
	public void updateVisitStoreById(VisitStore store) {
		// Only these three columns change; the location and check fields keep their inserted
		// values. The store's id must be a row id, as set by find.
		ContentValues cv = new ContentValues();
		cv.put("submitNum", store.getSubmitNum());
		cv.put("submitDate", store.getSubmitDate());
		cv.put("deleteDate", store.getDeleteDate());
		openHelper.update(openHelper.VISIT_STORE_TABLE, cv, "id=?", new String[] { String.valueOf(store.getId()) });
	}

	private List<VisitStore> find(String where, String[] args) {
		List<VisitStore> list = new ArrayList<VisitStore>();
		// No null where clause is handled here, so every caller passes a condition.
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.VISIT_STORE_TABLE + " where "
				+ where + " order by id", args);
		while (cursor.moveToNext()) {
			int i = 0;
			VisitStore store = new VisitStore();
			store.setId(cursor.getInt(i++));
			store.setStoreId(cursor.getInt(i++));
			store.setName(cursor.getString(i++));
			store.setWayId(cursor.getInt(i++));
			store.setPlanId(cursor.getInt(i++));
			store.setTargetid(cursor.getInt(i++));
			store.setIsCheckin(cursor.getInt(i++));
			store.setIsCheckout(cursor.getInt(i++));
			store.setLon(cursor.getString(i++));
			store.setLat(cursor.getString(i++));
			store.setIsCheck(cursor.getInt(i++));
			store.setStoreDistance(cursor.getInt(i++));
			store.setIsAddress(cursor.getString(i++));
			store.setIsNewLoc(cursor.getString(i++));
			store.setLocType(cursor.getString(i++));
			store.setIsNoWait(cursor.getInt(i++));
			store.setSubmitNum(cursor.getInt(i++));
			store.setSubmitDate(cursor.getString(i++));
			store.setDeleteDate(cursor.getString(i++));
			list.add(store);
		}
		cursor.close();
		return list;
	}
}
