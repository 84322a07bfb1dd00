/*
 * Stores like records (Zan) in the ZAN table and reads them back through the DatabaseHelper from
 * getInstance. insert turns an object into columns with putContentValues. Each query builds its
 * SQL as text, runs it through openHelper.query and converts every cursor row with putZan, which
 * reads the columns by position. Apart from findZanList, the queries filter on topicId and
 * replayId and may narrow further to one zanId or userId.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.Zan;

import java.util.ArrayList;
import java.util.List;

public class ZanDB {
	/**
	 * Comes from DatabaseHelper.getInstance, not a new helper per ZanDB, and serves both the
	 * writable database used by insert and the query and execSQL calls.
	 */
	private DatabaseHelper openHelper;
	
	public ZanDB(Context context){
		openHelper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * 增加
	 */
	public void insert(Zan bo){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues cv = putContentValues(bo);
		// The id column is not written here; putZan reads it back as a nullable value.
		db.insert("ZAN", null, cv);
	}
	
	/**
	 * 查询所有赞表中的数据
	 */
	public List<Zan> findZanList(){
		List<Zan> list = new ArrayList<Zan>();
		Zan bo = null;
		StringBuffer sql = new StringBuffer();
		// "where 1=1" adds no condition, so every row of ZAN is returned; an empty table gives an
		// empty list, never null.
		sql.append(" select * from ")
			.append("ZAN")
			.append(" where 1=1")
			;
			
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				bo = putZan(cursor);
				list.add(bo);
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}
	/**
	 * 根据主题ID和话题ID查询赞表的数据
	 */
	public List<Zan> findZanListByReply(int topicId, int replayId){
		List<Zan> list = new ArrayList<Zan>();
		Zan bo = null;
		StringBuffer sql = new StringBuffer();
		// Both ids are appended as ints into the SQL text. Rows are sorted by date in descending
		// order and capped at 10, so 15 matching rows return the 10 with the greatest date values.
		sql.append(" select * from ")
			.append("ZAN")
			.append(" where topicId = ")
			.append(topicId)
			.append(" and replayId = ")
			.append(replayId)
			.append(" order by date desc limit 10")
			;
			
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				bo = putZan(cursor);
				list.add(bo);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据主题ID，话题ID，赞ID查询某一条赞信息
	 */
	public Zan findZan(int topicId, int replyId, int zanId){
		Zan bo = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ")
			.append("ZAN")
			.append(" where topicId = ")
			.append(topicId)
			.append(" and replayId = ")
			.append(replyId)
			.append(" and zanId = ")
			.append(zanId)
			;
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor!=null&&cursor.getCount()>0){
			// If several rows match, each overwrites bo and the last row the cursor returns wins;
			// no match returns null.
			while(cursor.moveToNext()){
				bo = putZan(cursor);
			}
		}
		cursor.close();
		return bo;
	}
	
	/**
	 * Same lookup as findZan but keyed by userId, which tells whether a given user has a row for
	 * this topic and reply; returns null when none does.
	 */
	public Zan findZanByUserId(int topicId, int replyId, int userId){
		Zan bo = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ")
			.append("ZAN")
			.append(" where topicId = ")
			.append(topicId)
			.append(" and replayId = ")
			.append(replyId)
			.append(" and userId = ")
			.append(userId)
			;
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor!=null&&cursor.getCount()>0){
			while(cursor.moveToNext()){
				bo = putZan(cursor);
			}
		}
		cursor.close();
		return bo;
	}
	
	/**
	 * Removes every row of ZAN, whatever its topic or reply.
	 */
	public void deleteAll(){
		String sql = "delete from "+"ZAN";
		openHelper.execSQL(sql);
	}
	
	/**
	 * These column names must be the ones putZan reads by position; id is left out.
	 */
	private ContentValues putContentValues(Zan bo){
		ContentValues cv = new ContentValues();
		cv.put("zanId", bo.getZanId());
		cv.put("topicId", bo.getTopicId());
		cv.put("replayId", bo.getReplayId());
		cv.put("userId", bo.getUserId());
		cv.put("date", bo.getDate());
		cv.put("isSend", bo.getIsSend());
		cv.put("userName", bo.getUserName());
		
		return cv;
	}
	
	/**
	 * Reads by index, so it relies on select * giving id at index 0, then zanId, topicId,
	 * replayId, userId, date, isSend and userName in that order; a reordered table would shift
	 * every field. Only id is checked for NULL.
	 */
	private Zan putZan(Cursor cursor){
		int index = 0;
		Zan bo = new Zan();
		bo.setId(cursor.isNull( index ) ? null : cursor.getInt( index ));
		bo.setZanId(cursor.getInt(++index));
		bo.setTopicId(cursor.getInt(++index));
		bo.setReplayId(cursor.getInt(++index));
		bo.setUserId(cursor.getInt(++index));
		bo.setDate(cursor.getString(++index));
		bo.setIsSend(cursor.getInt(++index));
		bo.setUserName(cursor.getString(++index));
		
		return bo;
	}
}
