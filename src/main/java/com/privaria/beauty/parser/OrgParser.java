/*
 * Loads a JSON payload with optional "operation" (orgs), "store" and "user" arrays into the local
 * Org, OrgStore and OrgUser tables. The per-row path (parseAll, syncParseAll) removes any row with
 * the same id before each insert. The batch path (batchParseAll, batchParseByType) inserts every
 * element inside one shared DatabaseHelper transaction and does no per-row delete. Both paths
 * first remove the -999 placeholder row that the insert*ForEmpty methods add when a typed batch
 * sync leaves a table empty. The put* methods map single JSON objects to business objects,
 * skipping keys that isValid rejects.
 */
package com.privaria.beauty.parser;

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

public class OrgParser {
	/**
	 * At the top level "operation" carries the org array, while inside a user object the same key
	 * holds purview text (see putUser).
	 */
	private final String OPERATION = "operation";
	private final String STORE = "store";
	private final String USER = "user";

	private final String STORE_ID = "storeid";
	private final String ORG_ID = "orgid";
	private final String ORG_NAME = "orgname";
	private final String PARENT_ID = "parentid";
	private final String ORG_LEVEL = "orglevel";
	private final String STORE_NAME = "storename";
	private final String USER_NAME = "username";
	private final String USER_ID = "userid";
	private final String PID = "pid";
	private final String CODE = "code";
	private final String ROLE_ID = "roleId";
	private final String ROLE_NAME = "rolename";

	private final String AUTH_SEARCH = "authsearch";
	private final String AUTH_ORG_ID = "authorgid";
	private final String ORG_CODE = "org_code";
	private final String LEVEL = "level_id";
	private final String STORE_LON = "storelon";
	private final String STORE_LAT = "storelat";

	/**
	 * Used only to reach the shared DatabaseHelper for the batch transactions.
	 */
	private Context context = null;
	private OrgDB orgDB;
	private OrgStoreDB orgStoreDB;
	private OrgUserDB orgUserDB;

	public OrgParser(Context cxt) {
		context = cxt;
		orgDB = new OrgDB(cxt);
		orgStoreDB = new OrgStoreDB(cxt);
		orgUserDB = new OrgUserDB(cxt);
	}

