/*
 * Keeps a local SQLite table of download records, one row per download holding the system download
 * id, an app id, the tn and pos values and the apk file name. Every method fetches its connection
 * through SQLiteOpenHelper into the shared db field and runs one statement on it. The three query
 * overloads map rows back into MyDownloadInfo objects by column position. close() releases the
 * last cursor and connection that the helper kept.
 */
package com.privaria.foxzone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadDBHelper extends SQLiteOpenHelper {

	private final static String TAG = MyDownloadDBHelper.class.getSimpleName();
	/**
	 * The insert, getCount and query methods reassign this on every call, while the two delete
	 * methods and drop() only open a connection when it is still null, so they reuse whatever
	 * connection an earlier call left here.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Holds the cursor from the latest query so that close() can release it if a query did not
	 * reach its own close.
	 */
	private Cursor cursor = null;
	
	private final static int DB_VERSION = 1;
	private final static String DB_NAME = "download_records.db";
	private final static String TBL_NAME = "download_records";
	
	public final static String col_dlid = "dlid";
	public final static String col_appid = "appid";
	public final static String col_tn = "tn";
	public final static String col_pos = "pos";
	public final static String col_apk = "apk";
	
	/**
	 * Column order matters: _ID sits at index 0, and dlid, appid, tn, pos and apk sit at indexes 1
	 * to 5, which the query methods read by position.
	 */
	private final static String CRT_TBL = "create table " + TBL_NAME + "("
			+ BaseColumns._ID + " integer primary key autoincrement,"
			+ col_dlid + " integer,"
			+ col_appid + " integer,"
			+ col_tn + " varchar(20),"
			+ col_pos + " varchar(50),"
			+ col_apk + " varchar(230));";

	public MyDownloadDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CRT_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Adds one row per call with no uniqueness check, so inserting the same dlId twice leaves two
	 * rows.
	 */
	public void insert(int dlId, int appId, String tn, String pos, String apk){
		
		db = getWritableDatabase();
		
		ContentValues cv=new ContentValues();
		cv.put(col_dlid, dlId);
		cv.put(col_appid, appId);
		cv.put(col_tn, tn);
		cv.put(col_pos, pos);
		
		cv.put(col_apk, apk);
		
		db.insert(TBL_NAME, null, cv);
	}
	
	public void insert(MyDownloadInfo info){
		
		db = getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(col_dlid, info.getDlId());
		cv.put(col_appid, info.getAppId());
		cv.put(col_tn, info.getTn());
		cv.put(col_pos, info.getPos());
		
		cv.put(col_apk, info.getApk());
		
		db.insert(TBL_NAME, null, cv);
	}
	
	public int getCount(){
		
		int count = 0;
		db = getReadableDatabase();
		
		// queryNumEntries returns a long that is narrowed to int here.
		count = (int) DatabaseUtils.queryNumEntries(db, TBL_NAME);
		
		return count;
		
	}
	
	/**
	 * Returns every row in table order, or an empty list when the table is empty.
	 */
	public List<MyDownloadInfo> query(){
		
		db = getReadableDatabase();
		
		cursor=db.query(TBL_NAME, null, null, null, null, null, null);
		List<MyDownloadInfo> list = new ArrayList<MyDownloadInfo>();
		MyDownloadInfo info = null;
		
		if(cursor!=null){
			while(cursor.moveToNext()){
				info = new MyDownloadInfo();
				// Each index here must match the column order in CRT_TBL; adding or reordering
				// columns means updating all three query methods.
				info.setDlId(cursor.getLong(1));
				info.setAppId(cursor.getInt(2));
				info.setTn(cursor.getString(3));
				info.setPos(cursor.getString(4));
				info.setApk(cursor.getString(5));
				
				list.add(info);
			}
			cursor.close();
		}
		
		return list;
		
	}
	
	/**
	 * Because the loop overwrites info, this returns the last row whose dlid matches, or null when
	 * none match.
	 */
	public MyDownloadInfo query(long dlId){
		
		db = getReadableDatabase();
		
		cursor=db.query(TBL_NAME, null, col_dlid + "=" + dlId,
				null, null, null, null);
		
		MyDownloadInfo info = null;
		
		if(cursor!=null){
			while(cursor.moveToNext()){
				
				info = new MyDownloadInfo();
				info.setDlId(cursor.getLong(1));
				info.setAppId(cursor.getInt(2));
				info.setTn(cursor.getString(3));
				info.setPos(cursor.getString(4));
				info.setApk(cursor.getString(5));

			}
			cursor.close();
		}
		
		return info;
		
	}
	
	public MyDownloadInfo query(String apkName){
		
		db = getReadableDatabase();
		
		// The apk name is passed as a bound argument, so names with quotes need no escaping.
		cursor=db.query(TBL_NAME, null, col_apk + "=?",
				new String[]{ apkName }, null, null, null);
		
		MyDownloadInfo info = null;
		
		if(cursor!=null){
			while(cursor.moveToNext()){
				
				info = new MyDownloadInfo();
				info.setDlId(cursor.getLong(1));
				info.setAppId(cursor.getInt(2));
				info.setTn(cursor.getString(3));
				info.setPos(cursor.getString(4));
				info.setApk(cursor.getString(5));

			}
			cursor.close();
		}
		
		return info;
		
	}


	/**
	 * Removes every row whose dlid matches, including duplicates.
	 */
	public void delete(long dlId){
		
		if(db == null)
			db = getWritableDatabase();
		db.delete(TBL_NAME, col_dlid +"=?", 
				new String[]{ String.valueOf(dlId) });
		
	}
	
	/**
	 * Clears all rows but keeps the table, unlike drop(), which removes the table itself.
	 */
	public void delete(){
		if(db == null)
			db = getWritableDatabase();
		db.delete(TBL_NAME, null, null);
	}


	public void drop(){
		
		if(db == null)
			db = getWritableDatabase();
		db.execSQL("drop table if exists " + TBL_NAME);
		
	}
	
	public void setDb(SQLiteDatabase db){
		this.db=db;
	}
	
	@Override
	public void close(){
		
		if(cursor!=null)
			cursor.close();
		if(db!=null)
			db.close();
		
	}
	
	

}
