/*
 * Keeps one saved access token and its expiry text in a local SQLite table: saveAccessToken
 * deletes all rows then inserts, and getAccessToken reads the first row by _id. The constructor
 * opens a writable database at once; db() reopens it if it was closed, and Close releases it, so
 * each instance should be closed after use, as RenRenUpload does.
 */
package com.privaria.beauty.weibo.renren;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The access token of the bound Renren account (table renren, one row).
 */
public class RenrenDataHelper {
	private static final String DB_NAME = "renren.db";
	private static final String TABLE = "renren";
	private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	private static final String EXPIRES_IN = "EXPIRES_IN";

	private SqlHelper dbHelper;
	private SQLiteDatabase db;

	private static class SqlHelper extends SQLiteOpenHelper {
		SqlHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ACCESS_TOKEN + " TEXT, " + EXPIRES_IN + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, so the saved token is lost and the account must
			// be bound again.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public RenrenDataHelper(Context context) {
		dbHelper = new SqlHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	private SQLiteDatabase db() {
		// Reopening here lets an instance keep working after its database was closed.
		if (!db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/** Replaces the bound account's token. */
	public void saveAccessToken(String accessToken, String expiresIn) {
		// Clearing first keeps the table at one row, so getAccessToken's first row is this token.
		clear();
		ContentValues v = new ContentValues();
		v.put(ACCESS_TOKEN, accessToken);
		v.put(EXPIRES_IN, expiresIn);
		db().insert(TABLE, null, v);
	}

	/** null when no account is bound. */
	public String getAccessToken() {
		Cursor c = db().query(TABLE, new String[] { ACCESS_TOKEN }, null, null, null, null, "_id");
		// No row gives null, and so does a row whose token is null.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	public void clear() {
		db().delete(TABLE, null, null);
	}

	public void Close() {
		if (db.isOpen()) {
			db.close();
		}
		dbHelper.close();
	}
}
