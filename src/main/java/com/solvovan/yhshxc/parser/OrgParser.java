/*
 * Loads organisation units, stores and users from one JSON object into three local tables. The
 * top-level keys "operation", "store" and "user" each hold an array. Each element becomes a bean
 * through putOrg, putStore or putUser, which copy only fields that isValid accepts. The non-batch
 * path deletes any row with the same id before each insert and uses no transaction. The batch path
 * inserts every row of an array inside one DatabaseHelper transaction and deletes nothing but the
 * -999 row. Both paths first remove the -999 row that batchParseByType adds when a table ends up
 * empty.
 */
package com.solvovan.yhshxc.parser;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;

import gcg.org.debug.JLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织架构解析器
 */
public class OrgParser {

	/**
	 * JSON key names. "operation" is the top-level key for the org array, and inside a user object
	 * it is read again as the purview field.
	 */
	private final String OPERATION = "operation";
	private final String STORE = "store";
	private final String USER = "user";
	private final String STORE_ID = "storeid";
	private final String ORG_ID = "orgid";
	private final String ORG_NAME = "orgname";
	private final String PARENT_ID = "parentid";
	private final String ORG_LEVEL = "orglevel"; // 级别
	private final String STORE_NAME = "storename";
	private final String USER_NAME = "username";
	private final String USER_ID = "userid";
	private final String PID = "pid";
	private final String CODE = "code";
	private final String ROLE_ID = "roleId";
	private final String ROLE_NAME = "rolename";
	private final String AUTH_SEARCH = "authsearch";
	private final String AUTH_ORG_ID = "authorgid";
	private final String ORG_CODE = "org_code"; // 所属机构编码
	private final String LEVEL = "level_id";
	private final String STORE_LON = "storelon";
	private final String STORE_LAT = "storelat";
	
	/**
	 * Kept so the batch methods can reach the shared DatabaseHelper through getInstance(context)
	 * for their transactions.
	 */
	private Context context = null;

	private OrgDB orgDB;
	private OrgStoreDB orgStoreDB;
	private OrgUserDB orgUserDB;

	public OrgParser(Context context) {
		this.context = context;
		orgDB = new OrgDB(context);
		orgStoreDB = new OrgStoreDB(context);
		orgUserDB = new OrgUserDB(context);
	}

	/**
	 * Runs the same steps as parseAll and also logs the elapsed milliseconds, but it has no empty
	 * check, so an empty string makes the JSONObject constructor throw. Sections run in the order
	 * orgs, stores, users, and an exception stops the later ones.
	 */
	public void syncParseAll(String jsonStr) throws Exception {
		long total = System.currentTimeMillis();
		JSONObject jsonObj = new JSONObject(jsonStr);

		if (jsonObj.has(OPERATION)) {
			// getString on an array value returns the array's JSON text, which parseOrg then
			// parses again into a JSONArray.
			String json_org = jsonObj.getString(OPERATION);
			parseOrg(json_org);
		}

		if (jsonObj.has(STORE)) {
			String json_store = jsonObj.getString(STORE);
			parseStore(json_store);
		}

		if (jsonObj.has(USER)) {
			String json_user = jsonObj.getString(USER);
			parseUser(json_user);
		}
		JLog.d("syncParseAll", "initParseAll =>所用时间：" + (System.currentTimeMillis() - total));
	}

	/**
	 * Each section commits in its own transaction, so a failure in the user section leaves the
	 * orgs and stores already written. Unlike batchParseByType, it adds no placeholder rows
	 * afterwards.
	 */
	public void batchParseAll(String jsonStr) throws Exception {
		long total = System.currentTimeMillis();
		JSONObject jsonObj = new JSONObject(jsonStr);

		if (jsonObj.has(OPERATION)) {
			String json_org = jsonObj.getString(OPERATION);
			parseBatchOrg(json_org);
		}

		if (jsonObj.has(STORE)) {
			String json_store = jsonObj.getString(STORE);
			parseBatchStore(json_store);
		}

		if (jsonObj.has(USER)) {
			String json_user = jsonObj.getString(USER);
			parseBatchUser(json_user);
		}
		JLog.d("initParseAll", "initParseAll =>所用时间：" + (System.currentTimeMillis() - total));
	}
	
