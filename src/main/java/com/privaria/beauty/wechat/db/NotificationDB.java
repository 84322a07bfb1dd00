/*
 * Stores notices in the NOTIFICATION table through the shared DatabaseHelper and serves four
 * queries: all notices, the kept ones, one notice by noticeId, and the unread count. Unlike find
 * in the other table classes, this find takes a whole SQL statement, so each query writes its own
 * select list from COLUMNS, and the mapping reads the columns in that order.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇聊的公告 (table NOTIFICATION), one row a noticeId, newest first.
 */
public class NotificationDB {

	private static final String COLUMNS = "id,noticeId,title,content,createOrg,creater,createDate,attachment,isAttach,isRead,isNoticed";
	private DatabaseHelper openHelper;

	public NotificationDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(Notification bo) {
		openHelper.insert(openHelper.NOTIFICATION, putContentValues(bo));
	}

	public void updateNotification(Notification bo) {
		openHelper.update(openHelper.NOTIFICATION, putContentValues(bo), "noticeId=?",
				new String[] { String.valueOf(bo.getNoticeId()) });
	}

	public void deleteNotification(int noticeId) {
		openHelper.delete(openHelper.NOTIFICATION, "noticeId=?", new String[] { String.valueOf(noticeId) });
	}

	/** All notices, newest first. */
	public List<Notification> findNotificationList() {
		// createDate is sorted as stored text, newest first, and id desc orders notices that share
		// a createDate.
		return find("select " + COLUMNS + " from " + openHelper.NOTIFICATION + " order by createDate desc, id desc", null);
	}

	/** The notices the user keeps (收藏). */
	public List<Notification> findNotifacationListByIsNoticed() {
		// Compares against the text '1'; rows written here never hold a null isNoticed, because
		// putContentValues stores "0" instead.
		return find("select " + COLUMNS + " from " + openHelper.NOTIFICATION
				+ " where isNoticed='1' order by createDate desc, id desc", null);
	}

	/** The notice with this noticeId, or null. */
	public Notification findNotifacationById(int noticeId) {
		List<Notification> list = find("select " + COLUMNS + " from " + openHelper.NOTIFICATION + " where noticeId=?",
				new String[] { String.valueOf(noticeId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The number of unread notices. */
	public int findAllNoticeNum() {
		// In SQL, isRead!='1' gives null rather than true when isRead is null, so the explicit
		// null test is needed for never-marked notices to count as unread. Example: values null,
		// '0' and '1' give a count of 2.
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.NOTIFICATION + " where isRead is null or isRead!='1'", null);
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	private ContentValues putContentValues(Notification bo) {
		ContentValues cv = new ContentValues();
		cv.put("noticeId", bo.getNoticeId());
		cv.put("title", bo.getTitle());
		cv.put("content", bo.getContent());
		cv.put("createOrg", bo.getCreateOrg());
		cv.put("creater", bo.getCreater());
		cv.put("createDate", bo.getCreateDate());
		cv.put("attachment", bo.getAttachment());
		cv.put("isAttach", bo.getIsAttach());
		cv.put("isRead", bo.getIsRead());
		// A missing isNoticed is stored as "0", so it is never null and never matches the
		// isNoticed='1' query.
		cv.put("isNoticed", bo.getIsNoticed() == null ? "0" : bo.getIsNoticed());
		return cv;
	}

	private List<Notification> find(String sql, String[] args) {
		List<Notification> list = new ArrayList<Notification>();
		Cursor cursor = openHelper.query(sql, args);
		while (cursor.moveToNext()) {
			int i = 0;
			Notification bo = new Notification();
			bo.setId(cursor.getInt(i++));
			bo.setNoticeId(cursor.getInt(i++));
			bo.setTitle(cursor.getString(i++));
			bo.setContent(cursor.getString(i++));
			bo.setCreateOrg(cursor.getString(i++));
			bo.setCreater(cursor.getString(i++));
			bo.setCreateDate(cursor.getString(i++));
			bo.setAttachment(cursor.getString(i++));
			bo.setIsAttach(cursor.getString(i++));
			bo.setIsRead(cursor.getString(i++));
			bo.setIsNoticed(cursor.getString(i++));
			list.add(bo);
		}
		cursor.close();
		return list;
	}
}
