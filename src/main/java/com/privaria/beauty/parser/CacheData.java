/*
 * Parses the sections of the init or pushed configuration answer and writes each one to its store.
 * Menus, modules, visit stores, form controls, dictionaries, to-dos, notices, roles, styles and
 * double tasks go to their own tables. Many sections are also kept as raw text in CONFIG, one row
 * per name, for getSection to return. fixedMenu turns each fixed service into a synthetic menu,
 * and parseAll dispatches the sections of a push in a fixed order. The static fields hold a flag
 * and the current target and task, shared across all instances.
 */
package com.privaria.beauty.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.privaria.beauty.activity.todo.Todo;
import com.privaria.beauty.bo.Content;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.bo.Notice;
import com.privaria.beauty.bo.Task;
import com.privaria.beauty.bo.VisitStore;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.database.NoticeDB;
import com.privaria.beauty.database.StyleDB;
import com.privaria.beauty.database.TodoDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.database.VisitStoreDB;
import com.privaria.beauty.style.Style;
import com.privaria.beauty.style.StyleUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the company's configuration that the init (and re-sync) answer carries: the menus and
 * their modules, the fixed services switched on, notices, to-dos, roles and styles in their
 * tables; each further section (visit plans, forms, dictionaries, orders, ...) as the server sent
 * it in table CONFIG, under its name, for the module that uses it.
 */
public class CacheData {

	/** 微信(汇聊)权限: set by parserWeiChat. */
	public static boolean isWechat = false;
	/** The target (menu) and task a pushed message is about. */
	public static int currentTargetId = 0;
	public static Task currentTask;

	/**
	 * Each row holds a section name and its text; keep allows only one row per name.
	 */
	public static final String CONFIG_TABLE = "CONFIG";

	private final Context context;
	/**
	 * Set only by the two-argument constructor; null otherwise.
	 */
	private Handler handler;
	private final DatabaseHelper openHelper;

	public CacheData(Context context) {
		this.context = context;
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public CacheData(Context context, Handler handler) {
		this(context);
		this.handler = handler;
	}

	/** True only when the key exists, is not JSON null and its string form is not empty. */
	public boolean isValid(JSONObject jsonObject, String key) throws JSONException {
		// For example, {"a":""} and {"a":null} give false, while {"a":0} gives true because 0
		// reads as "0".
		return jsonObject.has(key) && !jsonObject.isNull(key) && !"".equals(jsonObject.getString(key));
	}

	/** 菜单 */
	public void parseMenu(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		MainMenuDB db = new MainMenuDB(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Menu menu = new Menu();
			// menuid and type are required. A menu without them throws, and the menus before it
			// stay stored.
			menu.setMenuId(o.getInt("menuid"));
			menu.setType(o.getInt("type"));
			menu.setName(o.optString("name"));
			if (isValid(o, "moduletype")) {
				// moduletype is read only when it is usable, so "" leaves the Menu's default.
				menu.setModuleType(o.getInt("moduletype"));
			}
			menu.setBaseTime(o.optString("base_time", null));
			menu.setPhoneUsableTime(o.optString("phone_usable_time", null));
			menu.setSubmitTime(o.optString("submit_time", null));
			// A menu without phone_serial_no takes its position in the array; for example, the
			// third menu gets 2.
			menu.setPhoneSerialNo(o.optInt("phone_serial_no", i));
			menu.setIsNoWait(o.optInt("is_no_wait", 0));
			menu.setUpdateNote(o.optString("update_note", null));
			// Each menu is replaced by its id; menus absent from this answer are left in place.
			db.removeMenu(String.valueOf(menu.getMenuId()));
			db.insertMenu(menu);
		}
	}

	/** 模块 */
	public void parseMod(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ModuleDB db = new ModuleDB(context);
		java.util.Set<Integer> replaced = new java.util.HashSet<Integer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// The set makes the first module of each menu delete that menu's old modules, once
			// only. Deleting on every module would wipe the siblings inserted just before it. For
			// example, with three modules for one menu, the first deletes the old ones and all
			// three end up stored.
			if (replaced.add(o.getInt("menuid"))) {
				db.removeModuleByMenuId(o.getInt("menuid"));
			}
			Module module = new Module();
			module.setMenuId(o.getInt("menuid"));
			module.setType(o.getInt("type"));
			module.setName(o.optString("name"));
			module.setDynamicStatus(o.optString("dynamic_status", null));
			module.setIsReportTask(o.optString("is_report_task", null));
			module.setPhoneTaskFuns(o.optString("phone_task_funs", null));
			db.insertModule(module);
		}
	}