	/**
	 * Type 1 loads orgs, 2 loads users and 3 loads stores. Any other value parses nothing and only
	 * logs the time. After loading, the matching table gets a placeholder row if it is still
	 * empty. For example, type 3 with "store":[] removes the -999 store, inserts nothing, then
	 * finds the table empty and adds the -999 row back.
	 */
	public void batchParseByType(String jsonStr, int type) throws Exception {
		long total = System.currentTimeMillis();
		JSONObject jsonObj = new JSONObject(jsonStr);
	
		if(type == 1){//机构
			if (jsonObj.has(OPERATION)) {
				String json_org = jsonObj.getString(OPERATION);
				parseBatchOrg(json_org);
			}
			insertOrgForEmpty();
		}else if(type == 3){//门店
			 if (jsonObj.has(STORE)) {
	                String json_store = jsonObj.getString(STORE);
	                parseBatchStore(json_store);
	            }
			 insertStoreForEmpty();
		}else if(type == 2){//用户
			  if (jsonObj.has(USER)) {
	                String json_user = jsonObj.getString(USER);
	                parseBatchUser(json_user);
	            }
			  insertUserForEmpty();
		}
		JLog.d("initParseAll", "initParseAll =>所用时间：" + (System.currentTimeMillis() - total));
	}

	/**
	 * Adds a row whose id and orgId are -999 and whose name is a single space, and only when the
	 * table has no rows. The parse methods delete it by orgId "-999" before they load real rows.
	 */
	private void insertOrgForEmpty(){
		if(orgDB.isEmpty()){
			Org org = new Org();
			org.setId(-999);
			org.setOrgId(-999);
			org.setOrgName(" ");
			orgDB.insertOrg(org);
		}
	}
	
	private void insertStoreForEmpty(){
		if(orgStoreDB.isEmpty()){
			OrgStore store = new OrgStore();
			store.setId(-999);
			store.setStoreId(-999);
			store.setStoreName(" ");
			orgStoreDB.insertOrgStore(store);
		}
	}
	
	private void insertUserForEmpty(){
		if(orgUserDB.isEmpty()){
			OrgUser user = new OrgUser();
			user.setId(-999);
			user.setUserId(-999);
			user.setUserName(" ");
			orgUserDB.insertOrgUser(user);
		}
	}
	
	/**
	 * Returns without doing anything for a null or empty string. Otherwise it behaves like
	 * syncParseAll without the timing log.
	 */
	public void parseAll(String jsonStr) throws JSONException {
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		JSONObject jsonObj = new JSONObject(jsonStr);

		if (jsonObj.has(OPERATION)) {
			String json_org = jsonObj.getString(OPERATION);
			parseOrg(json_org);
		}

		if (jsonObj.has(STORE)) {
			String json_store = jsonObj.getString(STORE);
			parseStore(json_store);
		}

		if (jsonObj.has(USER)) {
			String json_user = jsonObj.getString(USER);
			parseUser(json_user);
		}
	}

	private void parseOrg(String json_org) throws JSONException {
		long total = System.currentTimeMillis();
		JSONArray jsonArr = new JSONArray(json_org);
		int len = jsonArr.length();
		// Cleared before the loop, so the placeholder never sits beside real rows once an array
		// arrives, even an empty one.
		orgDB.removeByOrgId("-999");
		for (int i = 0; i < len; i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			Org org = putOrg(obj);
			// Deleting by the parsed orgId before each insert makes a repeated sync replace
			// existing rows instead of adding duplicates.
			orgDB.removeByOrgId(org.getOrgId() + "");
			orgDB.insertOrg(org);
		}
		JLog.d("OrgParser", "parseOrg =>所用时间：" + (System.currentTimeMillis() - total));
	}
	
