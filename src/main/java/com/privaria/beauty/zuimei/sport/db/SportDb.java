/*
 * Keeps one process-wide SQLite helper for a "sport" table that records each user's steps and
 * calories per day. Callers obtain it through getInstance. insert replaces any row for the same
 * day and uid, then writes the new values. query reads that day's rows for the uid stored in
 * preferences. The open database is cached in a field, opened lazily by both methods and dropped
 * by close.
 */
package com.privaria.beauty.zuimei.sport.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SportDb extends SQLiteOpenHelper {
	/**
	 * Created once by the synchronized getInstance; the first caller's context is kept for the
	 * life of the process.
	 */
	private static SportDb mInstance = null;
	public static String DB_NAME = "sport_db";
	public static String TAB_NAME = "sport";
	private SQLiteDatabase db = null;
	private Context mContext;
	public String CREATE_TAB = "create table " + TAB_NAME + " (" 
			+ "_id integer primary key autoincrement," // id
			+ "uid integer,"// 用户id	 
			+ "completed_step integer,"// 完成的步数
			+ "complete_calories integer,"// 完成的卡路里
			+ "time text"// 当天的时间
			+ ")";

	private SportDb(Context context) {
		// Version 2 with an empty onUpgrade, so an existing database is left unchanged when the
		// version rises.
		super(context, DB_NAME, null, 2);
		this.mContext = context;
	}

	public static synchronized SportDb getInstance(Context context) {
		if (mInstance == null)
			mInstance = new SportDb(context);
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TAB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

	@Override
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
		super.close();

	}

	public void insert(String time, int mUid, ContentValues values) {
		if (db == null) {
			db = getWritableDatabase();
		}
		// Deleting before inserting keeps at most one row per day and uid, as long as values
		// carries the same time and uid. For example, saving twice for one day leaves only the
		// second row.
		db.delete(TAB_NAME, "time=? and uid=?",
				new String[] { time, String.valueOf(mUid) });
		db.insert(TAB_NAME, null, values);
	}

	public Cursor query(String time) {
		if (db == null) {
			db = getWritableDatabase();
		}
		// The uid comes from preferences, not from a parameter, and is 0 when none has been
		// stored.
		int sportUid = mContext.getSharedPreferences("sprots_uid", Context.MODE_PRIVATE).getInt("sportsUid", 0);
		// Values are bound as arguments rather than joined into the SQL; the caller owns the
		// returned cursor and must close it.
		return db.rawQuery("select * from " + TAB_NAME + " where time=? and uid=?",
				new String[] { time ,String.valueOf(sportUid)});

	}

}
