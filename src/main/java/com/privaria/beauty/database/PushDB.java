/*
 * Keeps the push message rows of PUSH, addressed by msgId. insertPush adds a row and updatePush
 * rewrites queueId, createDate and isFinish of the rows with that msgId. The readers all go
 * through find, which appends a where fragment to one fixed select and sorts by id.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Push;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息 (table PUSH).
 */
public class PushDB {

	private DatabaseHelper openHelper;

	public PushDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertPush(Push push) {
		ContentValues cv = new ContentValues();
		cv.put("queueId", push.getQueueId());
		cv.put("msgId", push.getMsgId());
		cv.put("createDate", push.getCreateDate());
		cv.put("isFinish", push.getIsFinish());
		openHelper.insert(openHelper.PUSH_TABLE, cv);
	}

	public void updatePush(Push push) {
		ContentValues cv = new ContentValues();
		cv.put("queueId", push.getQueueId());
		cv.put("createDate", push.getCreateDate());
		cv.put("isFinish", push.getIsFinish());
		// msgId itself is left unchanged, and every row holding that msgId is updated.
		openHelper.update(openHelper.PUSH_TABLE, cv, "msgId=?", new String[] { push.getMsgId() });
	}

	public Push findPushByMsgId(String msgId) {
		// If several rows share the msgId, the one with the lowest id is returned; no row gives
		// null.
		List<Push> list = find(" where msgId=?", new String[] { msgId });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Push> findAllPush() {
		// An empty fragment and no arguments read every row.
		return find("", null);
	}

	/** The messages whose items are all handled (isFinish 1). */
	public List<Push> findAllPushIsFinish() {
		return find(" where isFinish=1", null);
	}

	private List<Push> find(String where, String[] args) {
		List<Push> list = new ArrayList<Push>();
		// The fragment must begin with a space, and args must match its placeholders; columns are
		// then read by position in this select order.
		Cursor cursor = openHelper.query("select id,queueId,msgId,createDate,isFinish from " + openHelper.PUSH_TABLE
				+ where + " order by id", args);
		while (cursor.moveToNext()) {
			Push push = new Push();
			push.setId(cursor.getInt(0));
			push.setQueueId(cursor.getString(1));
			push.setMsgId(cursor.getString(2));
			push.setCreateDate(cursor.getString(3));
			push.setIsFinish(cursor.getInt(4));
			list.add(push);
		}
		cursor.close();
		return list;
	}
}
