package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件 (table QUERY): the values entered on a module's query screen, per module (mid).
 */
public class QueryDB {

	private DatabaseHelper openHelper;

	public QueryDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	/** The conditions kept for module mid. */
	public List<Query> findQueryByMid(int mid) {
		List<Query> list = new ArrayList<Query>();
		Cursor cursor = openHelper.query("select id,mid,funcId,value from " + openHelper.QUERY + " where mid=? order by id",
				new String[] { String.valueOf(mid) });
		while (cursor.moveToNext()) {
			Query q = new Query();
			q.setId(cursor.getInt(0));
			q.setMid(cursor.getInt(1));
			q.setFuncId(cursor.getString(2));
			q.setValue(cursor.getString(3));
			list.add(q);
		}
		cursor.close();
		return list;
	}

	/** Replaces the conditions of module mid by those given. */
	public void saveQuery(int mid, List<Query> querys) {
		deleteQueryByMid(mid);
		for (Query q : querys) {
			ContentValues cv = new ContentValues();
			cv.put("mid", mid);
			cv.put("funcId", q.getFuncId());
			cv.put("value", q.getValue());
			openHelper.insert(openHelper.QUERY, cv);
		}
	}

	public void deleteQueryByMid(int mid) {
		openHelper.delete(openHelper.QUERY, "mid=?", new String[] { String.valueOf(mid) });
	}
}
