/*
 * Keeps the user's groups in the GROUP table through the shared DatabaseHelper. insert and
 * updateGroup write name, logo and type, with groupId as the key, and find maps query rows back to
 * Group objects by column position.
 */
package com.privaria.beauty.wechat.db;

import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups (群) of 汇聊 the user belongs to (table GROUP_TABLE); type 1 open (公开), 2 department (部门).
 */
public class GroupDB {

	private DatabaseHelper openHelper;

	public GroupDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(Group bo) {
		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put("groupId", bo.getGroupId());
		cv.put("groupName", bo.getGroupName());
		cv.put("logo", bo.getLogo());
		cv.put("type", bo.getType());
		openHelper.insert(openHelper.GROUP, cv);
	}

	/**
	 * Returned in ascending id order; args is null because the query has no placeholders.
	 */
	public List<Group> findGroupList() {
		return find("order by id", null);
	}

	public Group findGroupByGroupId(int groupId) {
		List<Group> list = find("where groupId=?", new String[] { String.valueOf(groupId) });
		// Returns null when no row has this groupId, and otherwise the first matching row.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Group> find(String where, String[] args) {
		List<Group> list = new ArrayList<Group>();
		Cursor cursor = openHelper.query("select id,groupId,groupName,logo,type from " + openHelper.GROUP + " " + where, args);
		while (cursor.moveToNext()) {
			Group bo = new Group();
			bo.setId(cursor.getInt(0));
			bo.setGroupId(cursor.getInt(1));
			bo.setGroupName(cursor.getString(2));
			bo.setLogo(cursor.getString(3));
			bo.setType(cursor.getInt(4));
			list.add(bo);
		}
		cursor.close();
		return list;
	}

	public void updateGroup(Group bo) {
		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put("groupName", bo.getGroupName());
		cv.put("logo", bo.getLogo());
		cv.put("type", bo.getType());
		// groupId only selects the rows to change and is not itself rewritten.
		openHelper.update(openHelper.GROUP, cv, "groupId=?", new String[] { String.valueOf(bo.getGroupId()) });
	}

	public void delete(int groupId) {
		// Removes every row that has this groupId.
		openHelper.delete(openHelper.GROUP, "groupId=?", new String[] { String.valueOf(groupId) });
	}
}
