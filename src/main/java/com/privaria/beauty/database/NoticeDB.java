package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告 (table NOTICE), newest first, read 20 at a time (more where notices share a createTime).
 */
public class NoticeDB {

	public static final int PAGE = 20;
	private static final String COLUMNS = "id,notifyId,noticeTitle,detailNotice,createUser,createOrg,createTime,isRead";
	private DatabaseHelper openHelper;

	public NoticeDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	/** Stores a notice; one already held (same notifyId) is replaced. */
	public void insertNotice(Notice notice) {
		openHelper.delete(openHelper.NOTICE_TABLE, "notifyId=?", new String[] { String.valueOf(notice.getNotifyId()) });
		ContentValues cv = new ContentValues();
		cv.put("notifyId", notice.getNotifyId());
		cv.put("noticeTitle", notice.getNoticeTitle());
		cv.put("detailNotice", notice.getDetailNotice());
		cv.put("createUser", notice.getCreateUser());
		cv.put("createOrg", notice.getCreateOrg());
		cv.put("createTime", notice.getCreateTime());
		cv.put("isRead", notice.getIsRead());
		openHelper.insert(openHelper.NOTICE_TABLE, cv);
	}

	/**
	 * The newest notices: PAGE, and those that share the last one's createTime, so that the next
	 * page (findNoticeByDate of that time) misses none.
	 */
	public List<Notice> findAllNotice() {
		return find("select " + COLUMNS + " from " + openHelper.NOTICE_TABLE
				+ " where createTime>=(select min(createTime) from (select createTime from " + openHelper.NOTICE_TABLE
				+ " order by createTime desc limit " + PAGE + ")) order by createTime desc, id desc", null);
	}

	/** The next PAGE notices older than createTime, with those that share the last one's createTime. */
	public List<Notice> findNoticeByDate(String createTime) {
		return find("select " + COLUMNS + " from " + openHelper.NOTICE_TABLE
				+ " where createTime<? and createTime>=(select min(createTime) from (select createTime from "
				+ openHelper.NOTICE_TABLE + " where createTime<? order by createTime desc limit " + PAGE
				+ ")) order by createTime desc, id desc", new String[] { createTime, createTime });
	}

	public int findUnreadCount() {
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.NOTICE_TABLE + " where isRead=0", null);
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	public void deleteNoticeById(String id) {
		openHelper.delete(openHelper.NOTICE_TABLE, "id=?", new String[] { id });
	}

	/** Sets the read state of the notice with this notifyId (1 read). */
	public void updateNoticeReadStateById(int notifyId, int isRead) {
		ContentValues cv = new ContentValues();
		cv.put("isRead", isRead);
		openHelper.update(openHelper.NOTICE_TABLE, cv, "notifyId=?", new String[] { String.valueOf(notifyId) });
	}

	private List<Notice> find(String sql, String[] args) {
		List<Notice> list = new ArrayList<Notice>();
		Cursor cursor = openHelper.query(sql, args);
		while (cursor.moveToNext()) {
			int i = 0;
			Notice notice = new Notice();
			notice.setId(cursor.getInt(i++));
			notice.setNotifyId(cursor.getInt(i++));
			notice.setNoticeTitle(cursor.getString(i++));
			notice.setDetailNotice(cursor.getString(i++));
			notice.setCreateUser(cursor.getString(i++));
			notice.setCreateOrg(cursor.getString(i++));
			notice.setCreateTime(cursor.getString(i++));
			notice.setIsRead(cursor.getInt(i++));
			list.add(notice);
		}
		cursor.close();
		return list;
	}
}
