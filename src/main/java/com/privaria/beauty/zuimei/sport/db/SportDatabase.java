package com.privaria.beauty.zuimei.sport.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The sport home's name for the day records: the same "sport" table as SportDb, one row per day
 * and user.
 */
public class SportDatabase {

	private static SportDatabase mInstance = null;

	private SportDb mDb;

	private SportDatabase(Context context) {
		mDb = SportDb.getInstance(context);
	}

	public static synchronized SportDatabase getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SportDatabase(context);
		}
		return mInstance;
	}

	/** The record of the given yyyy-MM-dd day for the signed-in sport user. */
	public Cursor queryRecord(String time) {
		return mDb.query(time);
	}

	/** Replaces the record of that day and user with values. */
	public void saveRecord(String time, int uid, ContentValues values) {
		mDb.insert(time, uid, values);
	}

	public void close() {
		mDb.close();
	}
}