	private void parseBatchOrg(String json_org) throws JSONException {
		long total = System.currentTimeMillis();
		JSONArray jsonArr = new JSONArray(json_org);
		int len = jsonArr.length();
		// The success flag is set only after the whole loop has finished. If getJSONObject or
		// putOrg throws partway through, endTransaction in the finally block runs without it, and
		// none of the inserts are committed.
		DatabaseHelper.getInstance(context).beginTransaction();
		try {
			orgDB.removeByOrgId("-999");
			for (int i = 0; i < len; i++) {
				JSONObject obj = jsonArr.getJSONObject(i);
				Org org = putOrg(obj);
				// No delete by orgId here, so rows already stored with the same orgId are not
				// replaced by this method.
				orgDB.insertOrg(org);
			}
			DatabaseHelper.getInstance(context).setTransactionSuccessful();
		} finally {
			DatabaseHelper.getInstance(context).endTransaction();
		}
		JLog.d("OrgParser", "parseBatchOrg =>所用时间：" + (System.currentTimeMillis() - total));
	}


	/**
	 * Fields that are absent, JSON null or "" stay at the bean's defaults. A non-numeric orgid
	 * such as "abc" makes getInt throw JSONException, which ends the caller's loop.
	 */
	public Org putOrg(JSONObject jsonObj) throws JSONException {
		Org org = new Org();
		if (isValid(jsonObj, ORG_ID)) {
			org.setOrgId(jsonObj.getInt(ORG_ID));
		}
		if (isValid(jsonObj, ORG_NAME)) {
			org.setOrgName(jsonObj.getString(ORG_NAME));
		}
		if (isValid(jsonObj, ORG_LEVEL)) {
			org.setOrgLevel(jsonObj.getString(ORG_LEVEL));
		}
		if (isValid(jsonObj, PARENT_ID)) {
			org.setParentId(jsonObj.getString(PARENT_ID));
		}
		if (isValid(jsonObj, CODE)) {
			org.setCode(jsonObj.getString(CODE));
		}
		return org;
	}

	private void parseBatchStore(String json_store) throws Exception {
		long total = System.currentTimeMillis();
		JSONArray jsonArr = new JSONArray(json_store);
		int len = jsonArr.length();
		DatabaseHelper.getInstance(context).beginTransaction();
		try {
			// The placeholder delete is inside the transaction, so it is rolled back together with
			// the inserts if the loop fails.
			orgStoreDB.removeByStoreId("-999");
			for (int i = 0; i < len; i++) {
				JSONObject obj = jsonArr.getJSONObject(i);
				OrgStore store = putStore(obj);
				orgStoreDB.insertOrgStore(store);
			}
			DatabaseHelper.getInstance(context).setTransactionSuccessful();
		} finally {
			DatabaseHelper.getInstance(context).endTransaction();
		}
		JLog.d("OrgParser", "parseBatchStore =>所用时间：" + (System.currentTimeMillis() - total));
	}
	
	private void parseStore(String json_store) throws JSONException {
		long total = System.currentTimeMillis();
		JSONArray jsonArr = new JSONArray(json_store);
		int len = jsonArr.length();
		orgStoreDB.removeByStoreId("-999");
		for (int i = 0; i < len; i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			OrgStore store = putStore(obj);
			// Replaces any stored row with this storeId so that re-syncing the same store does not
			// duplicate it.
			orgStoreDB.removeByStoreId(store.getStoreId() + "");
			orgStoreDB.insertOrgStore(store);
		}
		JLog.d("OrgParser", "parseStore =>所用时间：" + (System.currentTimeMillis() - total));
	}
	
	public OrgStore putStore(JSONObject jsonObj) throws JSONException {
		OrgStore store = new OrgStore();
		if (isValid(jsonObj, STORE_ID)) {
			store.setStoreId(jsonObj.getInt(STORE_ID));
		}
		if (isValid(jsonObj, ORG_ID)) {
			store.setOrgId(jsonObj.getInt(ORG_ID));
		}
		if (isValid(jsonObj, STORE_NAME)) {
			store.setStoreName(jsonObj.getString(STORE_NAME));
		}
		if (isValid(jsonObj, STORE_LON)) {
			// getDouble accepts either a JSON number or a numeric string such as "116.4". Any
			// other text throws JSONException.
			store.setStoreLon(jsonObj.getDouble(STORE_LON));
		}
		if (isValid(jsonObj, STORE_LAT)) {
			store.setStoreLat(jsonObj.getDouble(STORE_LAT));
		}
		if (isValid(jsonObj, CODE)) {
			store.setOrgCode(jsonObj.getString(CODE));
		}
		if (isValid(jsonObj, LEVEL)) {
			store.setLevel(jsonObj.getInt(LEVEL));
		}
		return store;
	}

