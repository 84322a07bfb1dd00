package com.privaria.beauty.zuimei.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The queries of BestGirlDAO on the community's database. The private message calls name the
 * table they work on; their ids are the user ids of its rows.
 */
public class SQLiteTemplate {

	/** Makes one object of a row. */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int rowNum);
	}

	private final SQLiteOpenHelper mOpenHelper;

	public SQLiteTemplate(SQLiteOpenHelper openHelper) {
		mOpenHelper = openHelper;
	}

	public SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
	}

	/** The conversations sent to touid. */
	public Cursor queryPrivateMsgByUID(String table, int touid) {
		return getDb(false).query(table, null, "touid = ?", new String[] {String.valueOf(touid)},
				null, null, "addTime DESC");
	}

	/** The conversation sent to touid by the user of that name, or null. */
	public <T> T queryPrivateMsgByUidAndName(RowMapper<T> mapper, String table, int touid, String name) {
		Cursor cursor = getDb(false).query(table, null, "touid = ? AND name = ?",
				new String[] {String.valueOf(touid), name}, null, null, null);
		try {
			return cursor.moveToFirst() ? mapper.mapRow(cursor, 0) : null;
		} finally {
			cursor.close();
		}
	}

	/** All conversations sent to touid, newest first. */
	public <T> List<T> queryPrivateMsgAll(RowMapper<T> mapper, String table, int touid) {
		return map(mapper, queryPrivateMsgByUID(table, touid));
	}

	/** Deletes the conversation rows of the sender uid. */
	public void deletePrivateMsgByUID(String table, int uid) {
		getDb(true).delete(table, "uid = ?", new String[] {String.valueOf(uid)});
	}

	/** Empties the table. */
	public void deletePrivateMsgAll(String table) {
		getDb(true).delete(table, null, null);
	}

	/** Deletes the messages of the sender uid. */
	public void deletePrivateMsg(String table, int uid) {
		getDb(true).delete(table, "uid = ?", new String[] {String.valueOf(uid)});
	}

	/** Deletes the messages between the two users, both ways. */
	public void deletePrivateMsg(String table, int uid, int touid) {
		String a = String.valueOf(uid), b = String.valueOf(touid);
		getDb(true).delete(table, "(uid = ? AND toUid = ?) OR (uid = ? AND toUid = ?)",
				new String[] {a, b, b, a});
	}

	public <T> List<T> queryForPrivateMSGList(RowMapper<T> mapper, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return map(mapper, getDb(false).query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy));
	}

	public <T> List<T> rawQueryForPrivateMSGList(RowMapper<T> mapper, String sql, String[] selectionArgs) {
		return map(mapper, getDb(false).rawQuery(sql, selectionArgs));
	}

	public <T> List<T> queryForAdsList(RowMapper<T> mapper, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return map(mapper, getDb(false).query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy));
	}

	public boolean isExistBySQL(String sql, String[] selectionArgs) {
		Cursor cursor = getDb(false).rawQuery(sql, selectionArgs);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public int updateAdsInfoByID(String table, String id, ContentValues values) {
		return getDb(true).update(table, values, "id = ?", new String[] {id});
	}

	private static <T> List<T> map(RowMapper<T> mapper, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			int row = 0;
			while (cursor.moveToNext()) {
				list.add(mapper.mapRow(cursor, row++));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
