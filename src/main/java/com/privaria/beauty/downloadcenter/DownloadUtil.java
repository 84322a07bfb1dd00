/*
 * Stores a list of apps in one SQLite table, one row per package name, with app name, file URL,
 * image URL and size as text. A private SQLiteOpenHelper creates the table, and a UNIQUE
 * constraint on packagename backs up insert's existence check. Every method reads mOpenHelper, so
 * after closeOpenHelper, createOpenHelper must be called again before any other call.
 */
package com.privaria.beauty.downloadcenter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadUtil {
	
	private static String LOGTAG = "DownloadUtil";
	
	private static final String SQL_TABLE = "all_table";
	private static final String SQL_COL_0 = "_id"; //自增加ID
	public static final String SQL_COL_1 = "packagename";	//apk pacakge name
	public static final String SQL_COL_2 = "appname";	//应用名称
	public static final String SQL_COL_3 = "fileurl";	//文件URL
	public static final String SQL_COL_4 = "imgurl";	//图片URL
	public static final String SQL_COL_5 = "size";		//文件SIZE


	private static int mRef = 0;
	private SQLiteOpenHelper mOpenHelper = null;
	
	public DownloadUtil(Context context, String databasename) {
		createOpenHelper(context, databasename);
	}


	/**
	 * Only builds a helper when none exists, so repeated calls keep the current one.
	 */
	public void createOpenHelper(Context context, String databasename) {
		if (null == mOpenHelper) {
			mOpenHelper = new DatabaseHelper(context, databasename);
		}
	}

	public void closeOpenHelper() {
		if (null != mOpenHelper) {
			mOpenHelper.close();
			mOpenHelper = null;
		}
	}
	
	/**
	 * Returns every row ordered by _id, with columns in SQL_COL_0..5 order; callers must close the
	 * cursor.
	 */
	public Cursor query() {
		// cursor will NEVER returned null
		SQLiteDatabase db = this.mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(SQL_TABLE, new String[] {SQL_COL_0, SQL_COL_1, SQL_COL_2, SQL_COL_3, SQL_COL_4, SQL_COL_5}, 
				null, null, null, null, SQL_COL_0);
		return cursor;
	}

	
	public void insert(String packagename, String appname, String fileurl, String imgurl, String size) {
		// Skips packages already present, found by a full-table scan in isAppExist.
		if (false == isAppExist(packagename)) {
			SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();
			String sql = "INSERT INTO " + SQL_TABLE + " (" + SQL_COL_1 + ","
			+ SQL_COL_2 + "," + SQL_COL_3 + "," + SQL_COL_4 + "," + SQL_COL_5
			+ ")" + " VALUES (?,?,?,?,?);";
			try {
				db.execSQL(sql, new Object[] {packagename, appname, fileurl, imgurl, size});
			} catch (SQLException e) {
				
			}
		}
	}
	
	public void delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();
		db.delete(SQL_TABLE, whereClause, whereArgs);
	}
	
	/**
	 * Drops the table and recreates it empty through the helper's onCreate; failures are ignored.
	 */
	public void clearTable() {
		SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();
		try {
			db.execSQL("DROP TABLE IF EXISTS " + SQL_TABLE);
			mOpenHelper.onCreate(db);
		} catch (SQLException e) {
			
		}
	}
	
	public boolean isAppExist(String packagename) {
		Cursor cursor = null;
		cursor = query();
		boolean exists = false;
		if (cursor.moveToFirst()) {
			do {
				// Index 1 is packagename because of the column order in query.
				String tempPackageName = cursor.getString(1);	//关联SQL_COL_1
				if (tempPackageName.equals(packagename)) {
					exists = true;
					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return exists;
	}
	
	public int getCount() {
		Cursor cursor = null;
		cursor = query();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 1;

		public DatabaseHelper(Context context,String databasename) {
			super(context, databasename, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String strColum = "(" + SQL_COL_0 + " INTEGER PRIMARY KEY, " + 
			SQL_COL_1 + " TEXT, " + SQL_COL_2 + " TEXT, " + SQL_COL_3 + " TEXT, " + SQL_COL_4 + " TEXT, " + 
			SQL_COL_5 + " TEXT, " + "UNIQUE (" + SQL_COL_1 + ")" + ")";
			db.execSQL("CREATE TABLE IF NOT EXISTS " + SQL_TABLE + strColum);	
		}

		/**
		 * Any version change drops the table, so stored rows are lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + SQL_TABLE);
			onCreate(db);
		}
	}
}