	private void parseBatchUser(String json_user) throws Exception {
		long total = System.currentTimeMillis();
		JSONArray jsonArr = new JSONArray(json_user);
		int len = jsonArr.length();
		DatabaseHelper.getInstance(context).beginTransaction();
		try {
			// Same transaction pattern as parseBatchOrg: the -999 delete and all inserts commit
			// together or not at all.
			orgUserDB.removeByUserId("-999");
			for (int i = 0; i < len; i++) {
				JSONObject obj = jsonArr.getJSONObject(i);
				OrgUser user = putUser(obj);
				orgUserDB.insertOrgUser(user);
			}
			DatabaseHelper.getInstance(context).setTransactionSuccessful();
		} finally {
			DatabaseHelper.getInstance(context).endTransaction();
		}
		JLog.d("OrgParser", "parseBatchUser =>所用时间：" + (System.currentTimeMillis() - total));
	}
	
	private void parseUser(String json_user) throws JSONException {
		long total = System.currentTimeMillis();
		JSONArray jsonArr = new JSONArray(json_user);
		int len = jsonArr.length();
		orgUserDB.removeByUserId("-999");
		for (int i = 0; i < len; i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			OrgUser user = putUser(obj);
			// Delete-then-insert keeps one row for each userId across repeated syncs.
			orgUserDB.removeByUserId(user.getUserId() + "");
			orgUserDB.insertOrgUser(user);
		}
		JLog.d("OrgParser", "parseBatchUser =>所用时间：" + (System.currentTimeMillis() - total));
	}
		
	public OrgUser putUser(JSONObject jsonObj) throws JSONException {
		OrgUser orgUser = new OrgUser();
		if (isValid(jsonObj, USER_ID)) {
			orgUser.setUserId(jsonObj.getInt(USER_ID));
		}
		if (isValid(jsonObj, ORG_ID)) {
			orgUser.setOrgId(jsonObj.getInt(ORG_ID));
		}
		if (isValid(jsonObj, USER_NAME)) {
			orgUser.setUserName(jsonObj.getString(USER_NAME));
		}
		if (isValid(jsonObj, PID)) {
			orgUser.setPid(jsonObj.getInt(PID));
		}
		// Inside a user object, the "operation" value is stored as the purview string rather than
		// parsed as org data.
		if (isValid(jsonObj, OPERATION)) {
			orgUser.setPurview(jsonObj.getString(OPERATION));
		}
		if (isValid(jsonObj, AUTH_SEARCH)) {
			orgUser.setAuthSearch(jsonObj.getInt(AUTH_SEARCH));
		}
		if (isValid(jsonObj, AUTH_ORG_ID)) {
			orgUser.setAuthOrgId(jsonObj.getString(AUTH_ORG_ID));
		}
		if (isValid(jsonObj, ORG_CODE)) { // 所属机构编码
			orgUser.setOrgCode(jsonObj.getString(ORG_CODE));
		}
		if (isValid(jsonObj, ROLE_ID)) {
			orgUser.setRoleId(jsonObj.getInt(ROLE_ID));
		}
		if (isValid(jsonObj, ROLE_NAME)) {
			orgUser.setRoleName(jsonObj.getString(ROLE_NAME));
		}
		return orgUser;
	}

	/**
	 * Returns true only when the key exists, is not JSON null, and its string form is not "". For
	 * example {"orgname":""} gives false, and {"pid":0} gives true because getString returns "0".
	 */
	private boolean isValid(JSONObject jsonObj, String key)
			throws JSONException {
		boolean valid = false;
		if (jsonObj.has(key)) {
			if (!jsonObj.isNull(key)) {
				if (!"".equals(jsonObj.getString(key))) {
					valid = true;
				}
			}
		}
		return valid;
	}

}
