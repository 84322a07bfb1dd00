/*
 * Creates and versions the accessinfo table in sina_weibo.db, with its columns named from
 * AccessInfoColumn; SinaDBDao opens it for reading.
 */
package com.privaria.beauty.weibo.sina;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the bound Sina account (table accessinfo).
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sina_weibo.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS accessinfo (" + AccessInfoColumn._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + AccessInfoColumn.USERID + " TEXT, "
				+ AccessInfoColumn.ACCESS_TOKEN + " TEXT, " + AccessInfoColumn.ACCESS_SECRET + " TEXT, "
				+ AccessInfoColumn.NICK_NAME + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and forgets the bound account, so raising DB_VERSION
		// clears it.
		db.execSQL("DROP TABLE IF EXISTS accessinfo");
		onCreate(db);
	}
}
