/*
 * Opens the Sina database on construction and reads single columns from the first accessinfo row;
 * closeDB must be called when done.
 */
package com.privaria.beauty.weibo.sina;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the token and secret of the bound Sina account ("" when none is bound).
 */
public class SinaDBDao {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public SinaDBDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getReadableDatabase();
	}

	private String first(String column) {
		Cursor c = db.query("accessinfo", new String[] { column }, null, null, null, null, null);
		try {
			// No row or a null value gives "", never null; with no ORDER BY, the row read is
			// whichever the query returns first.
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public String getAccessToken() {
		return first(AccessInfoColumn.ACCESS_TOKEN);
	}

	public String getTokenSecret() {
		return first(AccessInfoColumn.ACCESS_SECRET);
	}

	public void closeDB() {
		db.close();
		dbHelper.close();
	}
}
