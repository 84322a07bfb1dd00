/*
 * Stores private messages in the PERSONAL_WECHAT table through the shared DatabaseHelper. It
 * serves one conversation between two users, the latest message of each conversation, the unread
 * count, and marking one side of a conversation as read. A conversation is a pair of users in
 * either direction, so the queries match sender and receiver both ways.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.PersonalWechat;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊 messages (table PERSONAL_WECHAT), oldest first.
 */
public class PersonalWechatDB {

	private static final String COLUMNS = "id,sUserId,sUserName,dUserId,dUserName,content,photo,attachment,date,msgKey,groupKey,isRead";
	private DatabaseHelper openHelper;

	public PersonalWechatDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(PersonalWechat bo) {
		ContentValues cv = new ContentValues();
		cv.put("sUserId", bo.getsUserId());
		cv.put("sUserName", bo.getsUserName());
		cv.put("dUserId", bo.getdUserId());
		cv.put("dUserName", bo.getdUserName());
		cv.put("content", bo.getContent());
		cv.put("photo", bo.getPhoto());
		cv.put("attachment", bo.getAttachment());
		cv.put("date", bo.getDate());
		cv.put("msgKey", bo.getMsgKey());
		cv.put("groupKey", bo.getGroupKey());
		cv.put("isRead", bo.getIsRead());
		openHelper.insert(openHelper.PERSONAL_WECHAT, cv);
	}

	/** The messages between user userId and user myId, oldest first. */
	public List<PersonalWechat> findPersonalWechatList(int userId, int myId) {
		String u = String.valueOf(userId);
		String me = String.valueOf(myId);
		// The placeholders take u, me and then me, u, covering messages from userId to myId and
		// from myId to userId; results are ordered by date text, then by id.
		return find("where (sUserId=? and dUserId=?) or (sUserId=? and dUserId=?) order by date, id",
				new String[] { u, me, me, u });
	}

	/** The newest message of each conversation (each pair of users), newest first. */
	public List<PersonalWechat> findPersonalWechat() {
		// SQLite's two-argument min and max turn sender and receiver into an unordered pair, so
		// both directions fall in one group; the row with the highest id is taken, not the latest
		// date. Example: id 10 from user 3 to user 5 and id 12 from 5 to 3 both group as (3,5),
		// and id 12 is returned.
		return find("where id in (select max(id) from " + openHelper.PERSONAL_WECHAT
				+ " group by min(sUserId, dUserId), max(sUserId, dUserId)) order by date desc, id desc", null);
	}

	/** The number of unread messages. */
	public int findAllPersonalWechatCount() {
		// Counts rows with isRead 0 across every conversation; a null isRead is not counted.
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.PERSONAL_WECHAT + " where isRead=0", null);
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/** Marks read what user userId sent to user myId. */
	public void updateAllPersonalWechatToIsRead(int userId, int myId) {
		ContentValues cv = new ContentValues();
		cv.put("isRead", 1);
		// Only messages from userId to myId change; messages myId sent keep their isRead.
		openHelper.update(openHelper.PERSONAL_WECHAT, cv, "sUserId=? and dUserId=?",
				new String[] { String.valueOf(userId), String.valueOf(myId) });
	}

	private List<PersonalWechat> find(String where, String[] args) {
		List<PersonalWechat> list = new ArrayList<PersonalWechat>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.PERSONAL_WECHAT + " " + where, args);
		while (cursor.moveToNext()) {
			int i = 0;
			PersonalWechat bo = new PersonalWechat();
			bo.setId(cursor.getInt(i++));
			bo.setsUserId(cursor.getInt(i++));
			bo.setsUserName(cursor.getString(i++));
			bo.setdUserId(cursor.getInt(i++));
			bo.setdUserName(cursor.getString(i++));
			bo.setContent(cursor.getString(i++));
			bo.setPhoto(cursor.getString(i++));
			bo.setAttachment(cursor.getString(i++));
			bo.setDate(cursor.getString(i++));
			bo.setMsgKey(cursor.getString(i++));
			bo.setGroupKey(cursor.getString(i++));
			bo.setIsRead(cursor.getInt(i++));
			list.add(bo);
		}
		cursor.close();
		return list;
	}
}
