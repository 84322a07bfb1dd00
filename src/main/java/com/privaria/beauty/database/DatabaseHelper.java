/*
 * Owns the app's single SQLite database, GrirmsDB, through one shared SQLiteOpenHelper, and holds
 * the table names that the other database classes build their SQL from. The schema is not written
 * in Java: onCreate reads the asset sqlite.sql, splits it into statements and runs them in order,
 * and every version change replays that same script. removeAllData and deteleVisit empty groups of
 * tables, and removeAllData then puts back a fixed set of FUNC rows. The other methods pass
 * straight through to the readable or writable database; the single-statement ones are
 * synchronized on the helper, while the transaction calls are not.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类说明：基础信息sqlite
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private final String TAG = "DatabaseHelper";

	/**
	 * Process-wide helper handed out by getInstance; it is set on the first call and reused after
	 * that.
	 */
	private static DatabaseHelper mInstance = null;

	/**
	 * 版本号
	 */
	private static final int VERSION = 31;
	/** 数据库名称 */
	private static final String GrirmsDBName = "GrirmsDB";

	// table name contants
	public final String MAIN_MENU_TABLE = "MAIN_MENU";

	public final String VISIT_WAY_TABLE = "VISIT_WAY";
	public final String VISIT_STORE_TABLE = "VISIT_STORE";
	public final String VISIT_FUNC_TABLE = "VISIT_FUNC";
	public final String FUNC_TABLE = "FUNC";
	public final String SUBMIT_TABLE = "SUBMIT";
	public final String SUBMIT_ITEM_TABLE = "SUBMIT_ITEM";
	public final String NOTICE_TABLE = "NOTICE";
	public final String TASK_TABLE = "TASK";
	public final String DICT_TABLE = "DICT_";
	public final String PUSH_TABLE = "PUSH";
	public final String PUSH_ITEM_TABLE = "PUSH_ITEM";
	public final String ORG_TABLE = "ORG";
	public final String FUNC_CACHE_TABLE = "FUNC_CACHE";
	public final String ORG_STORE_TABLE = "ORG_STORE";
	public final String ORG_USER_TABLE = "ORG_USER";
	/**
	 * A prefix, not a full table name: DoubleDB appends a targetId, so targetId 12 gives the table
	 * DOUBLE_12.
	 */
	public final String DOUBLE_TABLE = "DOUBLE_";
	public final String MODULE_TABLE = "MODULE";
	public final String FUNC_CONTROL_TABLE = "FUNC_CONTROL";
	public final String ROLE_TABLE = "ROLE";
	public final String QA_TABLE = "QA";
	public final String DOWNLOAD_INFO = "DOWNLOAD_INFO";
	public final String SUBMITITEM_TEMP = "SUBMITITEM_TEMP";
	public final String PSS_CONF_TABLE = "PSS_CONF";
	public final String PSS_PRODUCT_CONF_TABLE = "PSS_PRODUCT_CONF";

	public final String ORDER_CACHE = "ORDER_CACHE";
	public final String ORDER_SALE = "ORDER_SALE";
	public final String TABLE_STENCIL = "TABLE_STENCIL";
	public final String QUERY = "QUERY";
	public final String ORDER_CONTACTS = "ORDER_CONTACTS";
	public final String NEW_ORDER = "NEW_ORDER";
	public final String TABLE_PENDING = "TABLE_PENDING";
	public final String TO_DO = "TODO";
	public final String LOCATION_PENDING = "LOCATION_PENDING";
	public final String STYLE = "STYLE";

	public final String ORDER3_PRODUCT_CONF = "ORDER3_PRODUCT_CONF";
	public final String ORDER3_PROMOTION = "ORDER3_PROMOTION";
	public final String ORDER3_SHOPPING_CART = "ORDER3_SHOPPING_CART";
	public final String ORDER3_CONTACTS = "ORDER3_CONTACTS";
	public final String ORDER3_PRODUCT_CTRL = "ORDER3_PRODUCT_CTRL";
	public final String ORDER3_PRODUCT_DATA = "ORDER3_PRODUCT_DATA";
	public final String ORDER3 = "ORDER3";
	public final String ORDER3_DIS = "ORDER3_DIS";

	public final String CAR_SALES_CONTACTS = "CAR_SALES_CONTACTS";
	public final String CAR_SALES_PRODUCT_CONF = "CAR_SALES_PRODUCT_CONF";
	public final String CAR_SALES_PRODUCT_CTRL = "CAR_SALES_PRODUCT_CTRL";
	public final String CAR_SALES_PROMOTION = "CAR_SALES_PROMOTION";
	public final String CAR_SALES_SHOPPING_CART = "CAR_SALES_SHOPPING_CART";
	public final String CAR_SALES_PRODUCT_DATA = "CAR_SALES_PRODUCT_DATA";
	public final String CAR_SALES = "CAR_SALES";
	public final String CAR_SALES_STOCK = "CAR_SALES_STOCK";

	public final String ATTENTION = "ATTENTION";
	public final String REPLY = "REPLY";
	/**
	 * The table is named GROUP_TABLE, not GROUP; GROUP is an SQL keyword and would need quoting as
	 * a table name.
	 */
	public final String GROUP = "GROUP_TABLE";
	public final String GROUP_ROLE = "GROUP_ROLE";
	public final String GROUP_USER = "GROUP_USER";
	public final String SURVEY = "SURVEY";
	public final String TOPIC = "TOPIC";
	public final String TOPIC_NOTIFY = "TOPIC_NOTIFY";
	public final String ZAN = "ZAN";
	public final String COMMENT = "COMMENT";
	public final String NOTIFICATION = "NOTIFICATION";
	public final String PERSONAL_WECHAT = "PERSONAL_WECHAT";
	public final String ADRESS_BOOK_USER = "ADRESS_BOOK_USER";
	public final String ANSWER_OPTIONS = "ANSWER_OPTIONS";
	public final String FINDING_DETAIL = "FINDING_DETAIL";
	public final String FINDINGS = "FINDINGS";
	public final String QUESTION = "QUESTION";
	public final String QUESTIONNAIRE = "QUESTIONNAIRE";

	public final String SURVEY_ADRESS = "SURVEY_ADRESS";

	public final String EXAM_ANSWER_OPTIONS = "EXAM_ANSWER_OPTIONS";
	public final String EXAMINATION = "EXAMINATION";
	public final String EXAM_QUESTION = "EXAM_QUESTION";
	public final String EXAM_RESULT = "EXAM_RESULT";
	public final String EXAM_RESULT_DETAIL = "EXAM_RESULT_DETAIL";
	public final String DOUBLE_TASK_MANAGER = "DOUBLE_TASK_MANAGER";
	public final String IS_LEAVE = "IS_LEAVE";
	public final String AF_LEAVE_INFO = "AF_LEAVE_INFO";
	public final String PLAN_ASSESS = "PLAN_ASSESS";
	public final String WORK_PLAN_MODLE = "WORK_PLAN_MODLE";
	public final String PLAN_DATA = "PLAN_DATA";
	/** The same tables under the short names that the DB classes use. */
	public final String ORG = ORG_TABLE;
	public final String ORG_USER = ORG_USER_TABLE;
	public final String TASK = TASK_TABLE;
	public final String FUNC = FUNC_TABLE;
	public final String VISIT_WAY = VISIT_WAY_TABLE;
	public final String VISIT_STORE = VISIT_STORE_TABLE;
	public final String VISIT_FUNC = VISIT_FUNC_TABLE;

	/**
	 * Context from the first getInstance call; loadSql uses it to open the sqlite.sql asset.
	 */
	private Context context;

	/**
	 * Private, so instances come only from getInstance; the name and VERSION passed here decide
	 * whether SQLiteOpenHelper calls onCreate or onUpgrade when the database is first opened.
	 */
	private DatabaseHelper(Context context) {
		super(context, GrirmsDBName, null, VERSION);
		this.context = context;
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two helpers. Only the first
	 * caller's context is kept; later callers get the existing helper whatever context they pass.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(context);
		}
		return mInstance;
	}

	/**
	 * Closes the shared helper's open database; mInstance stays set, so getInstance keeps
	 * returning this same helper, and a later getReadableDatabase or getWritableDatabase opens the
	 * database again.
	 */
	public static synchronized void destoryInstance() {
		if (mInstance != null) {
			mInstance.close();
		}
	}

	/**
	 * 读取sqlite文件内容 sql
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<String> loadSql() throws Exception {
		List<String> sqlList = new ArrayList<String>();
		try {
			InputStream in = this.context.getAssets().open("sqlite.sql");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// Collects the lines of a statement that spans several lines until a line ends with a
			// semicolon.
			StringBuffer sb = new StringBuffer();// 缓存字符串
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				if (TextUtils.isEmpty(line) || line.startsWith("--")
						|| line.startsWith("/*")) {
					continue;
				}
				// Lines are joined with no separator: 'CREATE TABLE A(' followed by 'id INTEGER);'
				// becomes 'CREATE TABLE A(id INTEGER);'. A line with spaces after its semicolon
				// does not end the statement, and text after the last semicolon never reaches
				// sqlList.
				if (line.endsWith(";")) {
					sb.append(line);
					sqlList.add(sb.toString());
					sb.delete(0, sb.length());
				} else {
					sb.append(line);
				}
			}

			in.close();
			br.close();
			for (String sql : sqlList) {
				System.out.println("sql:" + sql);
			}
		} catch (Exception e) {
			// Rethrows any failure as a plain Exception that keeps only the message, not the
			// original cause.
			throw new Exception(e.getMessage());
		}
		return sqlList;
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One try wraps the whole loop, so the first statement that fails is printed and every
		// statement after it is skipped. onCreate still returns normally, so SQLiteOpenHelper
		// records the version as current.
		try {
			List<String> sqlList = loadSql();
			for (String sql : sqlList) {
				db.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新表结构
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not consulted: every upgrade replays the whole creation
		// script over the existing database, so what happens to old tables and data depends on
		// that script.
		onCreate(db);
	}

	public void deteleAllTable() {
		// Replays the creation script on the writable database, exactly as onCreate does; whether
		// any table is emptied depends on the script.
		SQLiteDatabase db = this.getWritableDatabase();
		onCreate(db);
	}

	/**
	 * 清除表数据，只留函数数据
	 */
	public void removeAllData() {
		// Empties 22 tables and then puts back five preset FUNC rows; tables not listed here, such
		// as SUBMIT or the DOUBLE_ tables, keep their rows.
		List<String> removeSql = new ArrayList<String>();
		removeSql.add("delete from " + this.MAIN_MENU_TABLE);
		removeSql.add("delete from " + VISIT_WAY_TABLE);
		removeSql.add("delete from " + VISIT_STORE_TABLE);
		removeSql.add("delete from " + VISIT_FUNC_TABLE);
		removeSql.add("delete from " + this.FUNC_TABLE);
		removeSql.add("delete from " + this.NOTICE_TABLE);
		removeSql.add("delete from " + this.TASK_TABLE);
		removeSql.add("delete from " + this.ORG_TABLE);
		removeSql.add("delete from " + this.ORG_STORE_TABLE);
		removeSql.add("delete from " + this.ORG_USER_TABLE);
		removeSql.add("delete from " + this.MODULE_TABLE);
		removeSql.add("delete from " + this.FUNC_CONTROL_TABLE);
		removeSql.add("delete from " + this.ROLE_TABLE);
		removeSql.add("delete from " + this.QA_TABLE);

		removeSql.add("delete from " + this.PSS_CONF_TABLE);
		removeSql.add("delete from " + this.PSS_PRODUCT_CONF_TABLE);
		removeSql.add("delete from " + this.ORDER_CACHE);
		removeSql.add("delete from " + this.ORDER_SALE);
		removeSql.add("delete from " + this.QUERY);
		removeSql.add("delete from " + this.ORDER_CONTACTS);
		removeSql.add("delete from " + this.NEW_ORDER);
		removeSql.add("delete from " + this.STYLE);

		// 预置函数数据
		removeSql
				.add("insert into FUNC (func_id,targetid,name,type,is_edit)values(-1,-1,'定位',2,1)");
		removeSql
				.add("insert into FUNC (func_id,targetid,name,type,is_edit,photoTimeType)values(-2,-1,'拍照',1,1,2)");
		removeSql
				.add("insert into FUNC (func_id,targetid,name,type,length,dataType,is_edit)values(-3,-1,'说明',3,500,5,'1')");
		// This row and the next sit under targetid -2, while the three preset rows above use
		// targetid -1; FUNC was emptied above, so repeated calls do not duplicate them.
		removeSql.add("insert into FUNC (func_id,targetid,name,type,isSearch,is_edit)values(-5,-2,'用户',19,1,1)");
		removeSql.add("insert into FUNC (func_id,targetid,name,type,isSearch,is_edit)values(-6,-2,'时间',11,1,1)");

		SQLiteDatabase db = this.getWritableDatabase();
		// Runs in list order without a transaction, so the deletes come before the inserts. An
		// SQLException from any statement stops the loop and leaves the earlier statements
		// applied.
		for (int i = 0; i < removeSql.size(); i++) {
			String sql = removeSql.get(i);
			db.execSQL(sql);
		}
	}

	/**
	 * 删除采访数据
	 */
	public void deteleVisit() {
		// Empties only the three visit tables; FUNC and every other table keep their rows.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(new StringBuffer().append("delete from ")
				.append(this.VISIT_WAY_TABLE).toString());
		db.execSQL(new StringBuffer().append("delete from ")
				.append(this.VISIT_STORE_TABLE).toString());
		db.execSQL(new StringBuffer().append("delete from ")
				.append(this.VISIT_FUNC_TABLE).toString());
	}

	// -------------------sql----------------------------//

	public synchronized int getCount(String table) {

		Log.d(TAG, "getCount");
		// Stays -1 when moveToFirst fails, so an empty table gives -1 rather than 0, while a table
		// of 3 rows gives 3. The query reads every column of every row just to count them.
		int count = -1;
		Cursor c = this.getReadableDatabase().query(table, null, null, null,
				null, null, null);
		if (c.moveToFirst()) {
			count = c.getCount();
		}
		c.close();
		return count;
	}

	/**
	 * 执行SQL
	 * 
	 * @param sql
	 */
	public synchronized void execSQL(String sql) {
		// Synchronized on the helper, like the other single-call wrappers, so these calls from
		// different threads run one at a time.
		this.getWritableDatabase().execSQL(sql);
	}

	/**
	 * 更新数据
	 */
	public synchronized int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		// Returns the number of rows changed; a null whereClause updates every row.
		return this.getWritableDatabase().update(table, values, whereClause,
				whereArgs);
	}

	/**
	 * 插入数据
	 * 
	 * @param table
	 * @param values
	 * @return 成功：返回插入的主键，失败返回-1
	 */
	public synchronized long insert(String table, ContentValues values) {

		// With a null nullColumnHack, an empty values set makes the insert fail, and the method
		// then returns -1.
		return this.getWritableDatabase().insert(table, null, values);

	}

	/**
	 * 删除数据
	 */
	public synchronized int delete(String table, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows removed; a null whereClause removes every row.
		return this.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * 查询
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public synchronized Cursor query(String sql, String[] selectionArgs) {

		// The caller owns the returned Cursor and must close it; the lock is released when the
		// cursor is returned, not when it is read.
		return this.getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * Not synchronized, unlike the wrappers above; writes made on this thread before
	 * endTransaction belong to the transaction.
	 */
	public void beginTransaction() {
		this.getWritableDatabase().beginTransaction();
	}

	/** Marks the work since beginTransaction done, so endTransaction commits it. */
	public void setTransactionSuccessful() {
		this.getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		// Commits only a transaction marked by setTransactionSuccessful; any other is rolled back.
		this.getWritableDatabase().endTransaction();
	}

	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// Same pass-through as the raw-SQL query, but the SQL is built from its parts; the caller
		// closes the Cursor.
		return this.getReadableDatabase().query(table, columns,
				selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Looks the table up in sqlite_master. Errors return false.
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (TextUtils.isEmpty(tableName)) {
			return false;
		}
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type = 'table' and name = ?";
			// The name is trimmed and bound as a parameter, so ' ORDER3 ' checks for the table
			// ORDER3.
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