	/** 待办事宜: replaces the stored to-dos. */
	public void parserToDo(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		TodoDB db = new TodoDB(context);
		// All to-dos are removed first, so an empty array leaves none.
		db.deleteAllToDo();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Todo todo = new Todo();
			todo.setMenuId(o.optInt("menuid"));
			todo.setMenuName(o.optString("menuname"));
			todo.setStateName(o.optString("statename"));
			todo.setTodoNum(o.optInt("num"));
			db.insertTodo(todo);
		}
	}

	/** 公告: stores the notices. */
	public void parseNotify(String json) throws JSONException {
		// The same work as parseGetNotify, with the returned list dropped.
		parseGetNotify(json);
	}

	/** 公告: stores the notices and gives them back (a pushed notice). */
	public List<Notice> parseGetNotify(String json) throws JSONException {
		List<Notice> list = new ArrayList<Notice>();
		JSONArray array = new JSONArray(json);
		NoticeDB db = new NoticeDB(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Notice notice = new Notice();
			notice.setNotifyId(o.getInt("id"));
			notice.setNoticeTitle(o.optString("title"));
			notice.setDetailNotice(o.optString("content"));
			notice.setCreateUser(o.optString("createuser"));
			notice.setCreateOrg(o.optString("createorg"));
			notice.setCreateTime(o.optString("createtime"));
			notice.setIsRead(o.optInt("isread", 0));
			db.insertNotice(notice);
			list.add(notice);
		}
		return list;
	}

	/** 角色 */
	public void parseRole(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		// The array is parsed before the table is cleared, so malformed text leaves the old roles
		// in place.
		openHelper.delete(openHelper.ROLE_TABLE, null, null);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			ContentValues cv = new ContentValues();
			cv.put("roleId", o.optInt("roleid"));
			cv.put("name", o.optString("name"));
			cv.put("content", o.optString("content"));
			openHelper.insert(openHelper.ROLE_TABLE, cv);
		}
	}

	/** 企业样式 ("style": [{"type":..,"menuid":..,"name":..,"url":..}]): the pictures StyleDownLoadService fetches. */
	public void parserStyle(JSONObject jsonObject) throws JSONException {
		// Without a usable style section the stored styles are kept; with one, they are all
		// replaced.
		if (isValid(jsonObject, "style")) {
			JSONArray array = new JSONArray(jsonObject.getString("style"));
			StyleDB db = new StyleDB(context);
			db.removeAll();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Style style = new Style();
				// A style without a type counts as a menu picture.
				style.setType(o.optInt("type", StyleUtil.TYPE_MENU));
				style.setMenuId(o.optInt("menuid"));
				style.setImgName(o.optString("name"));
				style.setImgUrl(o.optString("url"));
				db.insertStyle(style);
			}
		}
	}

	public void parserWeiChat(JSONObject jsonObject) throws JSONException {
		// The flag is static and set on every call, so a missing is_wechat, or any value other
		// than "1", turns it off.
		isWechat = isOn(jsonObject, "is_wechat");
		fixedMenu(jsonObject, "is_wechat", Menu.WEI_CHAT, "汇聊");
		// 汇聊 公告: "1" lets the user publish notices (NoticeFragment's 发布公告)
		if (isValid(jsonObject, "is_notice")) {
			// Passed on as sent, unlike the service flags, which must be "1".
			com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil.getInstance(context).setIsNotice(jsonObject.getString("is_notice"));
		}
	}

	// 固定服务: a flag "1" puts the service's menu on the home screen.
	public void parseISVisit(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_visit", Menu.TYPE_VISIT, "拜访");
	}

	public void parseISNotify(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_notify", Menu.TYPE_NOTICE, "公告");
	}

	public void parseIsAttendance(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_attendance", Menu.TYPE_ATTENDANCE, "考勤");
	}

	public void parseIsNewAttendance(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_new_attendance", Menu.TYPE_NEW_ATTENDANCE, "请假出差");
	}

	public void parseISBBS(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_bbs", Menu.TYPE_BBS, "论坛");
	}

	/** 使用帮助, and its questions and answers ("qa": [{"question":..,"answer":..}]). */
	public void parseIsHelp(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_help", Menu.TYPE_HELP, "使用帮助");
		if (isValid(jsonObject, "qa")) {
			// The QA rows are replaced only when qa is usable; otherwise the old ones stay.
			JSONArray array = new JSONArray(jsonObject.getString("qa"));
			openHelper.delete(openHelper.QA_TABLE, null, null);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("question", o.optString("question"));
				cv.put("answer", o.optString("answer"));
				openHelper.insert(openHelper.QA_TABLE, cv);
			}
		}
	}

	public void parseIsToDo(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_todo", Menu.TYPE_TODO, "待办事宜");
	}

	public void parseISStoreAddMod(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_store_add_mod", Menu.IS_STORE_ADD_MOD, "营业员");
	}

	public void parserQuestion(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_question", Menu.QUESTIONNAIRE, "问卷");
	}

	public void parserWorkPlan(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_work_plan", Menu.WORK_PLAN, "工作计划");
	}

	public void parserWorkSum(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_work_sum", Menu.WORK_SUM, "工作总结");
	}

	/** 周边: "nearby", the settings of each nearby menu ("menuid", see SharedPreferencesUtilForNearby.saveNearbyConf). */
	public void parserNearbyConf(JSONObject jsonObject) throws JSONException {
		fixedMenu(jsonObject, "is_nearby", Menu.TYPE_NEARBY, "周边");
		// The whole section is kept first, then each element is saved under its menuid; an element
		// without menuid throws.
		keepSection(jsonObject, "nearby");
		if (isValid(jsonObject, "nearby")) {
			JSONArray array = new JSONArray(jsonObject.getString("nearby"));
			for (int i = 0; i < array.length(); i++) {
				com.privaria.beauty.utility.SharedPreferencesUtilForNearby.getInstance(context)
						.saveNearbyConf(array.getJSONObject(i).getString("menuid"), array.getJSONObject(i));
			}
		}
	}

	public void parserIsMailList(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "is_mail_list");
	}

	public void parseisLeave(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "is_leave");
	}

	public void parseIsCompanyWeb(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "company_web");
	}

	public void parseOrder2(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "order2");
		// The raw section is kept even when it is empty, but Order2Data gets it only when it is
		// usable.
		if (isValid(jsonObject, "order2")) {
			com.privaria.beauty.order2.Order2Data.saveConf(context, jsonObject.getString("order2"));
		}
	}

	public void parseOrder3(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "order3");
		if (isValid(jsonObject, "order3")) {
			// Order3Parse reads the same usable section to fill the order module's own stores.
			new Order3Parse(context).parseOrder3(jsonObject.getString("order3"));
		}
	}

	public void parseOrder3Send(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "order3send");
	}

	public void parseCarSales(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "carsales");
	}

	/** 菜单文件夹 of the home screen (库存, ...), read by MenuShiHuaDB. */
	public void parseShiHuaMenu(JSONObject jsonObject) throws JSONException {
		keepSection(jsonObject, "shihua_menu");
	}

	// Sections of the modules, kept as sent.
	/**
	 * 拜访线路: each way of a plan ("wayid", "planid") with its stores ("stores": "storeid",
	 * "storename", "targetid", "lon", "lat", "is_no_wait", "is_checkout", "is_check", "store_distance"); a
	 * way's stores are replaced.
	 */
	public void parseVisit(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		VisitStoreDB db = new VisitStoreDB(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject way = array.getJSONObject(i);
			// wayid is required and planid defaults to 0; together they choose which stores are
			// removed before the new ones are inserted. Ways absent from the answer are left as
			// they are.
			int wayId = way.getInt("wayid");
			int planId = way.optInt("planid", 0);
			db.removeVisitStoreByWayId(wayId, planId);
			JSONArray stores = way.optJSONArray("stores");
			for (int j = 0; stores != null && j < stores.length(); j++) {
				JSONObject o = stores.getJSONObject(j);
				VisitStore store = new VisitStore();
				store.setWayId(wayId);
				store.setPlanId(planId);
				// storeid and targetid are required for each store. A store without them throws
				// partway through, after the earlier ways have been saved.
				store.setStoreId(o.getInt("storeid"));
				store.setName(o.optString("storename"));
				store.setTargetid(o.getInt("targetid"));
				store.setLon(o.optString("lon", null));
				store.setLat(o.optString("lat", null));
				store.setIsNoWait(o.optInt("is_no_wait", 0));
				// 签退: the visit ends with a check-out, within store_distance metres when is_check
				store.setIsCheckout(o.optInt("is_checkout", 0));
				store.setIsCheck(o.optInt("is_check", 0));
				store.setStoreDistance(o.optInt("store_distance", 0));
				db.insertVisitStore(store);
			}
		}
		// Kept only after every way is stored, so a failure above leaves the old raw text in
		// place.
		keep("visit", array.toString());
	}

	/** 表单控件: replaces the controls of each form (targetid) sent. */
	public void parseBaseFunc(String json) throws JSONException {
		// The parsed array is kept in the form that JSONArray.toString writes.
		keep("basefunc", parseFunc(json, new FuncDB(context)).toString());
	}

	/** 拜访表单控件: as parseBaseFunc, for the visit forms. */
	public void parseVisitFunc(String json) throws JSONException {
		keep("visitfunc", parseFunc(json, new VisitFuncDB(context)).toString());
	}

	private JSONArray parseFunc(String json, FuncDB db) throws JSONException {
		JSONArray array = new JSONArray(json);
		java.util.Set<Integer> replaced = new java.util.HashSet<Integer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Func func = new Func();
			func.setFuncId(o.getInt("funcid"));
			func.setTargetid(o.getInt("targetid"));
			func.setName(o.optString("name"));
			func.setType(o.getInt("type"));
			// Optional integers are read only when usable, so "" or null leaves the Func's default
			// instead of throwing in getInt.
			if (isValid(o, "datatype")) {
				func.setDataType(o.getInt("datatype"));
			}
			if (isValid(o, "length")) {
				func.setLength(o.getInt("length"));
			}
			if (isValid(o, "orgoption")) {
				func.setOrgOption(o.getInt("orgoption"));
			}
			func.setDictTable(o.optString("dicttable", null));
			if (isValid(o, "checktype")) {
				func.setCheckType(o.getInt("checktype"));
			}
			if (isValid(o, "isreplenish")) {
				func.setIsReplenish(o.getInt("isreplenish"));
			}
			if (isValid(o, "issearch")) {
				func.setIsSearch(o.getInt("issearch"));
			}
			if (isValid(o, "colwidth")) {
				func.setColWidth(o.getInt("colwidth"));
			}
			func.setDefaultValue(o.optString("defaultvalue", null));
			if (isValid(o, "defaulttype")) {
				func.setDefaultType(o.getInt("defaulttype"));
			}
			if (isValid(o, "menuid")) {
				func.setMenuId(o.getInt("menuid"));
			}
			if (isValid(o, "iscachefun")) {
				func.setIsCacheFun(o.getInt("iscachefun"));
			}
			func.setDictCols(o.optString("dictcols", null));
			func.setDictDataId(o.optString("dictdataid", null));
			func.setDictOrderBy(o.optString("dictorderby", null));
			func.setDictIsAsc(o.optString("dictisasc", null));
			func.setShowColor(o.optString("showcolor", null));
			if (isValid(o, "tableid")) {
				func.setTableId(o.getInt("tableid"));
			}
			if (isValid(o, "issearchmodify")) {
				func.setIsSearchModify(o.getInt("issearchmodify"));
			}
			// The same once-per-key removal as parseMod, keyed here by targetid.
			if (replaced.add(func.getTargetid())) {
				db.removeFuncByTargetid(String.valueOf(func.getTargetid()));
			}
			db.insertFunc(func);
		}
		return array;
	}


	/**
	 * 字典: each element names dictionaries and their rows ({"<dictTable>": [{"did": ..,
	 * "data_1": .., ...}, ...]}); each is stored whole in its table DICT_<dictTable>.
	 */
	public void parseBatchDictionary(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		// The raw text is kept before any table is built.
		keep("dict", array.toString());
		com.privaria.beauty.database.DictDB dictDB = new com.privaria.beauty.database.DictDB(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject dicts = array.getJSONObject(i);
			for (java.util.Iterator<String> it = dicts.keys(); it.hasNext();) {
				String table = it.next();
				JSONArray rows = dicts.getJSONArray(table);
				java.util.List<String> columns = new java.util.ArrayList<String>();
				columns.add("selectCount");
				// The columns are the union over all rows, after selectCount, in first-seen order.
				// For example, rows {"did":1,"data_1":"a"} and {"did":2,"data_2":"b"} give
				// selectCount, did, data_1 and data_2.
				for (int r = 0; r < rows.length(); r++) {
					for (java.util.Iterator<String> c = rows.getJSONObject(r).keys(); c.hasNext();) {
						String column = c.next();
						if (!columns.contains(column)) {
							columns.add(column);
						}
					}
				}
				dictDB.createDictTable(table, columns.toArray(new String[columns.size()]));
				for (int r = 0; r < rows.length(); r++) {
					ContentValues cv = new ContentValues();
					for (String column : columns) {
						// A row that lacks a column stores null there, and selectCount is "0"
						// unless the row sends its own value.
						cv.put(column, rows.getJSONObject(r).optString(column, "selectCount".equals(column) ? "0" : null));
					}
					openHelper.insert("DICT_" + table, cv);
				}
			}
		}
	}

	public void parseCustom(String json) throws JSONException {
		// The text is parsed only to check that it is an array and to store it in toString form.
		keep("task", new JSONArray(json).toString());
	}

	/**
	 * 双向任务: each task is an object with its form ("targetid"), "taskid", "createtime",
	 * "createuser" and the values of the form's controls ("data_<funcid>"); it is stored in the
	 * table DOUBLE_<targetid>. isAll: the tasks sent are all there are, so each form's table is
	 * made anew.
	 */
	public void parseDouble(String json, boolean isAll) throws JSONException {
		JSONArray array = new JSONArray(json);
		Map<String, java.util.LinkedHashSet<String>> columns = new HashMap<String, java.util.LinkedHashSet<String>>();
		// First pass: for each targetid, collect the keys of all its tasks except targetid, in
		// first-seen order. A task without targetid throws here, before any table is touched.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			String targetId = o.getString("targetid");
			if (!columns.containsKey(targetId)) {
				columns.put(targetId, new java.util.LinkedHashSet<String>());
			}
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String key = it.next();
				if (!"targetid".equals(key)) {
					columns.get(targetId).add(key);
				}
			}
		}
		DoubleDB db = new DoubleDB(context);
		for (Map.Entry<String, java.util.LinkedHashSet<String>> e : columns.entrySet()) {
			String[] codes = e.getValue().toArray(new String[0]);
			// With isAll each table is built by createDoubleTable, otherwise by
			// createDoubleTable2; both get the same columns.
			if (isAll) {
				db.createDoubleTable(e.getKey(), codes);
			} else {
				db.createDoubleTable2(e.getKey(), codes);
			}
		}
		// Second pass: each task becomes a list of key-value Contents, in its own key order, and
		// goes to its target's table.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			List<Content> row = new ArrayList<Content>();
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String key = it.next();
				if (!"targetid".equals(key)) {
					Content content = new Content();
					content.setKey(key);
					content.setValue(o.getString(key));
					row.add(content);
				}
			}
			db.insert(row, o.getString("targetid"));
		}
		keep("double", array.toString());
	}

	public void parseLocationRule(String json, boolean isPush, boolean isSync) throws JSONException {
		keep("locationtask", new JSONArray(json).toString());
	}

	/** 报表: type 10 report, 11 report2. */
	public void parseReport(String json, int type) throws JSONException {
		// Type 11 is kept as report2; any other type is kept as report.
		keep(type == 11 ? "report2" : "report", new JSONArray(json).toString());
	}

	public void parseWebReport(String json) throws JSONException {
		keep("repmenu", new JSONArray(json).toString());
	}

	public void parseNewAttendance(String json) throws JSONException {
		// The raw text is kept first, so it stays even if it does not parse as an object below.
		keep("overconf", json);
		// the second version's attendance reads its work day and fence from the preferences
		JSONObject conf = new JSONObject(json);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
		sp.setNewAttendanceWorkDay(conf.optString("starttime"));
		// worktime falls back to "0"; the other settings fall back to the empty string.
		sp.setNewAttendanceWorkTime(conf.optString("worktime", "0"));
		sp.setNewAttendTime(conf.optString("attend_time"));
		sp.setWclat(conf.optString("wclat"));
		sp.setWclon(conf.optString("wclon"));
		sp.setWrange(conf.optString("wrange"));
	}

	/**
	 * A pushed change of the configuration: the sections of the init answer it carries, parsed as
	 * init parses them; refresh (a whole-table push) replaces all double tasks.
	 */
	public void parseAll(String json) throws JSONException {
		// A plain push never asks for the whole-table rebuild of double tasks.
		parseAll(json, false);
	}

	public void parseAll(String json, boolean refresh) throws JSONException {
		JSONObject o = new JSONObject(json);
		// Sections run in this fixed order. One that fails throws, and the sections after it are
		// skipped while those before it stay stored. A section absent from the push keeps what is
		// already stored.
		if (o.has("menu")) {
			parseMenu(o.getString("menu"));
		}
		if (o.has("mod")) {
			parseMod(o.getString("mod"));
		}
		if (o.has("visit")) {
			parseVisit(o.getString("visit"));
		}
		if (o.has("basefunc")) {
			parseBaseFunc(o.getString("basefunc"));
		}
		if (o.has("visitfunc")) {
			parseVisitFunc(o.getString("visitfunc"));
		}
		if (o.has("dict")) {
			parseBatchDictionary(o.getString("dict"));
		}
		if (o.has("notify")) {
			parseNotify(o.getString("notify"));
		}
		if (o.has("task")) {
			parseCustom(o.getString("task"));
		}
		if (o.has("double")) {
			// refresh decides whether parseDouble rebuilds each target's table.
			parseDouble(o.getString("double"), refresh);
		}
		if (o.has("locationtask")) {
			parseLocationRule(o.getString("locationtask"), true, false);
		}
		if (o.has("role")) {
			parseRole(o.getString("role"));
		}
	}

	/** The text kept for a section, or null. */
	public String getSection(String name) {
		Cursor cursor = openHelper.query("select content from " + CONFIG_TABLE + " where name=?", new String[] { name });
		// Null when the section was never kept.
		String content = cursor.moveToNext() ? cursor.getString(0) : null;
		cursor.close();
		return content;
	}

	private boolean isOn(JSONObject jsonObject, String key) throws JSONException {
		// For example, "1" and 1 are on, while "0", "" and a missing key are off.
		return isValid(jsonObject, key) && "1".equals(jsonObject.getString(key));
	}

	private void fixedMenu(JSONObject jsonObject, String key, int type, String name) throws JSONException {
		// A missing key leaves the service's menu as it is. A present key removes the menu, and
		// only "1" puts it back.
		if (!jsonObject.has(key)) {
			return;
		}
		MainMenuDB db = new MainMenuDB(context);
		Menu old = db.findMenuListByMenuType(type);
		if (old != null) {
			db.removeMenu(String.valueOf(old.getMenuId()));
		}
		if (isOn(jsonObject, key)) {
			// A name set in the fixedName preferences takes precedence over the default name
			// passed in.
			HashMap<Integer, String> fixedName = SharedPreferencesUtil.getInstance(context).getFixedName();
			Menu menu = new Menu();
			// Fixed services have no menu id of the server; they take -type.
			menu.setMenuId(-type);
			menu.setType(type);
			menu.setName(fixedName.containsKey(type) ? fixedName.get(type) : name);
			// For example, type t gets serial 1000 + t.
			menu.setPhoneSerialNo(1000 + type);
			db.insertMenu(menu);
		}
	}

	private void keepSection(JSONObject jsonObject, String key) throws JSONException {
		// Only a present key is kept; a missing one leaves the earlier text in CONFIG.
		if (jsonObject.has(key)) {
			keep(key, jsonObject.getString(key));
		}
	}

	void keep(String name, String content) {
		// Deleting before inserting keeps a single row per name.
		openHelper.delete(CONFIG_TABLE, "name=?", new String[] { name });
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("content", content);
		openHelper.insert(CONFIG_TABLE, cv);
	}
}
