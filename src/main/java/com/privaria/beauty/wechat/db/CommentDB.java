/*
 * Reads and writes Comment rows in the COMMENT table through the shared DatabaseHelper. Writes go
 * through putContentValues; reads go through find, which maps each cursor row by position, and
 * first narrows that to one row or null. Lookups are by commentId or by the reply's replyId.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.bo.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论 of 汇聊's replies (table COMMENT), oldest first.
 */
public class CommentDB {

	/**
	 * find reads columns by index in this exact order, so adding or moving a name here means
	 * changing find to match.
	 */
	private static final String COLUMNS = "id,commentId,topicId,replyId,cUserId,cUserName,dUserId,dUserName,comment,date,pathCode,msgKey,authUserId,authUserName,isSend";
	private DatabaseHelper openHelper;

	public CommentDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(Comment bo) {
		openHelper.insert(openHelper.COMMENT, putContentValues(bo));
	}

	public void updateComment(Comment bo) {
		// Matches on commentId, not id, and rewrites every column putContentValues fills; if
		// several rows share the commentId, all of them change.
		openHelper.update(openHelper.COMMENT, putContentValues(bo), "commentId=?", new String[] { String.valueOf(bo.getCommentId()) });
	}

	public Comment findCommentByCommentId(int commentId) {
		return first("where commentId=?", new String[] { String.valueOf(commentId) });
	}

	/** The comments of a reply, oldest first. */
	public List<Comment> findCommentListByReply(Reply reply) {
		// date is compared as stored text, and id breaks ties between comments with the same date.
		return find("where replyId=? order by date, id", new String[] { String.valueOf(reply.getReplyId()) });
	}

	/** The newest comment of a reply, or null. */
	public Comment findRecentCommentByRplayId(int replyId) {
		return first("where replyId=? order by date desc, id desc", new String[] { String.valueOf(replyId) });
	}

	/**
	 * id is not written, so an insert leaves it to the table and an update never changes it.
	 */
	private ContentValues putContentValues(Comment bo) {
		ContentValues cv = new ContentValues();
		cv.put("commentId", bo.getCommentId());
		cv.put("topicId", bo.getTopicId());
		cv.put("replyId", bo.getReplyId());
		cv.put("cUserId", bo.getcUserId());
		cv.put("cUserName", bo.getcUserName());
		cv.put("dUserId", bo.getdUserId());
		cv.put("dUserName", bo.getdUserName());
		cv.put("comment", bo.getComment());
		cv.put("date", bo.getDate());
		cv.put("pathCode", bo.getPathCode());
		cv.put("msgKey", bo.getMsgKey());
		cv.put("authUserId", bo.getAuthUserId());
		cv.put("authUserName", bo.getAuthUserName());
		cv.put("isSend", bo.getIsSend());
		return cv;
	}

	private List<Comment> find(String where, String[] args) {
		List<Comment> list = new ArrayList<Comment>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.COMMENT + " " + where, args);
		// i advances once per getter, so each getter reads the column at the same position in
		// COLUMNS: position 0 is id and position 14 is isSend.
		while (cursor.moveToNext()) {
			int i = 0;
			Comment bo = new Comment();
			bo.setId(cursor.getInt(i++));
			bo.setCommentId(cursor.getInt(i++));
			bo.setTopicId(cursor.getInt(i++));
			bo.setReplyId(cursor.getInt(i++));
			bo.setcUserId(cursor.getInt(i++));
			bo.setcUserName(cursor.getString(i++));
			bo.setdUserId(cursor.getInt(i++));
			bo.setdUserName(cursor.getString(i++));
			bo.setComment(cursor.getString(i++));
			bo.setDate(cursor.getString(i++));
			bo.setPathCode(cursor.getString(i++));
			bo.setMsgKey(cursor.getString(i++));
			bo.setAuthUserId(cursor.getInt(i++));
			bo.setAuthUserName(cursor.getString(i++));
			bo.setIsSend(cursor.getInt(i++));
			list.add(bo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns null when nothing matches; with several matches, the first row in the query's order
	 * wins.
	 */
	private Comment first(String where, String[] args) {
		List<Comment> list = find(where, args);
		return list.isEmpty() ? null : list.get(0);
	}
}
