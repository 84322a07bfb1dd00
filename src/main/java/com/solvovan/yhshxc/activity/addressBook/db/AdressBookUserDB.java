/*
 * Keeps a local SQLite table of address-book entries and turns its rows into AdressBookUser
 * objects. Writes go through insert, the update methods and deleteAll. Reads build SQL against the
 * table name held by the shared DatabaseHelper, then map each cursor row by column position in
 * putAdressBookUser. Organization position is stored in oc and op as dash-separated paths, so many
 * lookups match substrings of oc, and findAllOrgBook cuts those paths down to one level. Several
 * user lists leave out the signed-in user, whose id comes from SharedPreferencesUtil, and sort the
 * rest by name with a Chinese-locale collator.
 */
package com.solvovan.yhshxc.activity.addressBook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AdressBookUserDB {

	/**
	 * Shared singleton helper. It supplies the table name, the query and execSQL calls, and the
	 * database handles for every method here.
	 */
	private DatabaseHelper openHelper;
	/**
	 * Kept only to look up the signed-in user id through SharedPreferencesUtil when filtering
	 * lists.
	 */
	private Context context;
	public AdressBookUserDB(Context context) {
		this.context = context;
		openHelper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Orders entries by un using Chinese-locale collation. Null entries and empty names sort after
	 * all named entries and tie with each other, so they gather at the end of a sorted list.
	 */
	Comparator<AdressBookUser> comparator = new Comparator<AdressBookUser>() {
		private Collator collator = Collator.getInstance(Locale.CHINA);
		
		@Override
		public int compare(AdressBookUser lhs, AdressBookUser rhs) {
			boolean lhsEmpty = lhs == null || TextUtils.isEmpty(lhs.getUn());
			boolean rhsEmpty = rhs == null || TextUtils.isEmpty(rhs.getUn());
			if (lhsEmpty || rhsEmpty)
				return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1);
			return collator.compare(lhs.getUn(), rhs.getUn());
		}
	};
	
	/**
	 * Same ordering rules as comparator, but keyed on rn, the role name, instead of un.
	 */
	Comparator<AdressBookUser> comparatorRn = new Comparator<AdressBookUser>() {
		private Collator collator = Collator.getInstance(Locale.CHINA);
		@Override
		public int compare(AdressBookUser lhs, AdressBookUser rhs) {
			boolean lhsEmpty = lhs == null || TextUtils.isEmpty(lhs.getRn());
			boolean rhsEmpty = rhs == null || TextUtils.isEmpty(rhs.getRn());
			if (lhsEmpty || rhsEmpty)
				return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1);
			return collator.compare(lhs.getRn(), rhs.getRn());
		}
	};
	
	/**
	 * Stores every field that putContentValues maps. The id column is not set, so the database
	 * supplies it.
	 */
	public void insert(AdressBookUser user){
		
		SQLiteDatabase db=openHelper.getWritableDatabase();
		ContentValues cv=putContentValues(user);
		db.insert(openHelper.ADRESS_BOOK_USER, null, cv);
	}
	
	/**
	 * Picks rows whose oc holds the fixed number followed by a dash, ordered by the first 8
	 * characters of oc. Because of limit 1 the loop runs at most once. Returns null when nothing
	 * matches.
	 */
	public AdressBookUser findFirstLevelAdressBook(){
		
		AdressBookUser obj = null;
		StringBuffer sql=new StringBuffer();
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where oc like '%").append(5736403).append("-%'")
		.append(" order by substr(oc,1,8) limit 1");
		Cursor cursor=openHelper.query(sql.toString(), null);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				obj=putAdressBookUser(cursor);
			}
		}
		cursor.close();
		return obj;
	}

	/**
	 * Sets isVisit on every row whose oc contains the given text anywhere, then reads the same
	 * rows back. Matching is by substring, so oc "12" also hits a row with oc "312-5".
	 */
	public List<AdressBookUser> updateUserListByOc(String oc, int isVisit){
		
		List<AdressBookUser> list=new ArrayList<AdressBookUser>();
		StringBuffer sql=new StringBuffer();
		sql.append(" update ").append(openHelper.ADRESS_BOOK_USER)
		.append(" set isVisit=").append(isVisit)
		.append(" where oc like ").append(DatabaseUtils.sqlEscapeString("%" + oc + "%"));
		// The update must run before the select so the returned objects already carry the new
		// isVisit value.
		this.openHelper.execSQL(sql.toString());
		sql.setLength(0);
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER).append(" where oc like ?");
		Cursor cursor=openHelper.query(sql.toString(), new String[]{"%" + oc + "%"});
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				list.add(putAdressBookUser(cursor));
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Returns true as soon as one matching row still has isVisit 0. The name can read the opposite
	 * way, so go by the query.
	 */
	public boolean isUnselected(String oc){
		
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where oc like ").append(DatabaseUtils.sqlEscapeString("%" + oc + "%")).append(" and isVisit=0");
		Cursor cursor=openHelper.query(sql.toString(), null);
		if(cursor.getCount()>0&&cursor.moveToNext()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Returns the entries of one organization. olevel+0 forces a numeric sort, so "10" comes after
	 * "9" instead of before "2".
	 */
	public List<  AdressBookUser > findOrgBookUser(int oId){
		
		List<  AdressBookUser > list=new ArrayList<  AdressBookUser >();
		StringBuffer sql=new StringBuffer();
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where oId = ").append(oId)
		.append(" order by olevel+0 asc");
		Cursor cursor=openHelper.query(sql.toString(), null);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				  AdressBookUser m = putAdressBookUser(cursor);
				list.add(m);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Counts rows at or below the given ol depth whose oc contains the decimal digits of oId
	 * anywhere. Returns 0 if the cursor has no row.
	 */
	public int orgBookUserCount(int oId,int level){
		
		SQLiteDatabase db = this.openHelper.getReadableDatabase();
		int num=0;
		StringBuffer sql=new StringBuffer("select count(*) from ");
		sql.append(openHelper.ADRESS_BOOK_USER);
		sql.append(" where ol >= ").append(level);
		sql.append(" and oc like '%").append(oId).append("%'");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if (cursor != null && cursor.moveToNext()){
			num= cursor.getInt(0);
		}
		cursor.close();
		return num;
	}
	
	/**
	 * Substring search on un. sqlEscapeString quotes the pattern, so a quote in the name cannot
	 * end the SQL literal. An empty name matches every row with a non-null un.
	 */
	public List<AdressBookUser> findListUserByName(String name) {
		List<AdressBookUser> list = new ArrayList<AdressBookUser>();
		
		StringBuffer sql = new StringBuffer(); 
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where un like ").append(DatabaseUtils.sqlEscapeString("%" + name + "%"));
		Cursor cursor = openHelper.query(sql.toString(), null);
		AdressBookUser obj = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				obj = putAdressBookUser(cursor);
				list.add(obj);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Lists the organizations one level below oc. With an empty oc there is no filter or grouping,
	 * so each row becomes one item.
	 */
	public List<AdressBookUser> findAllOrgBook(int level, String oc){
		List<AdressBookUser> list = new ArrayList<AdressBookUser>();
		
		StringBuffer sql = new StringBuffer(); 
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER);
		if(!TextUtils.isEmpty(oc)){
			sql.append(" where oc like ").append(DatabaseUtils.sqlEscapeString("%" + oc + "-%"));
			// Grouping keeps one row for each distinct prefix of oc.length()+8 characters of the
			// row's oc. For oc "A-B", that is length 3, so the first 11 characters. The level
			// argument is not read.
			sql.append(" group by substr(oc,1,").append(oc.length()+8).append(")");
		}
		sql.append(" order by oId desc");
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				AdressBookUser m= putAdressBookUser(cursor);
				// Both op and the row's oc are split on dashes. The element at index oname.length
				// is the segment one level below the given oc. For oc "A-B", a row oc "A-B-C-D"
				// and op "w-x-y-z" give on "y" and oc "A-B-C"; with no oc, the top segment: on "w"
				// and oc "A". A matched row's op must have more segments than oc, or the index throws.
				String[] op=m.getOp().split("-");
				String[] oname=TextUtils.isEmpty(oc)?new String[0]:oc.split("-");
				
				String[] ocname=m.getOc().split("-");
				
				m.setOn(op[oname.length]);
				m.setOc((TextUtils.isEmpty(oc)?"":oc+"-")+ocname[oname.length]);
				m.setOrg(true);
				list.add(m);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Finds the smallest ol that is greater than level among rows matching oc, and returns one
	 * less than it. For example, with level 2 and a smallest deeper ol of 5 it returns 4. With no
	 * such row, level comes back unchanged.
	 */
	public int findOrgBookLevel(int level, String oc){
		StringBuffer sql = new StringBuffer(); 
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where 1=1");
		if(!TextUtils.isEmpty(oc)){
			sql.append(" and oc like ").append(DatabaseUtils.sqlEscapeString("%" + oc + "%"));
		}
		sql.append(" and ol > ").append(level);
		sql.append(" order by ol limit 1");
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount()>0){
			if(cursor.moveToNext()){
				AdressBookUser m= putAdressBookUser(cursor);
				level=m.getOl() - 1;
			}
		}
		cursor.close();
		return level;
	}
	
	/**
	 * Returns all entries except the signed-in user's, sorted by un. The user id is read again for
	 * each row.
	 */
	public List<AdressBookUser> findAllUserList() {
		List<AdressBookUser> list = new ArrayList<AdressBookUser>();
		
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				AdressBookUser m= putAdressBookUser(cursor);
				if(SharedPreferencesUtil.getInstance(context).getUserId() != m.getuId()){
					list.add(m);
				}
			}
		}
		cursor.close();
		Collections.sort(list, comparator);
		return list;
	}
	
	/**
	 * If several rows share the uId, the loop keeps the last one. Returns null when none exists.
	 */
	public AdressBookUser findUserById(int uId) {
		AdressBookUser m = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where uId = ").append(uId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				m= putAdressBookUser(cursor);
			}
		}
		cursor.close();
		return m;
	}
	
	/**
	 * Returns one row per distinct rId. In SQLite the other columns of a grouped row come from one
	 * row of that group, so each item's user fields belong to an arbitrary member.
	 */
	public List<AdressBookUser> findAllRoleList() {
		List<AdressBookUser> list = new ArrayList<AdressBookUser>();
		
		StringBuffer sql = new StringBuffer(); 
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" group by rId");
		
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				list.add(putAdressBookUser(cursor));
			}
		}
		cursor.close();
		Collections.sort(list,comparator);
		return list;
	}

	/**
	 * Returns one row per distinct oId, with the same grouped-row rule as findAllRoleList, sorted
	 * by un.
	 */
	public List<AdressBookUser> findAllOrgList() {
		List<AdressBookUser> list = new ArrayList<AdressBookUser>();
		
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" group by oId");
		
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				list.add(putAdressBookUser(cursor));
			}
		}
		cursor.close();
		Collections.sort(list,comparator);
		return list;
	}
	
	/**
	 * Returns the entries that have this role, except the signed-in user, sorted by un.
	 */
	public List<AdressBookUser> findUserByRoleId(int roleId) {
		StringBuffer sql = new StringBuffer();
		List<AdressBookUser> orgUser = new ArrayList<AdressBookUser>();
		
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER);
		
		sql.append(" where rId in (").append(roleId).append(")");
	
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				AdressBookUser m = putAdressBookUser(cursor);
				if(SharedPreferencesUtil.getInstance(context).getUserId() != m.getuId()){
					orgUser.add(m);
				}
			}
		}
		cursor.close();
		Collections.sort(orgUser,comparator);
		return orgUser;
	}
	
	/**
	 * Filters on the role name rather than the id. String.valueOf turns a null roleName into the
	 * text "null" before quoting.
	 */
	public List<AdressBookUser> findUserByRoleName(String roleName) {
		StringBuffer sql = new StringBuffer();
		List<AdressBookUser> orgUser = new ArrayList<AdressBookUser>();
		
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER);
		sql.append(" where rn in (").append(DatabaseUtils.sqlEscapeString(String.valueOf(roleName))).append(")");
		
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				AdressBookUser m= putAdressBookUser(cursor);
				if(SharedPreferencesUtil.getInstance(context).getUserId() != m.getuId()){
					orgUser.add(m);
				}
			}
		}
		cursor.close();
		Collections.sort(orgUser,comparator);
		return orgUser;
	}
	
	/**
	 * Returns the entries of one organization, except the signed-in user, sorted by un.
	 */
	public List<AdressBookUser> findUserByOId(int oId) {
		StringBuffer sql = new StringBuffer();
		List<AdressBookUser> orgUser = new ArrayList<AdressBookUser>();
		
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER);
		sql.append(" where oId in (").append(oId).append(")");
		
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				AdressBookUser m= putAdressBookUser(cursor);
				if(SharedPreferencesUtil.getInstance(context).getUserId() != m.getuId()){
					orgUser.add(m);
				}
			}
		}
		cursor.close();
		Collections.sort(orgUser,comparator);
		return orgUser;
	}
	
	/**
	 * Returns true when no row of the organization except the signed-in user's has isVisit 0. It
	 * also returns true when the organization has no rows.
	 */
	public boolean isVisitAllByOId(int oId) {
		StringBuffer sql = new StringBuffer();
		boolean isVistAll = true;
		
		sql.append("select * from ").append(openHelper.ADRESS_BOOK_USER);
		sql.append(" where oId in (").append(oId).append(")");
		
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				AdressBookUser m= putAdressBookUser(cursor);
				if(SharedPreferencesUtil.getInstance(context).getUserId() != m.getuId() && m.getIsVisit() == 0){
					isVistAll = false;
				}
			}
		}
		cursor.close();
 
		return isVistAll;
	}
	
	
	/**
	 * Unlike the other lists, this one keeps the signed-in user's row and does not sort, so rows
	 * come in query order.
	 */
	public List<AdressBookUser> findVisitedUsers() {
		List<AdressBookUser> list = new ArrayList<AdressBookUser>();
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append(openHelper.ADRESS_BOOK_USER);
		sql.append(" where isVisit = 1");
		
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				list.add(putAdressBookUser(cursor));
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Counts the entries that have this role, not counting the given uId. Returns 0 when nothing
	 * matches.
	 */
	public int findUserNumberByRoleId(int roleId, int uId) {

		StringBuffer sql = new StringBuffer(" select count(*) from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where rId = ").append(roleId).append(" and uId <> ").append(uId);
		int number = 0;
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor!=null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				number = cursor.getInt(0);
			}
		}
		cursor.close();
		return number;
	}
	
	/**
	 * Counts the entries of one organization, not counting the given uId.
	 */
	public int findUserNumberByOId(int oId, int uId) {

		StringBuffer sql = new StringBuffer(" select count(*) from ").append(openHelper.ADRESS_BOOK_USER)
		.append(" where oId = ").append(oId).append(" and uId <> ").append(uId);
		int number = 0;
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor!=null &&cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				number = cursor.getInt(0);
			}
		}
		cursor.close();
		return number;
	}
	
	/**
	 * Empties the table but keeps its schema, so insert can refill it afterwards.
	 */
	public void deleteAll(){
		StringBuilder sql=new StringBuilder();
		sql.append("delete from ").append(openHelper.ADRESS_BOOK_USER);
		this.openHelper.execSQL(sql.toString());
	}
	
	/**
	 * Writes only isVisit and unClickble, and targets the single row whose primary id matches.
	 */
	public void updateAdressUser(AdressBookUser user){
		StringBuffer sql=new StringBuffer();
		sql.append(" update ").append(openHelper.ADRESS_BOOK_USER)
		.append(" set isVisit = ").append(user.getIsVisit())
		.append(" , unClickble = ").append(user.getUnClickble());
		sql.append(" where id = ").append(user.getId());
		this.openHelper.execSQL(sql.toString());
	}

	/**
	 * Same two columns as the other overload, but applied to every row with the given uId.
	 */
	public void updateAdressUser(int isVisit, int isUnclickale, int uId){
		StringBuffer sql=new StringBuffer();
		sql.append(" update ").append(openHelper.ADRESS_BOOK_USER)
		.append(" set isVisit = ").append(isVisit)
		.append(" , unClickble = ").append(isUnclickale);
		sql.append(" where uId = ").append(uId);
		this.openHelper.execSQL(sql.toString());
	}
	
	/**
	 * The column names here must match the table schema. The on value is stored under the column
	 * "ons".
	 */
	private ContentValues putContentValues(  AdressBookUser user){
		ContentValues cv=new ContentValues();
		cv.put("uId", user.getuId());
		cv.put("rId", user.getrId());
		cv.put("un", user.getUn());
		cv.put("pn", user.getPn());
		cv.put("rn", user.getRn());
		cv.put("rl", user.getRl());
		cv.put("ons", user.getOn());
		cv.put("oc", user.getOc());
		cv.put("ol", user.getOl());
		cv.put("oId", user.getoId());
		cv.put("op", user.getOp());
		cv.put("isVisit", user.getIsVisit());
		cv.put("unClickble", user.getUnClickble());
		cv.put("mailAddr", user.getMailAddr());
		cv.put("photo", user.getPhoto());
		cv.put("patch_id", user.getPatch_id());
		cv.put("ids", user.getIds());
		cv.put("olevel", user.getOlevel());
		cv.put("tel", user.getTel());
		return cv;
	}
	
	/**
	 * Reads columns by position, not by name. select * must therefore return id first and then the
	 * fields in this order. Adding or reordering table columns would shift every value after the
	 * change. A null id stays null instead of becoming 0.
	 */
	private AdressBookUser putAdressBookUser(Cursor cursor) {
		AdressBookUser m = new AdressBookUser();
		
		int i=0,index=0;
		m.setId(cursor.isNull(i++)?null:cursor.getInt(index++));
		m.setuId(cursor.getInt(i++));
		m.setrId(cursor.getInt(i++));
		m.setUn(cursor.getString(i++));
		m.setPn(cursor.getString(i++));
		m.setRn(cursor.getString(i++));
		m.setRl(cursor.getInt(i++));
		m.setOn(cursor.getString(i++));
		m.setOc(cursor.getString(i++));
		m.setOl(cursor.getInt(i++));
		m.setoId(cursor.getInt(i++));
		m.setOp(cursor.getString(i++));
		m.setIsVisit(cursor.getInt(i++));
		m.setUnClickble(cursor.getInt(i++));
		m.setMailAddr(cursor.getString(i++));
		m.setPhoto(cursor.getString(i++));
		m.setPatch_id(cursor.getString(i++));
		m.setIds(cursor.getInt(i++));
		m.setOlevel(cursor.getInt(i++));
		m.setTel(cursor.getString(i++));
		return m;
	}
}
