/*
 * Gives one process-wide SQLiteOpenHelper, built on the application context, to every caller of
 * getInstance. The helper creates all the tables in onCreate the first time the database file is
 * opened.
 */
package com.privaria.beauty.zuimei.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The community's local database: private messages, adverts, rankings and photo frames. */
public class BestGirlDatabase {

	private static final String DATABASE_NAME = "bestgirl.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves the existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	private static BestGirlDatabase instance;

	private final SQLiteOpenHelper mOpenHelper;

	private BestGirlDatabase(Context context) {
		// Uses the application context so the singleton does not hold on to whichever activity
		// asked first.
		mOpenHelper = new OpenHelper(context.getApplicationContext());
	}

	/**
	 * Synchronized, so two threads calling at once still get one instance. After the first call,
	 * the context passed in is not used.
	 */
	public static synchronized BestGirlDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new BestGirlDatabase(context);
		}
		return instance;
	}

	public SQLiteOpenHelper getSqLiteOpenHelper() {
		return mOpenHelper;
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// one row per conversation (sender uid, receiver touid) with its read status
			db.execSQL("CREATE TABLE tb_privatemessageAll (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " sex TEXT, uimg TEXT, name TEXT, birthday TEXT, uid INTEGER, addTime INTEGER,"
					+ " touid INTEGER, status TEXT, UNIQUE (uid, touid))");
			// UNIQUE (uid, toUid, addTime) makes a second insert of the same message between the
			// same pair at the same time a conflict.
			db.execSQL("CREATE TABLE tb_private_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " uid INTEGER, toUid INTEGER, addTime INTEGER, commentText TEXT,"
					+ " commentWav TEXT, commentDuration INTEGER, UNIQUE (uid, toUid, addTime))");
			// id is not autoincremented and carries the value it is given; updateAdsInfoByID finds
			// rows by it.
			db.execSQL("CREATE TABLE tb_ads (id INTEGER PRIMARY KEY, title TEXT, imgUrl TEXT, url TEXT)");
			// the rank query reads the columns by position: 1 id, 2 imgUrl, 3 likes
			for (String rank : new String[] {"tb_rank_week", "tb_rank_month", "tb_rank_quarter", "tb_rank_total"}) {
				// Creates four tables of the same shape, one for each name in the array.
				db.execSQL("CREATE TABLE " + rank + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, imgUrl TEXT,"
						+ " likes INTEGER)");
			}
			// the queries read the columns by position: 1 uid ... 7 status
			db.execSQL("CREATE TABLE tb_photo_frames (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " uid INTEGER, frameName TEXT, photoFrames TEXT, addTime INTEGER, topLevel INTEGER,"
					+ " frametype INTEGER, status TEXT, UNIQUE (uid, frametype))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
