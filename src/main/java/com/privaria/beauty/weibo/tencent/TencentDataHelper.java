package com.privaria.beauty.weibo.tencent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound Tencent Weibo accounts (table users): id, name, nick, access token and secret.
 */
public class TencentDataHelper {
	private static final String DB_NAME = "tencent_weibo.db";
	private static final String TABLE = "users";
	private static final String USERID = "USERID";
	private static final String USERNAME = "USERNAME";
	private static final String USERNICK = "USERNICK";
	private static final String TOKEN = "TOKEN";
	private static final String TOKENSECRET = "TOKENSECRET";

	private SqlHelper dbHelper;
	private SQLiteDatabase db;

	private static class SqlHelper extends SQLiteOpenHelper {
		SqlHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ USERID + " TEXT, " + USERNAME + " TEXT, " + USERNICK + " TEXT, " + TOKEN + " TEXT, "
					+ TOKENSECRET + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public TencentDataHelper(Context context) {
		dbHelper = new SqlHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	private SQLiteDatabase db() {
		if (!db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * All accounts; isSimple leaves the token and secret out.
	 */
	public List<UserInfo> GetUserList(boolean isSimple) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor c = db().query(TABLE, new String[] { USERID, USERNAME, USERNICK, TOKEN, TOKENSECRET }, null,
				null, null, null, "_id");
		while (c.moveToNext()) {
			UserInfo u = new UserInfo();
			u.setUserId(c.getString(0));
			u.setUserName(c.getString(1));
			u.setUserNick(c.getString(2));
			if (!isSimple) {
				u.setToken(c.getString(3));
				u.setTokenSecret(c.getString(4));
			}
			list.add(u);
		}
		c.close();
		return list;
	}

	public boolean HaveUserInfo(String userId) {
		Cursor c = db().query(TABLE, new String[] { USERID }, USERID + "=?", new String[] { userId }, null,
				null, null);
		boolean have = c.getCount() > 0;
		c.close();
		return have;
	}

	private ContentValues values(UserInfo user) {
		ContentValues v = new ContentValues();
		v.put(USERID, user.getUserId());
		v.put(USERNAME, user.getUserName());
		v.put(USERNICK, user.getUserNick());
		v.put(TOKEN, user.getToken());
		v.put(TOKENSECRET, user.getTokenSecret());
		return v;
	}

	public long SaveUserInfo(UserInfo user) {
		return db().insert(TABLE, null, values(user));
	}

	public int UpdateUserInfo(UserInfo user) {
		return db().update(TABLE, values(user), USERID + "=?", new String[] { user.getUserId() });
	}

	public int DelUserInfo(String userId) {
		if (userId == null) {
			return 0;
		}
		return db().delete(TABLE, USERID + "=?", new String[] { userId });
	}

	/** Removes every account; true when there was one. */
	public boolean delete() {
		return db().delete(TABLE, null, null) > 0;
	}

	public void clear() {
		db().delete(TABLE, null, null);
	}

	private String first(String column) {
		Cursor c = db().query(TABLE, new String[] { column }, null, null, null, null, "_id");
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	/** Access token of the first bound account, null when none. */
	public String getToken() {
		return first(TOKEN);
	}

	public String getSecret() {
		return first(TOKENSECRET);
	}

	public void Close() {
		if (db.isOpen()) {
			db.close();
		}
		dbHelper.close();
	}
}
