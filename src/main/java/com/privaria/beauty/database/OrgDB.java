/*
 * Reads and writes organization rows in the ORG table through a DatabaseHelper, building SQL text
 * by concatenation and turning each result row into an Org by column position in putOrg. Lookups
 * that take an id list run only when PublicUtils.isIntegerArray accepts the string, and name
 * filters double single quotes before embedding them. Lists fetched by level or parent are sorted
 * with the comparator field. isHasOrg inspects the FUNC and VISIT_FUNC tables instead of ORG.
 * storeExpandOrg loads the current user's OrgUser through OrgUserDB and SharedPreferencesUtil,
 * then matches orgs by code.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class OrgDB {

	private String TAG = "orgDB";

	private DatabaseHelper openHelper;

	public OrgDB(Context context) {
		// The helper comes from getInstance rather than a constructor, so every OrgDB uses
		// whatever helper that call returns.
		this.openHelper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * 保存一个org ，不能保存子org
	 * @param org
	 */
	public void insertOrg(Org org) {
		// No id value is put here, so the first column that putOrg reads back is left to the
		// table.
		ContentValues cv = putContentValues(org);
		openHelper.insert(openHelper.ORG,cv);
	}
	
	/**
	 * 根据权限id 获取org
	 * @param orgId
	 * @return
	 */
	public List<Org> findOrgByOrgId(String orgId) {
		List<Org> orgs = new ArrayList<Org>();
		// The id string is spliced straight into the IN list, so "3,7" gives where orgId in(3,7).
		// If the check rejects the string, no query runs and the list stays empty.
		if(PublicUtils.isIntegerArray(orgId)) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ").append(openHelper.ORG);
			sql.append(" where orgId in(").append(orgId).append(")");
			Cursor cursor = openHelper.query(sql.toString(), null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					orgs.add(putOrg(cursor));
				}
			}
			cursor.close();
		}
		return orgs;
	}
	
	/**
	 * 根据权限id 获取org
	 * @param orgIdStr
	 * @return
	 */
	public ArrayList<Org> findOrgListByOrgIds(String orgIdStr) {
		// Same query as findOrgByOrgId(String), but the result is typed as ArrayList.
		ArrayList<Org> list = new ArrayList<Org>();
		if(PublicUtils.isIntegerArray(orgIdStr)) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ").append(openHelper.ORG);
			sql.append(" where orgId in (").append(orgIdStr).append(")");
			Cursor cursor = openHelper.query(sql.toString(), null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					list.add(putOrg(cursor));
				}
			}
			cursor.close();
		}
		return list;
	}
	
	public Org findParentOrgByUserId(int userId){
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append(openHelper.ORG);
		// The nested subqueries go from userId to that user's orgId in ORG_USER, then to that
		// org's parentId, then to the parent's row. A miss at any step leaves org null.
		sql.append(" where orgId = (select parentId from ").append(openHelper.ORG);
		sql.append(" where orgId=").append("(select orgId from ").append(openHelper.ORG_USER) ;
		sql.append(" where userId=").append(userId).append("))");
		Cursor cursor = openHelper.query(sql.toString(), null);
		Org org = null;
		// Only the first matching row is mapped; any further rows are ignored.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			org = putOrg(cursor);
		}
		cursor.close();
		return org;
	}
	
	public Org findOrgByOrgId(int orgId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.ORG);
		sql.append(" where orgId=").append(orgId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		Org org = null;
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			org = putOrg(cursor);
		}
		cursor.close();
		return org;
	}
	
	public Org findOrgByUserId(int userId){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.ORG);
		sql.append(" where orgId=").append("(select orgId from ").append(openHelper.ORG_USER) ;
		sql.append(" where userId=").append(userId).append(")");
		Cursor cursor = openHelper.query(sql.toString(), null);
		Org org = null;
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			org = putOrg(cursor);
		}
		cursor.close();
		return org;
	}
	
	public List<Org> findOrgListByOrgLevel(String orgLevel,String fuzzySearch,String queryWhereForDid){
		List<Org> list = new ArrayList<Org>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.ORG);
		// orgLevel is appended bare, so SQL reads it as an expression; "2" gives where orgLevel=2.
		sql.append(" where orgLevel="+orgLevel);
		if(!TextUtils.isEmpty(fuzzySearch)){
			// Quotes are doubled, so O'Neil becomes '%O''Neil%'. Percent and underscore in the
			// input still act as LIKE wildcards.
			sql.append(" and orgName ").append(" like ").append("'%").append(fuzzySearch.replace("'", "''")).append("%'");
		}
		// A filter string that fails the integer check is dropped without notice, which widens the
		// result instead of emptying it.
		if(!TextUtils.isEmpty(queryWhereForDid) && PublicUtils.isIntegerArray(queryWhereForDid)){
			sql.append(" and ").append("orgId in (").append(queryWhereForDid).append(")");
		}
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(putOrg(cursor));
			}
		}
		cursor.close();
		// Sorting in Java with the collator gives a name order that SQLite's default text
		// comparison would not give.
		Collections.sort(list,comparator);
		return list;
	}
	
	public List<Org> findOrgListByOrgParentId(String orgRelation,String fuzzySearch,String queryWhereForDid){
		List<Org> list = new ArrayList<Org>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.ORG);
		// orgRelation is not checked, so it must already be a valid IN list such as "1,4".
		sql.append(" where parentId in (").append(orgRelation).append(" )");
		if(!TextUtils.isEmpty(fuzzySearch)){
			sql.append(" and orgName ").append(" like ").append("'%").append(fuzzySearch.replace("'", "''")).append("%'");
		}
		if(!TextUtils.isEmpty(queryWhereForDid) && PublicUtils.isIntegerArray(queryWhereForDid)){
			sql.append(" and ").append("orgId in (").append(queryWhereForDid).append(")");
		}
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(putOrg(cursor));
			}
		}
		cursor.close();
		Collections.sort(list,comparator);
		return list;
	}

	public List<Org> findOrgListByParentIds(String parentIds, String fuzzySearch) {
		List<Org> list = new ArrayList<Org>();
		StringBuffer sql = new StringBuffer();
		// The 1=1 clause lets each optional filter start with " and". With both arguments empty,
		// every org is returned.
		sql.append("select * from ").append(openHelper.ORG).append(" where 1=1");
		if(!TextUtils.isEmpty(parentIds)){
			sql.append(" and parentId in (").append(parentIds).append(")");
		}
		if(!TextUtils.isEmpty(fuzzySearch)){
			sql.append(" and orgName ").append(" like ").append("'%").append(fuzzySearch.replace("'", "''")).append("%'");
		}
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(putOrg(cursor));
			}
		}
		cursor.close();
		Collections.sort(list, comparator);
		return list;
	}
	
	
	public int findMaxLevel(){
		StringBuffer sql = new StringBuffer();
		sql.append("select orgLevel from ").append(openHelper.ORG);
		// Sorting by length first ranks text levels numerically, so "10" beats "9". getInt then
		// reads the text as a number.
		sql.append(" order by length(orgLevel) desc,orglevel desc limit 1");
		Cursor cursor = openHelper.query(sql.toString(), null);
		int max = 0;
		// An empty table yields no row, so 0 is returned.
		if(cursor.moveToNext()){
			max = cursor.getInt(0);
		}
		cursor.close();
		return max;
	}
	
	/**
	 * 判断组织表是否为空
	 * @return true 表中无数据，false 表中有数据
	 */
	public boolean isEmpty() {
		// count(*) always yields exactly one row, so the flag depends only on whether the count is
		// zero.
		String sql = "select count(*) from " + openHelper.ORG;
		Cursor cursor = openHelper.query(sql, null);
		boolean flag = false;
		if(cursor.moveToNext()){
			if(cursor.getInt(0)>0){
				flag = false;
			}else{
				flag = true;
			}
		}
		cursor.close();
		return flag;
	}
	
	private ContentValues putContentValues(Org org) {
		ContentValues cv = new ContentValues();
		cv.put("orgId", org.getOrgId());
		cv.put("orgName", org.getOrgName());
		cv.put("orgLevel", org.getOrgLevel());
		cv.put("parentId", org.getParentId());
		cv.put("code", org.getCode());
		return cv;
	}
	
	/**
	 * Relies on select * returning columns in the order id, orgId, orgName, orgLevel, parentId,
	 * code. Reordering the table would mismatch every field. isNull keeps SQL NULL as null instead
	 * of the 0 that getInt would return.
	 */
	private Org putOrg(Cursor cursor) {
		int index = 0;
		Org org = new Org();
		org.setId(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		org.setOrgId(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		org.setOrgName(cursor.getString(index++));
		org.setOrgLevel(cursor.getString(index++));
		org.setParentId(cursor.getString(index++));
		org.setCode(cursor.getString(index++));
		return org;
	}
	
	public void removeByOrgId(String orgId) {
		if(PublicUtils.isIntegerArray(orgId)){
			StringBuffer sql = new StringBuffer();
			// Same integer-list guard as the lookups. A rejected string deletes nothing.
			sql.append("delete from ").append(openHelper.ORG).append(" where orgId in(").append(orgId).append(")");
			openHelper.execSQL(sql.toString());
		}
	}
	
	public void removeAll(){
		// A null where clause removes every row in the table.
		openHelper.delete(openHelper.ORG, null, null);
	}


	public Org findOrgByOrgName(String orgName) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.ORG);
		Org org = null;
		// An empty name skips the query and returns null. Otherwise the first exact match wins.
		if(!TextUtils.isEmpty(orgName)){
			sql.append(" where orgName ").append(" = ").append("'").append(orgName.replace("'", "''")).append("'");
			Cursor cursor = openHelper.query(sql.toString(), null);
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				org = putOrg(cursor);
			}
			cursor.close();
		}
		return org;
	}
	
	/**
	 * 查询所有的组织是否有权限选择
	 * @return
	 */
	public boolean isHasOrg() {
		// Queries the database object directly through rawQuery instead of going through
		// openHelper.query like the other methods.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		StringBuffer sql = new StringBuffer();
		// Any FUNC row whose type is not 35 and whose orgOption is 1 answers true. VISIT_FUNC is
		// consulted only when FUNC has no such row.
		sql.append(" select * from ").append(openHelper.FUNC).append(" where type <> ").append(35).append(" and orgOption = ").append(1);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		boolean flag = false;
		if (cursor.getCount() > 0) {
			flag =  true;
		}else{
			StringBuffer visitSql = new StringBuffer();
			visitSql.append(" select * from ").append(openHelper.VISIT_FUNC).append(" where type <> ").append(35).append(" and orgOption = ").append(1);
			Cursor viositCursor = db.rawQuery(visitSql.toString(), null);
			if (viositCursor.getCount() > 0) {
				flag =  true;
			}
			viositCursor.close();
		}
		cursor.close();
		return flag;
	}
	
	/**
	 * 该方法获取门店分类或人员下所属的门店
	 * @param context
	 * @param fuuzy
	 * @return
	 */
	public List<Org> storeExpandOrg(Context context,String fuuzy){
		List<Org> list=new ArrayList<Org>();
		OrgUserDB orgUserDB=new OrgUserDB(context);
		// With no OrgUser stored for the saved user id, nothing is queried and an empty list is
		// returned.
		OrgUser orgUser=orgUserDB.findUserByUserId(SharedPreferencesUtil.getInstance(context).getUserId());
		//代表是人员
		if(orgUser!=null){
			StringBuffer sql=new StringBuffer();
			// Matching is by substring, so the code "1-5" also matches "1-5-9" and "11-5".
			sql.append(" select * from ").append("ORG").append(" where code like '%").append(orgUser.getOrgCode()).append("%'");
			if(!TextUtils.isEmpty(fuuzy)){
				sql.append(" and orgName like '%").append(fuuzy.replace("'", "''")).append("%'");
			}
			Cursor cursor=openHelper.query(sql.toString(), null);
			if(cursor!=null){
				if(cursor.getCount()>0){
					while(cursor.moveToNext()){
						Org org=putOrg(cursor);
						list.add(org);
					}
				}
				cursor.close();
			}
			// The fallback widens the search to the parent's code only when the user's own code
			// matched nothing.
			if(list.isEmpty()){
				//父级所属的Code
				String userPCode=orgUser.getOrgCode().replace("-"+orgUser.getOrgId(), "");
				StringBuffer parentSql=new StringBuffer();
				parentSql.append(" select * from ").append("ORG").append(" where code like '%").append(userPCode).append("%'");
				if(!TextUtils.isEmpty(fuuzy)){
					parentSql.append(" and orgName like '%").append(fuuzy.replace("'", "''")).append("%'");
				}
				Cursor parentCursor = openHelper.query(parentSql.toString(),null);
				if(parentCursor!=null){
					if(parentCursor.getCount()>0){
						while(parentCursor.moveToNext()){
							Org org = putOrg(parentCursor);
							list.add(org);
						}
					}
					parentCursor.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Orders org lists by name using Chinese-locale collation instead of raw character codes. A
	 * null org or an empty name sorts after orgs that have a name.
	 */
	Comparator<Org> comparator = new Comparator<Org>() {
		// A single Collator serves every compare call on this comparator instance.
		private Collator collator = Collator.getInstance(Locale.CHINA);
		@Override
		public int compare(Org lhs, Org rhs) {
			boolean lhsEmpty = lhs == null || TextUtils.isEmpty(lhs.getOrgName());
			boolean rhsEmpty = rhs == null || TextUtils.isEmpty(rhs.getOrgName());
			if (lhsEmpty || rhsEmpty) {
				// Two empty entries compare equal. An empty left side returns 1, so it sorts after
				// the right side.
				return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1);
			}
			return collator.compare(lhs.getOrgName(), rhs.getOrgName());
		}
	};

}
