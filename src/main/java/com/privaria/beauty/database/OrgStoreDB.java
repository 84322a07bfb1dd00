/*
 * Stores and reads the store rows of ORG_STORE. A comma-separated id list is put into the SQL text
 * only after PublicUtils.isIntegerArray accepts it, and that rule governs both
 * findOrgListByStoreId and removeByStoreId. putStore maps each row in COLUMNS order and keeps SQL
 * NULLs as null. isEmpty and removeAll work on the whole table.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 店面 (table ORG_STORE), filled by OrgParser.
 */
public class OrgStoreDB {

	/**
	 * putStore reads by position in exactly this order.
	 */
	private static final String COLUMNS = "id,storeId,storeName,orgId,storeLon,storeLat,orgCode,level";
	private DatabaseHelper openHelper;

	public OrgStoreDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertOrgStore(OrgStore store) {
		ContentValues cv = new ContentValues();
		cv.put("storeId", store.getStoreId());
		cv.put("storeName", store.getStoreName());
		cv.put("orgId", store.getOrgId());
		cv.put("storeLon", store.getStoreLon());
		cv.put("storeLat", store.getStoreLat());
		cv.put("orgCode", store.getOrgCode());
		cv.put("level", store.getLevel());
		openHelper.insert(openHelper.ORG_STORE_TABLE, cv);
	}

	/** The stores of a comma separated id list, e.g. "3,5". */
	public List<OrgStore> findOrgListByStoreId(String storeIds) {
		List<OrgStore> list = new ArrayList<OrgStore>();
		// A list the check rejects gives an empty list without any query.
		if (PublicUtils.isIntegerArray(storeIds)) {
			Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.ORG_STORE_TABLE
					+ " where storeId in(" + storeIds + ")", null);
			while (cursor.moveToNext()) {
				list.add(putStore(cursor));
			}
			cursor.close();
		}
		return list;
	}

	public OrgStore findOrgStoreByStoreId(String storeId) {
		// A single numeric id, such as "7", reuses the list query as in(7); a non-numeric id gives
		// null, and with several matching rows the first returned wins.
		List<OrgStore> list = PublicUtils.isNumeric(storeId) ? findOrgListByStoreId(storeId) : new ArrayList<OrgStore>();
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean isEmpty() {
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.ORG_STORE_TABLE, null);
		// count(*) always returns one row, so empty is true only when that count is 0.
		boolean empty = cursor.moveToNext() && cursor.getInt(0) == 0;
		cursor.close();
		return empty;
	}

	/** Removes the stores of a comma separated id list. */
	public void removeByStoreId(String storeIds) {
		if (PublicUtils.isIntegerArray(storeIds)) {
			// A rejected list deletes nothing.
			openHelper.execSQL("delete from " + openHelper.ORG_STORE_TABLE + " where storeId in(" + storeIds + ")");
		}
	}

	public void removeAll() {
		openHelper.delete(openHelper.ORG_STORE_TABLE, null, null);
	}

	private OrgStore putStore(Cursor cursor) {
		int i = 0;
		OrgStore store = new OrgStore();
		store.setId(cursor.getInt(i++));
		// Cursor.getInt reads NULL as 0, so isNull keeps an absent value as null; i is advanced on
		// its own line because it is used twice in the expression.
		store.setStoreId(cursor.isNull(i) ? null : cursor.getInt(i));
		i++;
		store.setStoreName(cursor.getString(i++));
		store.setOrgId(cursor.isNull(i) ? null : cursor.getInt(i));
		i++;
		store.setStoreLon(cursor.isNull(i) ? null : cursor.getDouble(i));
		i++;
		store.setStoreLat(cursor.isNull(i) ? null : cursor.getDouble(i));
		i++;
		store.setOrgCode(cursor.getString(i++));
		store.setLevel(cursor.isNull(i) ? null : cursor.getInt(i));
		return store;
	}
}
