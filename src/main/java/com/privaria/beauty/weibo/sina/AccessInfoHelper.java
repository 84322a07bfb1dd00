/*
 * Stores Sina Weibo credentials (user ID, token, secret, nickname) in the SQLite table accessinfo,
 * reached through DBHelper. Callers construct it with a context, call open() to get a writable
 * database, run create, update, query or delete calls, then call close(). A static counter shared
 * by all instances lets only one helper be open at a time.
 */
package com.privaria.beauty.weibo.sina;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AccessInfoHelper {
	/**
	 * 0 while no instance is open and 1 while one is; close() resets it whichever instance calls
	 * it.
	 */
	private static int mutext = 0;
	private DBHelper dbHelper;
	private Context context;
	private SQLiteDatabase accessDB;
	public AccessInfoHelper(Context _context) {
		context = _context;
	}

	public AccessInfoHelper open() {
		if (mutext == 0) {
			mutext++;
			dbHelper = new DBHelper(context);
			accessDB = dbHelper.getWritableDatabase();
		} else {
			// Null means another instance already holds the database open; callers must check,
			// since the other methods need accessDB set.
			return null;
		}
		return this;
	}

	public void close() {
		if (accessDB!=null&&accessDB.isOpen())
			accessDB.close();
		if (dbHelper!=null)
			dbHelper.close();
		mutext = 0;
	}

	public long create(AccessInfo accessInfo) {
		ContentValues args = new ContentValues();
		args.put("USERID", accessInfo.getUserID());
		args.put("ACCESS_TOKEN", accessInfo.getAccessToken());
		args.put("ACCESS_SECRET", accessInfo.getAccessSecret());
		args.put("NICK_NAME", accessInfo.getNickName());
		return accessDB.insert("accessinfo", null, args);
	}

	public boolean update(AccessInfo accessInfo) {
		ContentValues args = new ContentValues();
		args.put("USERID", accessInfo.getUserID());
		args.put("ACCESS_TOKEN", accessInfo.getAccessToken());
		args.put("ACCESS_SECRET", accessInfo.getAccessSecret());
		args.put("NICK_NAME", accessInfo.getNickName());
		String s_where = "USERID=?";
		// True only if at least one row with this USERID existed; a missing user inserts nothing,
		// so new entries go through create.
		return accessDB.update("accessinfo", args, s_where,
				new String[] { String.valueOf(accessInfo.getUserID()) }) > 0;
	}
	
	public ArrayList<AccessInfo> getAccessInfos(){
		ArrayList<AccessInfo> accessInfos = new ArrayList<AccessInfo>();
		Cursor cursor = accessDB.query("accessinfo", AccessInfoColumn.PROJECTION,
				null, null, null, null, null);
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AccessInfo accessInfo = new AccessInfo();
				// Fields are read by position 1 to 4 of AccessInfoColumn.PROJECTION; position 0 is
				// not read.
				accessInfo.setUserID(cursor.getString(1));
				accessInfo.setAccessToken(cursor.getString(2));
				accessInfo.setAccessSecret(cursor.getString(3));
				accessInfo.setNickName(cursor.getString(4));
				accessInfos.add(accessInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return accessInfos;
	}

	public void clear() {
		accessDB.execSQL("delete from accessinfo");
	}

	public AccessInfo getAccessInfo(String userid) {
		String where = "USERID=?";
		Cursor cursor = accessDB.query("accessinfo", AccessInfoColumn.PROJECTION,
				where, new String[] { String.valueOf(userid) }, null, null, null);
		AccessInfo accessInfo = null;
		if (cursor!=null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			accessInfo = new AccessInfo();
			accessInfo.setUserID(cursor.getString(1));
			accessInfo.setAccessToken(cursor.getString(2));
			accessInfo.setAccessSecret(cursor.getString(3));
			accessInfo.setNickName(cursor.getString(4));
		}
		if (cursor != null)
			cursor.close();
		return accessInfo;
	}

	/**
	 * Unlike clear(), this reports whether any row was removed; an empty table gives false.
	 */
	public boolean delete() {
		int ret = accessDB.delete("accessinfo", null, null);
		return ret > 0;
	}
}
