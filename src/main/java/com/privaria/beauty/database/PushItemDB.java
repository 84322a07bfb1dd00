/*
 * Stores the items of push messages in PUSH_ITEM and reads back the items of one message. insert
 * adds one row per call, and findPushItemByMsgId returns that message's rows in id order.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.PushItem;

import java.util.ArrayList;

/**
 * 推送消息的各项 (table PUSH_ITEM).
 */
public class PushItemDB {

	private DatabaseHelper openHelper;

	public PushItemDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(PushItem item) {
		ContentValues cv = new ContentValues();
		cv.put("msgId", item.getMsgId());
		cv.put("type", item.getType());
		cv.put("status", item.getStatus());
		cv.put("content", item.getContent());
		// id is left to the table and nothing removes duplicates, so the same item inserted twice
		// appears twice.
		openHelper.insert(openHelper.PUSH_ITEM_TABLE, cv);
	}

	/** The items of message msgId in the order they came. */
	public ArrayList<PushItem> findPushItemByMsgId(String msgId) {
		ArrayList<PushItem> list = new ArrayList<PushItem>();
		// The setters below read by position, so they must follow this column order.
		Cursor cursor = openHelper.query("select id,msgId,type,status,content from " + openHelper.PUSH_ITEM_TABLE
				+ " where msgId=? order by id", new String[] { msgId });
		while (cursor.moveToNext()) {
			PushItem item = new PushItem();
			item.setId(cursor.getInt(0));
			item.setMsgId(cursor.getString(1));
			item.setType(cursor.getInt(2));
			item.setStatus(cursor.getString(3));
			item.setContent(cursor.getString(4));
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
