/*
 * Stores replies in the REPLY table through the shared DatabaseHelper. Writes go through
 * putContentValues, keyed on replyId; reads go through find, which maps rows by position in
 * COLUMNS, and first, which returns the first match or null. A topic's replies come either as the
 * newest PAGE or all of them, both ascending by replyId, and there are also an unread count and
 * topic-wide updates.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * 回帖 of 汇聊 (table REPLY), one row a replyId, oldest first.
 */
public class ReplyDB {

	/**
	 * find reads these by index, from 0 for id through 16 for level, so both must be changed
	 * together.
	 */
	private static final String COLUMNS = "id,replyId,topicId,userId,replyName,content,photo,attachment,date,isSend,isRead,msgKey,pathCode,authUserId,authUserName,delStatus,level";
	private DatabaseHelper openHelper;

	public ReplyDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(Reply bo) {
		openHelper.insert(openHelper.REPLY, putContentValues(bo));
	}

	/** The number of replies shown when a topic opens: the newest ones. */
	public static final int PAGE = 20;

	public void updateReply(Reply bo) {
		// Matches on replyId and rewrites every column except id.
		openHelper.update(openHelper.REPLY, putContentValues(bo), "replyId=?", new String[] { String.valueOf(bo.getReplyId()) });
	}

	public Reply findReplyByReplyId(int replyId) {
		return first("where replyId=?", new String[] { String.valueOf(replyId) });
	}

	/** The newest PAGE replies of a topic, oldest first. */
	public List<Reply> findReplyListByTopicId(int topicId) {
		// The subquery takes the PAGE rows with the highest replyId, and the outer query orders
		// them ascending. Example: replyIds 1 to 25 give 6 to 25, while a topic with 12 replies
		// returns all 12. PAGE is a constant int written into the SQL text; only topicId is bound.
		return find("where id in (select id from " + openHelper.REPLY + " where topicId=? order by replyId desc limit " + PAGE
				+ ") order by replyId", new String[] { String.valueOf(topicId) });
	}

	/** All replies of a topic, oldest first. */
	public List<Reply> findAllReplyListByTopicId(int topicId) {
		return find("where topicId=? order by replyId", new String[] { String.valueOf(topicId) });
	}

	/** The number of replies with isRead as given (0: unread). */
	public int findAllRepayNum(int isRead) {
		// Counts across all topics; a row whose isRead is null matches no value given here.
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.REPLY + " where isRead=?",
				new String[] { String.valueOf(isRead) });
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	public void updateAllReplyToIsRead(int topicId) {
		ContentValues cv = new ContentValues();
		cv.put("isRead", 1);
		// Every reply of the topic is marked read, whoever wrote it.
		openHelper.update(openHelper.REPLY, cv, "topicId=?", new String[] { String.valueOf(topicId) });
	}

	private ContentValues putContentValues(Reply bo) {
		ContentValues cv = new ContentValues();
		cv.put("replyId", bo.getReplyId());
		cv.put("topicId", bo.getTopicId());
		cv.put("userId", bo.getUserId());
		cv.put("replyName", bo.getReplyName());
		cv.put("content", bo.getContent());
		cv.put("photo", bo.getPhoto());
		cv.put("attachment", bo.getAttachment());
		cv.put("date", bo.getDate());
		cv.put("isSend", bo.getIsSend());
		cv.put("isRead", bo.getIsRead());
		cv.put("msgKey", bo.getMsgKey());
		cv.put("pathCode", bo.getPathCode());
		cv.put("authUserId", bo.getAuthUserId());
		cv.put("authUserName", bo.getAuthUserName());
		cv.put("delStatus", bo.getDelStatus());
		cv.put("level", bo.getLevel());
		return cv;
	}

	private List<Reply> find(String where, String[] args) {
		List<Reply> list = new ArrayList<Reply>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.REPLY + " " + where, args);
		while (cursor.moveToNext()) {
			int i = 0;
			Reply bo = new Reply();
			bo.setId(cursor.getInt(i++));
			bo.setReplyId(cursor.getInt(i++));
			bo.setTopicId(cursor.getInt(i++));
			bo.setUserId(cursor.getInt(i++));
			bo.setReplyName(cursor.getString(i++));
			bo.setContent(cursor.getString(i++));
			bo.setPhoto(cursor.getString(i++));
			bo.setAttachment(cursor.getString(i++));
			bo.setDate(cursor.getString(i++));
			bo.setIsSend(cursor.getInt(i++));
			bo.setIsRead(cursor.getInt(i++));
			bo.setMsgKey(cursor.getString(i++));
			bo.setPathCode(cursor.getString(i++));
			bo.setAuthUserId(cursor.getInt(i++));
			bo.setAuthUserName(cursor.getString(i++));
			bo.setDelStatus(cursor.getString(i++));
			bo.setLevel(cursor.getString(i++));
			list.add(bo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns null when no row matches.
	 */
	private Reply first(String where, String[] args) {
		List<Reply> list = find(where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Closes (1) or opens the replies of a topic. */
	public void updateReplyCloseState(int topicId, int isClose) {
		ContentValues cv = new ContentValues();
		cv.put("isClose", isClose);
		openHelper.update(openHelper.REPLY, cv, "topicId=?", new String[] { String.valueOf(topicId) });
	}
}
