/*
 * Stores the members of groups in the GROUP_USER table through the shared DatabaseHelper and reads
 * back the members of one group in ascending id order. putContentValues writes the rows, and find
 * maps them back by their position in COLUMNS.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.GroupUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of 汇聊's groups (table GROUP_USER).
 */
public class GroupUserDB {

	/**
	 * find reads the columns by index in this order, so the two must be changed together.
	 */
	private static final String COLUMNS = "id,groupId,userId,userName,photo";
	private DatabaseHelper openHelper;

	public GroupUserDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(GroupUser bo) {
		openHelper.insert(openHelper.GROUP_USER, putContentValues(bo));
	}

	public List<GroupUser> findGroupUserByGroupId(int groupId) {
		// An unknown groupId gives an empty list, not null.
		return find("where groupId=? order by id", new String[] { String.valueOf(groupId) });
	}

	private ContentValues putContentValues(GroupUser bo) {
		ContentValues cv = new ContentValues();
		cv.put("groupId", bo.getGroupId());
		cv.put("userId", bo.getUserId());
		cv.put("userName", bo.getUserName());
		cv.put("photo", bo.getPhoto());
		return cv;
	}

	/**
	 * id comes from the table and is read back here, while putContentValues never writes it.
	 */
	private List<GroupUser> find(String where, String[] args) {
		List<GroupUser> list = new ArrayList<GroupUser>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.GROUP_USER + " " + where, args);
		while (cursor.moveToNext()) {
			int i = 0;
			GroupUser bo = new GroupUser();
			bo.setId(cursor.getInt(i++));
			bo.setGroupId(cursor.getInt(i++));
			bo.setUserId(cursor.getInt(i++));
			bo.setUserName(cursor.getString(i++));
			bo.setPhoto(cursor.getString(i++));
			list.add(bo);
		}
		cursor.close();
		return list;
	}

	private GroupUser first(String where, String[] args) {
		List<GroupUser> list = find(where, args);
		return list.isEmpty() ? null : list.get(0);
	}
}