	/**
	 * Follows the same per-row path as parseAll, but without the empty check, so a null or empty
	 * string reaches the JSONObject constructor and throws.
	 */
	public void syncParseAll(String org) throws Exception {
		long start = System.currentTimeMillis();
		JSONObject o = new JSONObject(org);

		// Each section is optional and is handled in order: orgs, stores, users. getString hands
		// the section over as JSON text, which the parse method re-parses as an array.
		if (o.has(OPERATION)) {
			String operation = o.getString(OPERATION);
			parseOrg(operation);
		}
		if (o.has(STORE)) {
			String store = o.getString(STORE);
			parseStore(store);
		}
		if (o.has(USER)) {
			String user = o.getString(USER);
			parseUser(user);
		}

		JLog.d("syncParseAll", "initParseAll =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	/** 批量插入初始化数据 */
	public void batchParseAll(String org) throws Exception {
		long start = System.currentTimeMillis();
		JSONObject o = new JSONObject(org);

		if (o.has(OPERATION)) {
			String operation = o.getString(OPERATION);
			parseBatchOrg(operation);
		}
		if (o.has(STORE)) {
			String store = o.getString(STORE);
			parseBatchStore(store);
		}
		if (o.has(USER)) {
			String user = o.getString(USER);
			parseBatchUser(user);
		}

		JLog.d("initParseAll", "initParseAll =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	/** syncType: 1 机构, 3 门店, 2 用户 */
	public void batchParseByType(String org, int syncType) throws Exception {
		// Only the section that matches syncType is parsed; any other type value parses nothing
		// and writes nothing. Example: TYPE_STORE with "store":"[]" removes the placeholder,
		// inserts no rows, and then insertStoreForEmpty puts the -999 row back if the table is
		// empty.
		long start = System.currentTimeMillis();
		JSONObject o = new JSONObject(org);

		if (syncType == GetOrg.TYPE_ORG) {
			if (o.has(OPERATION)) {
				String operation = o.getString(OPERATION);
				parseBatchOrg(operation);
			}
			insertOrgForEmpty();
		} else if (syncType == GetOrg.TYPE_STORE) {
			if (o.has(STORE)) {
				String store = o.getString(STORE);
				parseBatchStore(store);
			}
			insertStoreForEmpty();
		} else if (syncType == GetOrg.TYPE_USER) {
			if (o.has(USER)) {
				String user = o.getString(USER);
				parseBatchUser(user);
			}
			insertUserForEmpty();
		}

		JLog.d("initParseAll", "initParseAll =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * Writes a placeholder org with id and orgId -999 and a single-space name. Every later parse
	 * of orgs removes it before inserting real rows.
	 */
	private void insertOrgForEmpty() {
		if (orgDB.isEmpty()) {
			Org org = new Org();
			org.setId(-999);
			org.setOrgId(-999);
			org.setOrgName(" ");
			orgDB.insertOrg(org);
		}
	}

	private void insertStoreForEmpty() {
		if (orgStoreDB.isEmpty()) {
			OrgStore orgStore = new OrgStore();
			orgStore.setId(-999);
			orgStore.setStoreId(-999);
			orgStore.setStoreName(" ");
			orgStoreDB.insertOrgStore(orgStore);
		}
	}

	private void insertUserForEmpty() {
		if (orgUserDB.isEmpty()) {
			OrgUser orgUser = new OrgUser();
			orgUser.setId(-999);
			orgUser.setUserId(-999);
			orgUser.setUserName(" ");
			orgUserDB.insertOrgUser(orgUser);
		}
	}

	/** 逐条插入机构、门店和用户 */
	public void parseAll(String org) throws JSONException {
		// A null or empty payload is ignored, but malformed JSON still throws JSONException.
		if(!TextUtils.isEmpty(org)){
			JSONObject o = new JSONObject(org);

			if (o.has(OPERATION)) {
				String operation = o.getString(OPERATION);
				parseOrg(operation);
			}
			if (o.has(STORE)) {
				String store = o.getString(STORE);
				parseStore(store);
			}
			if (o.has(USER)) {
				String user = o.getString(USER);
				parseUser(user);
			}
		}
	}

	private void parseOrg(String org) throws JSONException {
		long start = System.currentTimeMillis();
		JSONArray jArray = new JSONArray(org);
		int size = jArray.length();

		// Drops the placeholder first, so it never sits beside real rows.
		orgDB.removeByOrgId("-999");
		for (int i = 0; i < size; i++) {
			JSONObject o = jArray.getJSONObject(i);
			Org orgbo = putOrg(o);

			// Removes any row with this orgId before the insert, so syncing the same org again
			// replaces its row instead of adding a second one.
			orgDB.removeByOrgId(orgbo.getOrgId() + "");
			orgDB.insertOrg(orgbo);
		}

		JLog.d("OrgParser", "parseOrg =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	/** 批量插入机构 */
	private void parseBatchOrg(String org) throws JSONException {
		long start = System.currentTimeMillis();
		JSONArray jArray = new JSONArray(org);
		int size = jArray.length();

		// If any element fails, setTransactionSuccessful is skipped and endTransaction rolls back
		// all inserts, including the placeholder removal. Unlike parseOrg, rows already present
		// are not deleted first.
		DatabaseHelper.getInstance(context).beginTransaction();
		try {
		orgDB.removeByOrgId("-999");
		for (int i = 0; i < size; i++) {
			JSONObject o = jArray.getJSONObject(i);
			Org orgbo = putOrg(o);

			orgDB.insertOrg(orgbo);
		}
		DatabaseHelper.getInstance(context).setTransactionSuccessful();
		} finally {
		DatabaseHelper.getInstance(context).endTransaction();
		}

		JLog.d("OrgParser", "parseBatchOrg =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * Each field is set only when isValid passes, otherwise it keeps Org's default. getInt throws
	 * if orgid cannot be read as a number, and that aborts the whole parse.
	 */
	public Org putOrg(JSONObject o) throws JSONException {
		Org org = new Org();

		if (isValid(o, ORG_ID)) {
			org.setOrgId(o.getInt(ORG_ID));
		}
		if (isValid(o, ORG_NAME)) {
			org.setOrgName(o.getString(ORG_NAME));
		}
		if (isValid(o, ORG_LEVEL)) {
			org.setOrgLevel(o.getString(ORG_LEVEL));
		}
		if (isValid(o, PARENT_ID)) {
			org.setParentId(o.getString(PARENT_ID));
		}
		if (isValid(o, CODE)) {
			org.setCode(o.getString(CODE));
		}

		return org;
	}

	private void parseBatchStore(String store) throws Exception {
		long start = System.currentTimeMillis();
		JSONArray jArray = new JSONArray(store);
		int size = jArray.length();

		// Uses the same all-or-nothing transaction as parseBatchOrg: one failing store rolls back
		// the whole batch.
		DatabaseHelper.getInstance(context).beginTransaction();
		try {
		orgStoreDB.removeByStoreId("-999");

		for (int i = 0; i < size; i++) {
			JSONObject o = jArray.getJSONObject(i);
			OrgStore orgStore = putStore(o);
			orgStoreDB.insertOrgStore(orgStore);
		}
		DatabaseHelper.getInstance(context).setTransactionSuccessful();
		} finally {
		DatabaseHelper.getInstance(context).endTransaction();
		}

		JLog.d("OrgParser", "parseBatchStore =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	private void parseStore(String store) throws JSONException {
		long start = System.currentTimeMillis();
		JSONArray jArray = new JSONArray(store);
		int size = jArray.length();

		// Placeholder removal and per-row delete by storeId give replace semantics, as in
		// parseOrg.
		orgStoreDB.removeByStoreId("-999");
		for (int i = 0; i < size; i++) {
			JSONObject o = jArray.getJSONObject(i);
			OrgStore orgStore = putStore(o);

			orgStoreDB.removeByStoreId(orgStore.getStoreId() + "");
			orgStoreDB.insertOrgStore(orgStore);
		}

		JLog.d("OrgParser", "parseStore =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * Coordinates are read as doubles. A store's org code comes from "code", whereas a user's
	 * comes from "org_code".
	 */
	public OrgStore putStore(JSONObject o) throws JSONException {
		OrgStore store = new OrgStore();

		if (isValid(o, STORE_ID)) {
			store.setStoreId(o.getInt(STORE_ID));
		}
		if (isValid(o, ORG_ID)) {
			store.setOrgId(o.getInt(ORG_ID));
		}
		if (isValid(o, STORE_NAME)) {
			store.setStoreName(o.getString(STORE_NAME));
		}
		if (isValid(o, STORE_LON)) {
			store.setStoreLon(o.getDouble(STORE_LON));
		}
		if (isValid(o, STORE_LAT)) {
			store.setStoreLat(o.getDouble(STORE_LAT));
		}
		if (isValid(o, CODE)) {
			store.setOrgCode(o.getString(CODE));
		}
		if (isValid(o, LEVEL)) {
			store.setLevel(o.getInt(LEVEL));
		}

		return store;
	}

	/** 批量插入用户 */
	private void parseBatchUser(String user) throws Exception {
		long start = System.currentTimeMillis();
		JSONArray jArray = new JSONArray(user);
		int size = jArray.length();
		// Uses the same transaction pattern as the org and store batches. An element whose userid
		// is not numeric makes getInt throw, and all users in the batch are rolled back.
		DatabaseHelper.getInstance(context).beginTransaction();
		try {
		orgUserDB.removeByUserId("-999");
		for (int i = 0; i < size; i++) {
			JSONObject o = jArray.getJSONObject(i);
			OrgUser orgUser = putUser(o);

			orgUserDB.insertOrgUser(orgUser);
		}
		DatabaseHelper.getInstance(context).setTransactionSuccessful();
		} finally {
		DatabaseHelper.getInstance(context).endTransaction();
		}

		JLog.d("OrgParser", "parseBatchUser =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	private void parseUser(String user) throws JSONException {
		long start = System.currentTimeMillis();
		JSONArray jArray = new JSONArray(user);
		int size = jArray.length();

		// Removes the placeholder, then deletes each incoming userId before inserting it.
		orgUserDB.removeByUserId("-999");
		for (int i = 0; i < size; i++) {
			JSONObject o = jArray.getJSONObject(i);
			OrgUser orgUser = putUser(o);

			orgUserDB.removeByUserId(orgUser.getUserId() + "");
			orgUserDB.insertOrgUser(orgUser);
		}

		JLog.d("OrgParser", "parseBatchUser =>所用时间："
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * Purview is taken from the nested "operation" key. roleId is the only key here in camel case.
	 */
	public OrgUser putUser(JSONObject o) throws JSONException {
		OrgUser orgUser = new OrgUser();

		if (isValid(o, USER_ID)) {
			orgUser.setUserId(o.getInt(USER_ID));
		}
		if (isValid(o, ORG_ID)) {
			orgUser.setOrgId(o.getInt(ORG_ID));
		}
		if (isValid(o, USER_NAME)) {
			orgUser.setUserName(o.getString(USER_NAME));
		}
		if (isValid(o, PID)) {
			orgUser.setPid(o.getInt(PID));
		}
		if (isValid(o, OPERATION)) {
			orgUser.setPurview(o.getString(OPERATION));
		}
		if (isValid(o, AUTH_SEARCH)) {
			orgUser.setAuthSearch(o.getInt(AUTH_SEARCH));
		}
		if (isValid(o, AUTH_ORG_ID)) {
			orgUser.setAuthOrgId(o.getString(AUTH_ORG_ID));
		}
		if (isValid(o, ORG_CODE)) {
			orgUser.setOrgCode(o.getString(ORG_CODE));
		}
		if (isValid(o, ROLE_ID)) {
			orgUser.setRoleId(o.getInt(ROLE_ID));
		}
		if (isValid(o, ROLE_NAME)) {
			orgUser.setRoleName(o.getString(ROLE_NAME));
		}

		return orgUser;
	}

	/**
	 * Returns true only when the key exists, is not JSON null, and its string form is non-empty.
	 * Example: {"orgname":""} gives false and {"orgname":null} gives false, so the setter is
	 * skipped; {"pid":0} reads as "0" and gives true.
	 */
	private boolean isValid(JSONObject o, String name) throws JSONException {
		boolean bo = false;
		if (o.has(name) && !o.isNull(name)) {
			if ("".equals(o.getString(name))) {
				bo = false;
			} else {
				bo = true;
			}
		}

		return bo;
	}
}
