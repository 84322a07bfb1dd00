/*
 * Stores and reads the user rows of ORG_USER. Id lists are put into the SQL text only after
 * PublicUtils.isIntegerArray accepts them, and single-id and list lookups share
 * findOrgUserListByUserId. findOrgUserListByAuth builds its filter step by step from the search
 * right, org ids, user ids and a name part. Every read maps rows through putUser in COLUMNS order.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户 (table ORG_USER), filled by OrgParser.
 */
public class OrgUserDB {

	/**
	 * putUser reads by position in this order, so a change here must be matched there.
	 */
	private static final String COLUMNS = "id,userId,userName,orgId,pid,orgCode,roleId,roleName,authSearch,authOrgId,purview";
	private DatabaseHelper openHelper;

	public OrgUserDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertOrgUser(OrgUser user) {
		ContentValues cv = new ContentValues();
		cv.put("userId", user.getUserId());
		cv.put("userName", user.getUserName());
		cv.put("orgId", user.getOrgId());
		cv.put("pid", user.getPid());
		cv.put("orgCode", user.getOrgCode());
		cv.put("roleId", user.getRoleId());
		cv.put("roleName", user.getRoleName());
		cv.put("authSearch", user.getAuthSearch());
		cv.put("authOrgId", user.getAuthOrgId());
		cv.put("purview", user.getPurview());
		openHelper.insert(openHelper.ORG_USER_TABLE, cv);
	}

	public OrgUser findUserByUserId(int userId) {
		// The int becomes a one-element list, for example 12 becomes in(12); the first row
		// returned wins and no row gives null.
		List<OrgUser> list = findOrgUserListByUserId(String.valueOf(userId));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The users of a comma separated id list, as findOrgUserListByUserId. */
	public List<OrgUser> findOrgUserByUserId(String userIds) {
		return findOrgUserListByUserId(userIds);
	}

	/** The users of a comma separated id list, e.g. "3,5". */
	public List<OrgUser> findOrgUserListByUserId(String userIds) {
		List<OrgUser> list = new ArrayList<OrgUser>();
		// A list the check rejects returns an empty list without querying.
		if (PublicUtils.isIntegerArray(userIds)) {
			Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.ORG_USER_TABLE
					+ " where userId in(" + userIds + ")", null);
			while (cursor.moveToNext()) {
				list.add(putUser(cursor));
			}
			cursor.close();
		}
		return list;
	}

	public boolean isEmpty() {
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.ORG_USER_TABLE, null);
		// count(*) always returns a row, so this is true only for a count of 0.
		boolean empty = cursor.moveToNext() && cursor.getInt(0) == 0;
		cursor.close();
		return empty;
	}

	/** Removes the users of a comma separated id list. */
	public void removeByUserId(String userIds) {
		if (PublicUtils.isIntegerArray(userIds)) {
			// Nothing is deleted when the list is rejected.
			openHelper.execSQL("delete from " + openHelper.ORG_USER_TABLE + " where userId in(" + userIds + ")");
		}
	}

	public void removeAll() {
		openHelper.delete(openHelper.ORG_USER_TABLE, null, null);
	}

	/**
	 * The users a search right allows, narrowed by a name part: a null auth allows all, an
	 * authOrgId keeps the users of those org ids (comma separated). userIds, when given, keeps
	 * only those users.
	 */
	public List<OrgUser> findOrgUserListByAuth(Integer auth, String authOrgId, String fuzzy, String userIds) {
		// With "1=1" as the starting condition, each filter can append " and ..." without tracking
		// whether it comes first.
		StringBuilder sql = new StringBuilder("select " + COLUMNS + " from " + openHelper.ORG_USER_TABLE + " where 1=1");
		List<String> args = new ArrayList<String>();
		// The org filter applies only when auth is non-null and authOrgId is an accepted list;
		// otherwise users of every org match. Example: auth 1, authOrgId "3,5" and fuzzy "li" give
		// "where 1=1 and orgId in(3,5) and userName like ?" bound to "%li%".
		if (auth != null && PublicUtils.isIntegerArray(authOrgId)) {
			sql.append(" and orgId in(" + authOrgId + ")");
		}
		if (PublicUtils.isIntegerArray(userIds)) {
			sql.append(" and userId in(" + userIds + ")");
		}
		// The name part is bound as an argument; null or empty skips it, and any % or _ it
		// contains still act as LIKE wildcards.
		if (fuzzy != null && fuzzy.length() > 0) {
			sql.append(" and userName like ?");
			args.add("%" + fuzzy + "%");
		}
		List<OrgUser> list = new ArrayList<OrgUser>();
		// With no name part the argument array is empty, which matches the query's zero
		// placeholders.
		Cursor cursor = openHelper.query(sql.toString(), args.toArray(new String[0]));
		while (cursor.moveToNext()) {
			list.add(putUser(cursor));
		}
		cursor.close();
		return list;
	}

	private OrgUser putUser(Cursor cursor) {
		int i = 0;
		OrgUser user = new OrgUser();
		user.setId(cursor.getInt(i++));
		// NULL stays null here because getInt would read it as 0; i is advanced separately since
		// it is used twice.
		user.setUserId(cursor.isNull(i) ? null : cursor.getInt(i));
		i++;
		user.setUserName(cursor.getString(i++));
		user.setOrgId(cursor.isNull(i) ? null : cursor.getInt(i));
		i++;
		user.setPid(cursor.isNull(i) ? null : cursor.getInt(i));
		i++;
		user.setOrgCode(cursor.getString(i++));
		user.setRoleId(cursor.isNull(i) ? null : cursor.getInt(i));
		i++;
		user.setRoleName(cursor.getString(i++));
		user.setAuthSearch(cursor.isNull(i) ? null : cursor.getInt(i));
		i++;
		user.setAuthOrgId(cursor.getString(i++));
		user.setPurview(cursor.getString(i++));
		return user;
	}
}
