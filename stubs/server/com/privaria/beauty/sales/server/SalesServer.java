package com.privaria.beauty.sales.server;

// Stand-in for the field-sales server (UrlInfo.baseUrl): a small HTTP server on 127.0.0.1 (free
// port) that holds companies with their configuration, org, users (known by phone number), stores,
// menus, modules, notices and to-dos, keeps what is posted (registrations, queued submissions,
// photos, read marks, logs) and answers each request with "resultcode" from what it holds:
// "0000" done, "0002" unknown user, "0003" phone number already registered, "0001" bad request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SalesServer {

	/** A company: its settings (the init answer's plain keys) and its data. */
	public static class Company {
		public final int id;
		public final String name;
		/** keys of the init answer besides the user's own, e.g. "is_todo", "service", "phone" */
		public final JSONObject config = new JSONObject();
		public final JSONArray menus = new JSONArray();
		public final JSONArray mods = new JSONArray();
		/** the controls of the modules' forms (init's "basefunc") */
		public final JSONArray funcs = new JSONArray();
		/** 双向任务 (init's "double"): targetid, taskid, createtime, createuser, data_<funcid> */
		public final JSONArray doubles = new JSONArray();
		/** 拜访 (init's "visit" and "visitfunc"): visit ways with their stores, and the visit forms' controls */
		public final JSONArray visits = new JSONArray();
		public final JSONArray visitFuncs = new JSONArray();
		public final JSONArray orgs = new JSONArray();
		public final JSONArray stores = new JSONArray();
		public final JSONArray notices = new JSONArray();
		public final JSONArray todos = new JSONArray();
		/** 汇聊's topics by topicId */
		public final Map<Integer, JSONObject> topics = new LinkedHashMap<Integer, JSONObject>();
		/**
		 * 汇聊's messages in the order posted: replies of topics and comments on them (a comment's
		 * pathCode has three parts, "topicId-replyId-commentId"); ids count from 1.
		 */
		public final List<JSONObject> messages = new ArrayList<JSONObject>();
		/** 进销存 settings (init's "pss"): "stocktakediffer" and "product" lists of {did, name} */
		public final JSONObject pss = new JSONObject();
		/** 库存 by storeId: one row per product (productid, productname, reporttime, inventorycount, ...) */
		public final Map<String, JSONArray> inventory = new LinkedHashMap<String, JSONArray>();
		/** 进销存 订单: the orders sent for the stores (orderno, storeid, ordertime, products, total) */
		public final List<JSONObject> pssOrders = new ArrayList<JSONObject>();
		/** 订单支付: the payment orders made for rows of pay forms (id, patches, amount in fen, state "unpaid") */
		public final List<JSONObject> payOrders = new ArrayList<JSONObject>();
		/** 订单2: the orders sent (orderno, storeid, storename, ordertime, amount, details), by user phone */
		public final Map<String, List<JSONObject>> orders2 = new LinkedHashMap<String, List<JSONObject>>();
		/** 订单2: bar code -> the product (did of the product control's table) it is printed on */
		public final Map<String, String> barcodes = new LinkedHashMap<String, String>();
		/** 订单3: the orders taken (orderno, storeid, storename, ordertime, products, amounts, orderstate) */
		public final List<JSONObject> orders = new ArrayList<JSONObject>();
		/** 订单3 收款: the payments collected with the orders (orderno, storeid, amount) */
		public final List<JSONObject> collections = new ArrayList<JSONObject>();
		/** 订单3: the contact persons of each store (id, storeid, username, phone, address) by storeId */
		public final Map<String, JSONArray> contacts = new LinkedHashMap<String, JSONArray>();

		/** user posts a message to topic topicId (upMsgKey: the message a comment answers, or ""). */
		public synchronized JSONObject post(User user, int topicId, String msgKey, String upMsgKey, String content,
				String time) throws JSONException {
			JSONObject up = null;
			for (JSONObject m : messages) {
				if (!upMsgKey.isEmpty() && upMsgKey.equals(m.optString("msgKey"))) {
					up = m;
				}
			}
			if (!upMsgKey.isEmpty() && up == null) {
				return null;
			}
			int id = messages.size() + 1;
			String replyPath = up == null ? null : up.getString("pathCode").split("-")[0] + "-" + up.getString("pathCode").split("-")[1];
			JSONObject m = new JSONObject().put("repliesId", id).put("topicId", topicId).put("userId", user.id)
					.put("userName", user.name).put("content", content).put("time", time).put("msgKey", msgKey)
					.put("pathCode", up == null ? topicId + "-" + id : replyPath + "-" + id).put("delStatus", "0");
			if (up != null) {
				m.put("repliesUserId", up.getInt("userId")).put("repliesUserName", up.getString("userName"));
			}
			messages.add(m);
			return m;
		}
		public final Map<Integer, JSONObject> wechatNotices = new LinkedHashMap<Integer, JSONObject>();
		/** 企业文件: name -> content, served at files/<name> */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		/** 论坛: the posts in the order written, each with its comments ("comments", oldest first) */
		public final List<JSONObject> bbsPosts = new ArrayList<JSONObject>();
		/** 论坛积分: user name -> points (a post 5, a comment 2) */
		public final Map<String, Integer> bbsScores = new LinkedHashMap<String, Integer>();

		/** A forum post by author at time ("yyyy-MM-dd HH:mm:ss"); its id. */
		public synchronized int bbsPost(String author, String content, String address, String time)
				throws JSONException {
			int id = bbsPosts.size() + 1;
			bbsPosts.add(new JSONObject().put("id", String.valueOf(id)).put("author", author).put("content", content)
					.put("address", address == null ? "" : address).put("createtime", time)
					.put("comments", new JSONArray()));
			Integer score = bbsScores.get(author);
			bbsScores.put(author, (score == null ? 0 : score) + 5);
			return id;
		}

		/** A comment by author on post id. */
		public synchronized void bbsComment(int id, String author, String content, String time) throws JSONException {
			bbsPosts.get(id - 1).getJSONArray("comments").put(new JSONObject().put("createuser", author)
					.put("content", content).put("createtime", time));
			Integer score = bbsScores.get(author);
			bbsScores.put(author, (score == null ? 0 : score) + 2);
		}

		Company(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public Company menu(int menuId, int type, String name) throws JSONException {
			menus.put(new JSONObject().put("menuid", menuId).put("type", type).put("name", name)
					.put("phone_serial_no", menus.length()));
			return this;
		}

		/** A module under menu menuId (its form is targetid menuId); type 1 上传, 2 发布, 3 查询, ... */
		public Company mod(int menuId, int type, String name) throws JSONException {
			mods.put(new JSONObject().put("menuid", menuId).put("type", type).put("name", name));
			return this;
		}

		/** The last module's task buttons ("1:接受,4:取消") and buttons by state ("6:处理"). */
		public Company modButtons(String phoneTaskFuns, String dynamicStatus) throws JSONException {
			mods.getJSONObject(mods.length() - 1).put("phone_task_funs", phoneTaskFuns)
					.put("dynamic_status", dynamicStatus);
			return this;
		}

		/** A control of form targetId; type 14 is hidden, dataType 2 numeric. */
		/** dictionaries (choice lists) of the dictionary controls: {"<dictTable>": [{"did", "data_1", ...}]} */
		public final JSONArray dicts = new JSONArray();

		/** Dictionary table with one text column data_1; rows did, text, did, text, ... */
		public Company dict(String table, String... didTexts) throws JSONException {
			JSONArray rows = new JSONArray();
			for (int i = 0; i + 1 < didTexts.length; i += 2) {
				rows.put(new JSONObject().put("did", didTexts[i]).put("data_1", didTexts[i + 1]));
			}
			dicts.put(new JSONObject().put(table, rows));
			return this;
		}

		/** the queries of the big-data (SQL) controls: name → its parameter keys ("params") and rows */
		public final Map<String, JSONObject> sqlQueries = new LinkedHashMap<String, JSONObject>();

		/** A big-data query: its parameter keys (1 store, 2 user, 3 task, 5 search text); rows key, value, ... */
		public Company sqlQuery(String name, String params, String... keyValues) throws JSONException {
			JSONArray rows = new JSONArray();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				rows.put(new JSONObject().put("key", keyValues[i]).put("value", keyValues[i + 1]));
			}
			sqlQueries.put(name, new JSONObject().put("params", params).put("rows", rows));
			return this;
		}

		public Company func(int funcId, int targetId, String name, int type, int dataType) throws JSONException {
			funcs.put(new JSONObject().put("funcid", funcId).put("targetid", targetId).put("name", name)
					.put("type", type).put("datatype", dataType));
			return this;
		}

		/** A double task of form targetId; values: funcId, value, funcId, value, ... */
		public Company doubleTask(int targetId, int taskId, String createUser, String createTime, Object... values)
				throws JSONException {
			JSONObject o = new JSONObject().put("targetid", targetId).put("taskid", taskId)
					.put("createuser", createUser).put("createtime", createTime);
			for (int i = 0; i + 1 < values.length; i += 2) {
				// a func id names a control's value; a word one of the task's own fields
				// (taskno, datastatus, total, cut)
				o.put(values[i] instanceof Integer ? "data_" + values[i] : (String) values[i], String.valueOf(values[i + 1]));
			}
			doubles.put(o);
			return this;
		}

		/**
		 * Where the last control shows in its form's list and query: isReplenish 1 in a list's row, 0
		 * when the row is opened; isSearch 1 a condition of the query screen.
		 */
		public Company listed(int isReplenish, int isSearch) throws JSONException {
			funcs.getJSONObject(funcs.length() - 1).put("isreplenish", isReplenish).put("issearch", isSearch);
			return this;
		}

		/** 查询: the rows of each form (by targetid) submitted so far; a row's "taskid" names it. */
		public final Map<String, List<JSONObject>> rows = new LinkedHashMap<String, List<JSONObject>>();

		/** A form submitted: a new row, or, with the taskid of a row of that form, its changed values. */
		public synchronized void keepRow(Map<String, String> fields) throws JSONException {
			String targetId = fields.get("targetid");
			List<JSONObject> list = rows.get(targetId);
			if (list == null) {
				rows.put(targetId, list = new ArrayList<JSONObject>());
			}
			JSONObject row = null;
			for (JSONObject r : list) {
				if (r.getString("taskid").equals(fields.get("taskid"))) {
					row = r;
				}
			}
			if (row == null) {
				row = new JSONObject().put("taskid", fields.get("taskid") != null ? fields.get("taskid")
						: String.valueOf(list.size() + 1)).put("status", "1");
				list.add(row);
			}
			for (Map.Entry<String, String> f : fields.entrySet()) {
				if (f.getKey().matches("\\d+(_other)?")) {
					row.put(f.getKey(), f.getValue());
				}
			}
			row.put("patchid", fields.get("timestamp")).put("storeid", fields.get("storeid"));
		}

		/**
		 * 动态列表 (queryDynamicListTextData) by dyType: "title" the column names, "data" the rows
		 * (each a list of values; a row whose last value is a number can be paged after).
		 */
		public final Map<String, JSONObject> dynamicLists = new LinkedHashMap<String, JSONObject>();

		public synchronized Company dynamicRow(int dyType, Object... values) throws JSONException {
			dynamicList(dyType).getJSONArray("data").put(new JSONArray(java.util.Arrays.asList(values)));
			return this;
		}

		public synchronized Company dynamicTitle(int dyType, String... titles) throws JSONException {
			dynamicList(dyType).put("title", new JSONArray(java.util.Arrays.asList(titles)));
			return this;
		}

		private JSONObject dynamicList(int dyType) throws JSONException {
			JSONObject list = dynamicLists.get(String.valueOf(dyType));
			if (list == null) {
				dynamicLists.put(String.valueOf(dyType), list = new JSONObject().put("data", new JSONArray()));
			}
			return list;
		}

		/** A control of visit form targetId. */
		public Company visitFunc(int funcId, int targetId, String name, int type, int dataType) throws JSONException {
			visitFuncs.put(new JSONObject().put("funcid", funcId).put("targetid", targetId).put("name", name)
					.put("type", type).put("datatype", dataType));
			return this;
		}

		/** A visit way of plan planId; stores: storeId, targetId (its visit form), storeId, targetId, ... */
		public Company visitWay(int wayId, int planId, String name, int... stores) throws JSONException {
			JSONArray list = new JSONArray();
			for (int i = 0; i + 1 < stores.length; i += 2) {
				String storeName = null;
				for (int j = 0; j < this.stores.length(); j++) {
					if (this.stores.getJSONObject(j).getInt("storeid") == stores[i]) {
						storeName = this.stores.getJSONObject(j).getString("storename");
					}
				}
				list.put(new JSONObject().put("storeid", stores[i]).put("storename", storeName)
						.put("targetid", stores[i + 1]));
			}
			visits.put(new JSONObject().put("wayid", wayId).put("planid", planId).put("name", name).put("stores", list));
			return this;
		}

		public Company org(int orgId, String name, int parentId) throws JSONException {
			orgs.put(new JSONObject().put("orgid", orgId).put("orgname", name).put("parentid", String.valueOf(parentId))
					.put("orglevel", parentId == 0 ? "1" : "2").put("code", parentId + "-" + orgId));
			return this;
		}

		public Company store(int storeId, String name, int orgId) throws JSONException {
			stores.put(new JSONObject().put("storeid", storeId).put("storename", name).put("orgid", orgId));
			return this;
		}

		/** 周边: where the last store is (lon, lat), its address, contacts and more "name~$$value" lines. */
		public Company located(double lon, double lat, String address, String contacts, String... lines)
				throws JSONException {
			stores.getJSONObject(stores.length() - 1).put("lon", lon).put("lat", lat).put("address", address)
					.put("contacts", contacts).put("lines", new JSONArray(java.util.Arrays.asList(lines)));
			return this;
		}

		public Company notice(int id, String title, String content, String createTime) throws JSONException {
			notices.put(new JSONObject().put("id", id).put("title", title).put("content", content)
					.put("createuser", "管理员").put("createorg", name).put("createtime", createTime));
			return this;
		}

		/** A notice of 汇聊's 公告 (attachment: name -> URL, may be null). */
		public Company wechatNotice(int noticeId, String title, String content, String userName, String time,
				JSONObject attachment) throws JSONException {
			wechatNotices.put(noticeId, new JSONObject().put("noticeId", noticeId).put("title", title)
					.put("content", content).put("orgName", name).put("userName", userName).put("time", time)
					.put("attachment", attachment == null ? new JSONObject() : attachment));
			return this;
		}

		/** 汇聊's groups by groupId: id, name, type, userId (creator), user (members: userId, userName) */
		public final Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();

		/** A new group of 汇聊 (type 1 open, 2 department) with its members; pushed to them. */
		public Company group(int groupId, String name, int type, User creator, User... members) throws JSONException {
			JSONArray users = new JSONArray();
			List<String> aliases = new ArrayList<String>();
			for (User u : members) {
				users.put(new JSONObject().put("userId", u.id).put("userName", u.name));
				aliases.add(String.valueOf(u.id));
			}
			groups.put(groupId, new JSONObject().put("id", groupId).put("name", name).put("type", type)
					.put("userId", creator.id).put("user", users));
			push(aliases, null, new JSONObject().put("action", "group").put("operation", "c").put("groupId", groupId)
					.put("groupName", name).put("type", type).put("userId", creator.id));
			return this;
		}

		/** A topic of 汇聊 (type "1" 话题, "2" 调查, "3" 审批) of group groupId, created by user creator. */
		public Company topic(int topicId, int groupId, String title, String type, User creator) throws JSONException {
			topics.put(topicId, new JSONObject().put("topicId", topicId).put("groupId", groupId).put("title", title)
					.put("type", type).put("userId", creator.id).put("userName", creator.name).put("orgName", name)
					.put("isClose", 0));
			return this;
		}

		/** 工作计划: plans (plan_id, user_id, plan_type 1 day 2 week 3 month, start_date, ...), their items and assessments */
		public final JSONArray plans = new JSONArray();
		public final JSONArray planItems = new JSONArray();
		public final JSONArray planAssess = new JSONArray();
		/** 工作总结: summaries (user_id, sum_date, sum_marks, attachment {"1": pictures, "3": recordings}) */
		public final JSONArray summaries = new JSONArray();

		public Company plan(int planId, int userId, int type, String title, String startDate, String endDate)
				throws JSONException {
			plans.put(new JSONObject().put("plan_id", planId).put("user_id", String.valueOf(userId))
					.put("user_code", String.valueOf(userId)).put("plan_type", String.valueOf(type))
					.put("plan_title", title).put("plan_date", startDate).put("start_date", startDate)
					.put("end_date", endDate));
			return this;
		}

		public Company todo(int menuId, String menuName, String stateName, int num) throws JSONException {
			todos.put(new JSONObject().put("menuid", menuId).put("menuname", menuName).put("statename", stateName)
					.put("num", num));
			return this;
		}
	}

	/** A user, known by phone number. */
	public static class User {
		public final int id;
		public final String phone;
		public final String name;
		public final Company company;
		public int orgId;
		/** may publish 汇聊 notices (init's "is_notice") */
		public boolean publisher;
		public int roleId = 1;
		public String roleName = "业务员";

		User(int id, String phone, String name, Company company) {
			this.id = id;
			this.phone = phone;
			this.name = name;
			this.company = company;
		}
	}

	/** A request that carried data: its path, the phone it came from, fields and files. */
	public static class Posted {
		public final String path;
		public final String phone;
		public final Map<String, String> fields;
		public final Map<String, byte[]> files;

		Posted(String path, String phone, Map<String, String> fields, Map<String, byte[]> files) {
			this.path = path;
			this.phone = phone;
			this.fields = fields;
			this.files = files;
		}
	}

	private final Map<Integer, Company> companies = new LinkedHashMap<Integer, Company>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Posted> posted = Collections.synchronizedList(new ArrayList<Posted>());
	/** phone -> ids of the notices the user has read */
	private final Map<String, List<Integer>> readMarks = new HashMap<String, List<Integer>>();
	/** phone -> what the user follows (收藏), as "type:id" (type 1 topic, 2 notice) */
	private final Map<String, List<String>> follows = new HashMap<String, List<String>>();
	/** 汇聊's private messages (私聊) in the order sent: toId, fromId, content, time, msgKey, ... */
	private final List<JSONObject> privateMessages = new ArrayList<JSONObject>();
	/** 汇聊 noticeId -> phones of the users who read it */
	private final Map<Integer, List<String>> noticeReaders = new HashMap<Integer, List<String>>();
	/** 推送: phone -> the messages waiting for it (msgId -> content, "status|type|content" items joined by "$&") */
	private final Map<String, Map<String, String>> pushQueue = new HashMap<String, Map<String, String>>();
	private int pushQueueId;
	/** meetingId/uid -> the answer to the meeting's reminder (2 attend, 3 delay, 4 cancel) */
	private final Map<String, Integer> meetingAnswers = new HashMap<String, Integer>();

	/** 日程 (schedule entries) posted with addschedule, in the order added */
	private final List<JSONObject> schedules = new ArrayList<JSONObject>();

	/** The schedule entries posted so far. */
	public synchronized List<JSONObject> schedules() {
		return new ArrayList<JSONObject>(schedules);
	}

	/** 新版考勤: phone -> day ("yyyy-MM-dd") -> that day's record (intime/outtime, positions, isexp...) */
	private final Map<String, Map<String, JSONObject>> newAttendance = new HashMap<String, Map<String, JSONObject>>();

	/** User phone's new-attendance record of day, or null. */
	public synchronized JSONObject newAttendance(String phone, String day) {
		Map<String, JSONObject> days = newAttendance.get(phone);
		return days == null ? null : days.get(day);
	}

	/** A check-in (over_intime) or check-out (over_outtime) kept on its day; the month's records. */
	private String newAttendance(String endpoint, String phone, Map<String, String> fields) throws JSONException {
		if (phone == null || !users.containsKey(phone)) {
			return code("0002").toString();
		}
		Map<String, JSONObject> days = newAttendance.get(phone);
		if (days == null) {
			newAttendance.put(phone, days = new java.util.TreeMap<String, JSONObject>());
		}
		if ("queryAttendListInfo.do".equals(endpoint)) {
			JSONObject month = new JSONObject();
			for (Map.Entry<String, JSONObject> d : days.entrySet()) {
				if (d.getKey().startsWith(String.valueOf(fields.get("month")))) {
					month.put(d.getKey(), d.getValue());
				}
			}
			return code("0000").put("data", month).toString();
		}
		boolean in = fields.get("over_intime") != null;
		String time = in ? fields.get("over_intime") : fields.get("over_outtime");
		if (time == null || time.length() < 10) {
			return code("0001").toString();
		}
		JSONObject day = days.get(time.substring(0, 10));
		if (day == null) {
			days.put(time.substring(0, 10), day = new JSONObject().put("isexp", "0").put("isexp_zt", "0").put("isexp_cd", "0"));
		}
		if (in) {
			day.put("intime", time).put("inposition", fields.get("over_inposition"));
			if ("1".equals(fields.get("over_inresulttype"))) {
				day.put("isexp", "1").put("isexp_zt", "1");
			}
		} else {
			day.put("outtime", time).put("outposition", fields.get("over_outposition"));
			if ("1".equals(fields.get("over_outresulttype"))) {
				day.put("isexp", "1").put("isexp_cd", "1");
			}
		}
		return code("0000").toString();
	}

	/** The answer user uid gave to meeting meetingId's reminder, or null. */
	public synchronized Integer meetingAnswer(String meetingId, String uid) {
		return meetingAnswers.get(meetingId + "/" + uid);
	}
	private final HttpServer server;

	public SalesServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * 极光推送: the custom message (extras) JPushBaseReceiver reads, sent through the JPush service to
	 * the devices of these users (aliases: their ids) or of a tag ("group_<groupId>").
	 */
	static void push(List<String> aliases, String tag, JSONObject extras) {
		cn.jpush.android.api.JPushInterface.push(aliases, tag, extras.optString("action"), extras.toString());
	}

	/** The base URL the app's setting takes (UrlInfo.setBaseUrl). */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/grirms/";
	}

	/** The push server's address (UrlInfo.setPushUrl); it is served by this server too. */
	public String pushUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/push/";
	}

	/** Holds a push message for phone until the app acknowledges it. */
	public synchronized void push(String phone, String msgId, String content) {
		Map<String, String> waiting = pushQueue.get(phone);
		if (waiting == null) {
			pushQueue.put(phone, waiting = new LinkedHashMap<String, String>());
		}
		waiting.put(msgId, content);
	}

	/** The ids of the push messages still waiting for phone. */
	public synchronized List<String> pushWaiting(String phone) {
		Map<String, String> waiting = pushQueue.get(phone);
		return waiting == null ? new ArrayList<String>() : new ArrayList<String>(waiting.keySet());
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Company addCompany(String name) {
		Company c = new Company(companies.size() + 1, name);
		companies.put(c.id, c);
		return c;
	}

	public synchronized User addUser(Company company, String phone, String name) {
		User u = new User(users.size() + 1, phone, name, company);
		users.put(phone, u);
		return u;
	}

	public synchronized User user(String phone) {
		return users.get(phone);
	}

	public List<Posted> posted() {
		synchronized (posted) {
			return new ArrayList<Posted>(posted);
		}
	}

	public synchronized List<Integer> readMarks(String phone) {
		List<Integer> ids = readMarks.get(phone);
		return ids == null ? new ArrayList<Integer>() : new ArrayList<Integer>(ids);
	}

	/** The user follows something ("type:id", type 1 topic, 2 notice). */
	public synchronized void follow(String phone, String key) {
		List<String> f = follows.get(phone);
		if (f == null) {
			follows.put(phone, f = new ArrayList<String>());
		}
		f.add(key);
	}

	/** What the user follows, as "type:id" (type 1 topic, 2 notice). */
	public synchronized List<String> follows(String phone) {
		List<String> f = follows.get(phone);
		return f == null ? new ArrayList<String>() : new ArrayList<String>(f);
	}

	/** The private messages sent, in order. */
	public synchronized List<JSONObject> privateMessages() {
		return new ArrayList<JSONObject>(privateMessages);
	}

	/** The phones of the users who read 汇聊 notice noticeId. */
	public synchronized List<String> noticeReaders(int noticeId) {
		List<String> r = noticeReaders.get(noticeId);
		return r == null ? new ArrayList<String>() : new ArrayList<String>(r);
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		int status = 200;
		try {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			parseQuery(ex.getRequestURI().getRawQuery(), fields);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), fields);
			}
			String path = ex.getRequestURI().getPath();
			String endpoint = path.substring(path.lastIndexOf('/') + 1);
			if (path.contains("/files/")) {
				byte[] file = file(endpoint);
				ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
				if (file != null) {
					ex.getResponseBody().write(file);
				}
				ex.close();
				return;
			}
			answer = answer(endpoint, fields, files);
		} catch (Exception e) {
			status = 500;
			answer = "server error: " + e;
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/**
	 * A big-data control's query (defaultData): its parameter keys, or a page (10 rows) of its rows
	 * whose text holds the search text (key 5 of sqlparam).
	 */
	private JSONObject sqlData(Company c, String endpoint, Map<String, String> fields) throws JSONException {
		JSONObject query = c.sqlQueries.get(fields.get("defaultData"));
		if (query == null) {
			return code("0001");
		}
		if ("radioDpdwSqlParamInfo.do".equals(endpoint)) {
			return code("0000").put("sqlparam", query.getString("params"));
		}
		String sqlparam = fields.get("sqlparam");
		String text = sqlparam == null || sqlparam.isEmpty() ? "" : new JSONObject(sqlparam).optString("5");
		int page = Integer.parseInt(fields.getOrDefault("page", "0"));
		JSONArray rows = query.getJSONArray("rows");
		JSONArray found = new JSONArray();
		for (int i = 0, n = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("value").contains(text) && n++ / 10 == page) {
				found.put(rows.get(i));
			}
		}
		return code("0000").put("sqldata", found.toString());
	}

	private final Map<Company, ModuleData> moduleData = new HashMap<Company, ModuleData>();

	/** What company c holds for the questionnaire module. */
	public synchronized ModuleData modules(Company c) {
		ModuleData m = moduleData.get(c);
		if (m == null) {
			moduleData.put(c, m = new ModuleData());
		}
		return m;
	}

	private final Map<Company, ZrData> zrData = new HashMap<Company, ZrData>();

	/** What company c holds for the asset and licence modules. */
	public synchronized ZrData zr(Company c) {
		ZrData z = zrData.get(c);
		if (z == null) {
			zrData.put(c, z = new ZrData());
		}
		return z;
	}

	private final Map<Company, VanData> vanData = new HashMap<Company, VanData>();

	/** What company c holds for scheduling, leave and car sales. */
	public synchronized VanData vans(Company c) {
		VanData v = vanData.get(c);
		if (v == null) {
			vanData.put(c, v = new VanData());
		}
		return v;
	}

	private synchronized String answer(String endpoint, Map<String, String> fields, Map<String, byte[]> files)
			throws JSONException {
		String phone = fields.get("phoneno");
		if ("index.php".equals(endpoint) && "confirmmeeting".equals(fields.get("a"))) {
			// a meeting reminder answered (type 2 attend, 3 delay, 4 cancel): flag 0, or -5 when the
			// user had answered that meeting already (the first answer stays)
			String key = fields.get("meeting_id") + "/" + fields.get("uid");
			int flag = meetingAnswers.containsKey(key) ? -5 : 0;
			if (flag == 0) {
				meetingAnswers.put(key, Integer.parseInt(fields.get("type")));
			}
			return new JSONObject().put("data", new JSONObject().put("flag", flag)).toString();
		}
		if ("index.php".equals(endpoint) && "addschedule".equals(fields.get("a"))) {
			// a new schedule entry: kept with its subject (name) as info, its day from the start time
			JSONObject e = new JSONObject().put("id", String.valueOf(schedules.size() + 1));
			for (Map.Entry<String, String> f : fields.entrySet()) {
				e.put(f.getKey(), f.getValue());
			}
			e.put("info", fields.get("name")).put("dataday", String.valueOf(fields.get("starttime")).split(" ")[0]);
			schedules.add(e);
			return new JSONObject().put("data", new JSONObject().put("flag", 0).put("id", e.get("id"))).toString();
		}
		if ("index.php".equals(endpoint) && "getschedule".equals(fields.get("a"))) {
			// the entries uid set up or takes part in (peopuid lists ids), of one day or all, by start time
			String uid = fields.get("uid");
			String day = fields.get("dataday");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject e : schedules) {
				boolean mine = uid != null && (uid.equals(e.optString("uid"))
						|| java.util.Arrays.asList(e.optString("peopuid").split(",")).contains(uid));
				if (mine && (day == null || day.isEmpty() || day.equals(e.optString("dataday")))) {
					found.add(e);
				}
			}
			found.sort((x, y) -> x.optString("starttime").compareTo(y.optString("starttime")));
			return new JSONObject().put("data", new JSONObject().put("flag", 0).put("data", new JSONArray(found)))
					.toString();
		}
		if ("getUrlNewAttendance.do".equals(endpoint) || "queryAttendListInfo.do".equals(endpoint)) {
			return newAttendance(endpoint, phone, fields);
		}
		if ("mget.php".equals(endpoint)) {
			// the push server: the messages waiting for the phone, "queueId@[\"msgId@base64\", ...]"
			JSONArray list = new JSONArray();
			Map<String, String> waiting = pushQueue.get(fields.get("mdn"));
			if (waiting != null) {
				for (Map.Entry<String, String> m : waiting.entrySet()) {
					list.put(m.getKey() + "@" + java.util.Base64.getEncoder()
							.encodeToString(m.getValue().getBytes(StandardCharsets.UTF_8)));
				}
			}
			return ++pushQueueId + "@" + list;
		}
		if ("mcbk.php".equals(endpoint)) {
			// acknowledged: the messages are dropped
			Map<String, String> waiting = pushQueue.get(fields.get("mdn"));
			JSONArray ids = new JSONArray(fields.get("cl"));
			for (int i = 0; waiting != null && i < ids.length(); i++) {
				waiting.remove(ids.getString(i));
			}
			return "0";
		}
		if ("index.php".equals(endpoint) && "Androidasset".equals(fields.get("m"))) {
			// 资产盘点: the company is named in the request
			Company ac = companies.get(Integer.valueOf(fields.get("company_id")));
			String asset = ac == null ? null : zr(ac).assetApi(fields);
			return asset == null ? code("0001").toString() : asset;
		}
		if ("registerCompany.do".equals(endpoint)) {
			return register(fields);
		}
		User user = phone == null ? null : users.get(phone);
		if (user == null) {
			return code("0002").toString();
		}
		Company c = user.company;
		if ("init.do".equals(endpoint) || "allInfo.do".equals(endpoint)) {
			return init(user).toString();
		}
		if ("operationOrStoreInfo.do".equals(endpoint)) {
			String operation = fields.get("operation");
			if (operation == null) {
				return code("0001").toString();
			}
			JSONObject o = code("0000");
			for (String kind : operation.split(",")) {
				if ("1".equals(kind)) o.put("operation", c.orgs.toString());
				if ("2".equals(kind)) o.put("user", usersOf(c).toString());
				if ("3".equals(kind)) o.put("store", c.stores.toString());
			}
			return o.toString();
		}
		if ("radioDpdwSqlParamInfo.do".equals(endpoint) || "radioDpdwSqlDataInfo.do".equals(endpoint)) {
			return sqlData(c, endpoint, fields).toString();
		}
		if ("companyFiles.do".equals(endpoint)) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
				list.put(new JSONObject().put("name", f.getKey()).put("url", url() + "files/" + f.getKey())
						.put("size", f.getValue().length + "B"));
			}
			return code("0000").put("files", list).toString();
		}
		if ("queryWorkPlan.do".equals(endpoint)) {
			// the plans of userId of one type whose start date lies in fromTime (a year or a year-month)
			String who = fields.get("userId");
			String type = fields.get("type");
			String from = fields.get("fromTime");
			JSONArray found = new JSONArray();
			JSONArray items = new JSONArray();
			JSONArray assess = new JSONArray();
			java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
			for (int i = 0; i < c.plans.length(); i++) {
				JSONObject p = c.plans.getJSONObject(i);
				if (p.getString("user_id").equals(who) && p.getString("plan_type").equals(type)
						&& from != null && p.getString("start_date").startsWith(from)) {
					found.put(p);
					ids.add(p.getInt("plan_id"));
				}
			}
			for (int i = 0; i < c.planItems.length(); i++) {
				if (ids.contains(c.planItems.getJSONObject(i).getInt("plan_id"))) items.put(c.planItems.get(i));
			}
			for (int i = 0; i < c.planAssess.length(); i++) {
				if (ids.contains(c.planAssess.getJSONObject(i).getInt("plan_id"))) assess.put(c.planAssess.get(i));
			}
			return code("0000").put("planData", found).put("detail", items).put("assess", assess).toString();
		}
		if ("saveWorkPlan.do".equals(endpoint)) {
			// a plan with its lines ("work"): plan_id 0 makes a new plan of the user, a held one gets
			// these lines in place of its own ("0001" for an unknown plan)
			JSONObject work = new JSONObject(fields.get("work"));
			int planId = work.optInt("plan_id");
			int max = 0;
			boolean held = false;
			for (int i = 0; i < c.plans.length(); i++) {
				max = Math.max(max, c.plans.getJSONObject(i).getInt("plan_id"));
				held |= c.plans.getJSONObject(i).getInt("plan_id") == planId;
			}
			if (planId == 0) {
				c.plan(planId = max + 1, user.id, work.getInt("plan_type"), work.getString("plan_title"),
						work.getString("start_date"), work.getString("end_date"));
			} else if (!held) {
				return code("0001").toString();
			}
			for (int i = c.planItems.length() - 1; i >= 0; i--) {
				if (c.planItems.getJSONObject(i).getInt("plan_id") == planId) c.planItems.remove(i);
			}
			JSONArray lines = work.getJSONArray("detail");
			for (int i = 0; i < lines.length(); i++) {
				c.planItems.put(lines.getJSONObject(i).put("plan_id", planId));
			}
			return code("0000").toString();
		}
		if ("queryWorkSum.do".equals(endpoint)) {
			// the summary userId wrote for the day fromTime
			JSONObject o = code("0000");
			for (int i = 0; i < c.summaries.length(); i++) {
				JSONObject sum = c.summaries.getJSONObject(i);
				if (sum.getString("user_id").equals(fields.get("userId"))
						&& sum.getString("sum_date").equals(fields.get("fromTime"))) {
					o.put("sumData", sum);
				}
			}
			return o.toString();
		}
		if ("queryTodo.do".equals(endpoint)) {
			return code("0000").put("todo", c.todos.toString()).toString();
		}
		if ("notifyIsRead.do".equals(endpoint)) {
			List<Integer> ids = readMarks.get(phone);
			if (ids == null) {
				readMarks.put(phone, ids = new ArrayList<Integer>());
			}
			for (String id : fields.get("ids").split(",")) {
				ids.add(Integer.valueOf(id.trim()));
			}
			return code("0000").toString();
		}
		String module = modules(c).answer(endpoint, fields);
		if (module != null) {
			return module;
		}
		String van = vans(c).answer(endpoint, user, fields);
		if (van != null) {
			return van;
		}
		String bbs = bbs(endpoint, user, fields, files);
		if (bbs != null) {
			return bbs;
		}
		String wechat = wechat(endpoint, user, fields);
		if (wechat != null) {
			return wechat;
		}
		String pss = pss(endpoint, user, fields, files);
		if (pss != null) {
			return pss;
		}
		String zr = zr(c).answer(endpoint, fields);
		if (zr != null) {
			return zr;
		}
		String order3 = order3(endpoint, user, fields);
		if (order3 != null) {
			return order3;
		}
		if ("getUrlDeleteExecute.do".equals(endpoint)) {
			// a double task cancelled (doubleBtnType 4) or completed (5) leaves the user's tasks
			for (int i = 0; i < c.doubles.length(); i++) {
				JSONObject task = c.doubles.getJSONObject(i);
				if (String.valueOf(task.get("targetid")).equals(fields.get("tableId"))
						&& String.valueOf(task.get("taskid")).equals(fields.get("dataId"))) {
					c.doubles.remove(i);
					posted.add(new Posted(endpoint, phone, fields, files));
					return code("0000").toString();
				}
			}
			return code("0001").toString();
		}
		if ("submit.do".equals(endpoint) && fields.get("taskid") != null) {
			// a form filled in for a double task moves the task on: accepted (1) it is under way
			// (state 2), reported (2, 3) it counts one more report, executed (old version) it is done
			for (int i = 0; i < c.doubles.length(); i++) {
				JSONObject task = c.doubles.getJSONObject(i);
				if (String.valueOf(task.get("targetid")).equals(fields.get("targetid"))
						&& String.valueOf(task.get("taskid")).equals(fields.get("taskid"))) {
					String btn = fields.get("doubleBtnType");
					if (btn == null) {
						c.doubles.remove(i);
					} else if ("1".equals(btn)) {
						task.put("datastatus", "2");
					} else if ("2".equals(btn) || "3".equals(btn)) {
						task.put("cut", String.valueOf(Integer.parseInt(task.optString("cut", "0")) + 1));
					}
					break;
				}
			}
		}
		if ("queryDynamicListTextData.do".equals(endpoint) || ("".equals(endpoint) && fields.get("dyType") != null)) {
			return dynamicList(c, fields).toString();
		}
		if ("replenish.do".equals(endpoint)) {
			return replenish(c, fields).toString();
		}
		if ("getUrlTableOldDataInfo.do".equals(endpoint)) {
			// the earlier rows of table control "ctrlid" in the forms "taskid" sent from store "storeid",
			// newest first: when (from the patch id, the time the form was sent), the rows, the patch id
			JSONArray found = new JSONArray();
			List<JSONObject> all = c.rows.get(fields.get("taskid"));
			for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
				JSONObject row = all.get(i);
				if (String.valueOf(fields.get("storeid")).equals(row.optString("storeid")) && row.has(fields.get("ctrlid"))) {
					found.put(new JSONObject().put("tab", row.getString(fields.get("ctrlid"))).put("patchid", row.optString("patchid"))
							.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(row.optLong("patchid")))));
				}
			}
			return code("0000").put("data", found).toString();
		}
		if ("nearbyVisit.do".equals(endpoint)) {
			return nearby(c, fields).toString();
		}
		if ("submit.do".equals(endpoint) && fields.get("targetid") != null) {
			c.keepRow(fields);
		}
		// everything else carries data: keep it
		posted.add(new Posted(endpoint, phone, fields, files));
		return code("0000").toString();
	}

	/** Rows per page of a list answer. */
	static final int LIST_ROWS = 20;

	/**
	 * A page ("page", from 1) of the rows of form "taskid" whose values contain each condition sent
	 * (a funcid with a value; several values joined by ","), and of the one visit "patchid" when
	 * sent, newest first; "0001" when there are none.
	 */
	private JSONObject replenish(Company c, Map<String, String> fields) throws JSONException {
		List<JSONObject> all = c.rows.get(fields.get("taskid"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (all != null) {
			for (JSONObject row : all) {
				boolean match = fields.get("patchid") == null || fields.get("patchid").equals(row.optString("patchid"));
				for (Map.Entry<String, String> f : fields.entrySet()) {
					if (f.getKey().matches("\\d+") && !f.getValue().isEmpty()) {
						boolean any = false;
						for (String v : f.getValue().split(",")) {
							any |= row.optString(f.getKey()).contains(v);
						}
						match &= any;
					}
				}
				if (match) {
					found.add(0, row);
				}
			}
		}
		int page = fields.get("page") == null ? 1 : Integer.parseInt(fields.get("page"));
		int from = (page - 1) * LIST_ROWS;
		if (from >= found.size() || from < 0) {
			return code("0001");
		}
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(found.size(), from + LIST_ROWS); i++) {
			data.put(found.get(i));
		}
		return code("0000").put("total", found.size()).put("cacherows", LIST_ROWS).put("data", data);
	}

	/**
	 * 周边: the company's stores whose name contains the condition "prop1" and address "prop2" of
	 * "param", and, with "distance" (metres) from "lonlat" ("lon,lat"), the located ones that near,
	 * nearest first, each with its distance.
	 */
	private JSONObject nearby(Company c, Map<String, String> fields) throws JSONException {
		JSONObject param = new JSONObject(fields.get("param") == null ? "{}" : fields.get("param"));
		String distance = fields.get("distance");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < c.stores.length(); i++) {
			JSONObject store = c.stores.getJSONObject(i);
			if (!store.getString("storename").contains(param.optString("prop1"))
					|| !store.optString("address").contains(param.optString("prop2"))) {
				continue;
			}
			JSONArray row = new JSONArray().put(0).put(store.getInt("storeid"))
					.put(store.getInt("storeid") + "~$$" + store.getString("storename") + "~$$" + store.optString("lon")
							+ "~$$" + store.optString("lat") + "~$$" + store.optString("address") + "~$$"
							+ store.optString("contacts"));
			JSONArray lines = store.optJSONArray("lines");
			for (int j = 0; lines != null && j < lines.length(); j++) {
				row.put(lines.getString(j));
			}
			JSONObject o = new JSONObject().put("store", row);
			if (distance != null && !distance.isEmpty()) {
				if (!store.has("lat") || fields.get("lonlat") == null) {
					continue;
				}
				String[] here = fields.get("lonlat").split(",");
				int metres = (int) metres(Double.parseDouble(here[1]), Double.parseDouble(here[0]), store.getDouble("lat"),
						store.getDouble("lon"));
				if (metres > Integer.parseInt(distance)) {
					continue;
				}
				o.put("distance", metres);
			}
			found.add(o);
		}
		Collections.sort(found, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("distance") - b.optInt("distance");
			}
		});
		return code(found.isEmpty() ? "0001" : "0000").put("data", new JSONArray(found));
	}

	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The rows of dynamic list "dyType": after the row whose last value is "5" (the paging cursor,
	 * when sent), at most "page" of them (when sent), with the titles when the list has them.
	 */
	private JSONObject dynamicList(Company c, Map<String, String> fields) throws JSONException {
		JSONObject list = c.dynamicLists.get(fields.get("dyType"));
		JSONArray rows = new JSONArray();
		if (list == null) {
			return code("0000").put("dynamic_data", rows);
		}
		JSONArray data = list.getJSONArray("data");
		String cursor = fields.get("5");
		boolean after = cursor == null;
		int max = fields.get("page") == null ? Integer.MAX_VALUE : Integer.parseInt(fields.get("page"));
		for (int i = 0; i < data.length() && rows.length() < max; i++) {
			JSONArray row = data.getJSONArray(i);
			if (after) {
				rows.put(row);
			} else if (cursor.equals(row.getString(row.length() - 1))) {
				after = true;
			}
		}
		JSONObject o = code("0000").put("dynamic_data", rows);
		if (list.has("title")) {
			o.put("dynamic_title", list.getJSONArray("title"));
		}
		return o;
	}

	private synchronized byte[] file(String name) throws IOException {
		for (Company c : companies.values()) {
			byte[] file = c.files.get(URLDecoder.decode(name, "UTF-8"));
			if (file != null) {
				return file;
			}
		}
		return null;
	}

	private String register(Map<String, String> fields) throws JSONException {
		String phone = fields.get("phoneno");
		String company = fields.get("companyname");
		String name = fields.get("username");
		if (phone == null || company == null || name == null) {
			return code("0001").toString();
		}
		if (users.containsKey(phone)) {
			return code("0003").toString();
		}
		Company c = addCompany(company);
		addUser(c, phone, name);
		posted.add(new Posted("registerCompany.do", phone, fields, new HashMap<String, byte[]>()));
		return code("0000").toString();
	}

	private JSONObject init(User user) throws JSONException {
		Company c = user.company;
		JSONObject o = code("0000");
		for (Iterator<String> it = c.config.keys(); it.hasNext();) {
			String key = it.next();
			o.put(key, c.config.get(key));
		}
		o.put("userid", user.id).put("username", user.name).put("roleid", user.roleId)
				.put("rolename", user.roleName).put("orgid", user.orgId).put("loginid", user.phone)
				.put("companyid", c.id).put("companyname", c.name).put("is_notice", user.publisher ? "1" : "0");
		o.put("menu", c.menus.toString()).put("mod", c.mods.toString()).put("basefunc", c.funcs.toString())
				.put("double", c.doubles.toString())
				.put("visit", c.visits.toString()).put("visitfunc", c.visitFuncs.toString()).put("todo", c.todos.toString());
		if (c.dicts.length() > 0) {
			o.put("dict", c.dicts.toString());
		}
		JSONArray notices = new JSONArray();
		List<Integer> read = readMarks(user.phone);
		for (int i = 0; i < c.notices.length(); i++) {
			JSONObject n = new JSONObject(c.notices.getJSONObject(i).toString());
			n.put("isread", read.contains(n.getInt("id")) ? 1 : 0);
			notices.put(n);
		}
		o.put("notify", notices.toString());
		if (c.pss.length() > 0) {
			o.put("pss", c.pss.toString());
		}
		return o;
	}

	/** The answers of 进销存 (stock of a store, a stock count), or null for another endpoint. */
	private String pss(String endpoint, User user, Map<String, String> fields, Map<String, byte[]> files)
			throws JSONException {
		Company c = user.company;
		if ("pssInventory.do".equals(endpoint)) {
			JSONArray rows = c.inventory.get(fields.get("storeId"));
			return code("0000").put("data", rows == null ? new JSONArray() : rows).toString();
		}
		if ("orderSubmit.do".equals(endpoint)) {
			// an order for a store: kept, and its products come into the store's stock
			String storeId = fields.get("storeid");
			if (storeId == null || fields.get("products") == null || fields.get("orderno") == null) {
				return code("0001").toString();
			}
			JSONArray products = new JSONArray(fields.get("products"));
			c.pssOrders.add(new JSONObject().put("orderno", fields.get("orderno")).put("storeid", storeId)
					.put("ordertime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
					.put("products", products).put("total", fields.get("total")));
			JSONArray rows = c.inventory.get(storeId);
			if (rows == null) {
				c.inventory.put(storeId, rows = new JSONArray());
			}
			for (int k = 0; k < products.length(); k++) {
				JSONObject p = products.getJSONObject(k);
				JSONObject row = null;
				for (int i = 0; i < rows.length(); i++) {
					if (rows.getJSONObject(i).getInt("productid") == p.getInt("productid")) {
						row = rows.getJSONObject(i);
					}
				}
				if (row == null) {
					rows.put(row = new JSONObject().put("productid", p.getInt("productid"))
							.put("productname", p.getString("productname")).put("inventorycount", 0)
							.put("returnedcount", 0).put("totalsales", 0).put("stockcount", 0));
				}
				row.put("stockcount", row.getLong("stockcount") + p.getLong("count"));
			}
			return code("0000").toString();
		}
		if ("orderQuery.do".equals(endpoint)) {
			JSONArray found = new JSONArray();
			for (JSONObject o : c.pssOrders) {
				if (o.getString("storeid").equals(fields.get("storeId"))) {
					found.put(o);
				}
			}
			return code("0000").put("data", found).toString();
		}
		if ("urlPSSOrderInventorySave.do".equals(endpoint)) {
			String storeId = fields.get("storeid");
			String total = fields.get("total");
			if (storeId == null || fields.get("proid") == null || total == null || !total.matches("\\d+")) {
				return code("0001").toString();
			}
			posted.add(new Posted(endpoint, user.phone, fields, files));
			// a count starts the product's figures anew: the counted stock, nothing since
			JSONArray rows = c.inventory.get(storeId);
			if (rows == null) {
				c.inventory.put(storeId, rows = new JSONArray());
			}
			JSONObject row = null;
			for (int i = 0; i < rows.length(); i++) {
				if (String.valueOf(rows.getJSONObject(i).get("productid")).equals(fields.get("proid"))) {
					row = rows.getJSONObject(i);
				}
			}
			if (row == null) {
				rows.put(row = new JSONObject().put("productid", Integer.parseInt(fields.get("proid"))));
			}
			row.put("productname", fields.get("productname")).put("inventorycount", Long.parseLong(total))
					.put("stockcount", 0).put("returnedcount", 0).put("totalsales", 0)
					.put("reporttime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			return code("0000").toString();
		}
		return null;
	}

	/** The answers of 订单3 (contacts, an order taken, orders found), or null for another endpoint. */
	private String order3(String endpoint, User user, Map<String, String> fields) throws JSONException {
		Company c = user.company;
		if ("queryOrderNewUser.do".equals(endpoint)) {
			JSONArray list = c.contacts.get(fields.get("storeId"));
			return code("0000").put("orderUser", list == null ? "" : list).toString();
		}
		if ("order3Submit.do".equals(endpoint)) {
			String storeId = fields.get("storeid");
			String storeName = null;
			for (int i = 0; i < c.stores.length(); i++) {
				if (String.valueOf(c.stores.getJSONObject(i).get("storeid")).equals(storeId)) {
					storeName = c.stores.getJSONObject(i).getString("storename");
				}
			}
			if (storeName == null || fields.get("products") == null) {
				return code("0001").toString();
			}
			double actual = Double.parseDouble(fields.get("actualamount")) - num(fields.get("jianmian"));
			double paid = num(fields.get("shoukuan"));
			String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
			String orderNo = "D" + now.substring(0, 10).replace("-", "") + String.format("%04d", c.orders.size() + 1);
			JSONObject order = new JSONObject().put("orderno", orderNo).put("storeid", storeId)
					.put("storename", storeName).put("ordertime", now).put("userid", user.id)
					.put("products", new JSONArray(fields.get("products"))).put("amount", num(fields.get("amount")))
					.put("actualamount", actual).put("shoukuan", paid).put("message", fields.get("message"))
					.put("contactid", fields.get("contactid"))
					.put("orderstate", paid <= 0 ? "未收款" : paid < actual ? "部分收款" : "已收款");
			c.orders.add(order);
			if (paid > 0) {
				c.collections.add(new JSONObject().put("orderno", orderNo).put("storeid", storeId).put("amount", paid));
			}
			return code("0000").put("orderno", orderNo).toString();
		}
		if ("order2Submit.do".equals(endpoint)) {
			JSONObject order = new JSONObject(fields.get("order"));
			if (order.optString("storeid").isEmpty() || order.getJSONArray("details").length() == 0) {
				return code("0001").toString();
			}
			List<JSONObject> mine = c.orders2.get(user.phone);
			if (mine == null) {
				c.orders2.put(user.phone, mine = new ArrayList<JSONObject>());
			}
			String orderNo = "O" + String.format("%05d", mine.size() + 1);
			order.put("orderno", orderNo)
					.put("ordertime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			mine.add(0, order);
			return code("0000").put("orderno", orderNo).toString();
		}
		if ("order2Search.do".equals(endpoint)) {
			List<JSONObject> mine = c.orders2.get(user.phone);
			return code("0000").put("orders", new JSONArray(mine == null ? new ArrayList<JSONObject>() : mine)).toString();
		}
		if ("queryOrderProductInfo.do".equals(endpoint)) {
			String product = c.barcodes.get(fields.get("code"));
			return (product == null ? code("0000") : code("0000").put("order_product_id", product)).toString();
		}
		if ("getUrlPayInfo.do".equals(endpoint)) {
			// a payment order for the rows chosen ([{moduleId:.., patchId:..}]): the sum of their
			// control named 金额, answered as the UnionPay plug-in's order XML (amount in fen)
			JSONArray chosen = new JSONArray(fields.get("payInfo"));
			long fen = 0;
			for (int i = 0; i < chosen.length(); i++) {
				String moduleId = String.valueOf(chosen.getJSONObject(i).get("moduleId"));
				String amountFunc = null;
				for (int k = 0; k < c.funcs.length(); k++) {
					JSONObject f = c.funcs.getJSONObject(k);
					if (String.valueOf(f.get("targetid")).equals(moduleId) && "金额".equals(f.getString("name"))) {
						amountFunc = String.valueOf(f.get("funcid"));
					}
				}
				List<JSONObject> rows = c.rows.get(moduleId);
				for (int k = 0; rows != null && amountFunc != null && k < rows.size(); k++) {
					if (rows.get(k).optString("patchid").equals(String.valueOf(chosen.getJSONObject(i).get("patchId")))) {
						fen += new java.math.BigDecimal(rows.get(k).optString(amountFunc, "0")).movePointRight(2).longValue();
					}
				}
			}
			if (fen == 0) {
				return "";
			}
			String id = "P" + String.format("%06d", c.payOrders.size() + 1);
			c.payOrders.add(new JSONObject().put("id", id).put("patches", chosen).put("amount", fen).put("state", "unpaid"));
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
					+ "<merchantId>" + c.id + "</merchantId><order id=\"" + id + "\"/><transAmount>"
					+ String.format("%012d", fen) + "</transAmount></upomp>";
		}
		if ("order3Search.do".equals(endpoint)) {
			JSONArray found = new JSONArray();
			for (int i = c.orders.size() - 1; i >= 0; i--) {
				JSONObject o = c.orders.get(i);
				if (fields.get("storeid") == null || fields.get("storeid").equals(o.getString("storeid"))) {
					found.put(o);
				}
			}
			return (found.length() == 0 ? code("0001") : code("0000").put("orders", found)).toString();
		}
		return null;
	}

	private static double num(String s) {
		return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** 论坛: posts newest first in pages of 20 ("createtime": older than that), comments likewise. */
	private String bbs(String endpoint, User user, Map<String, String> fields, Map<String, byte[]> files)
			throws JSONException {
		Company c = user.company;
		String now = now();
		if ("getUrlBbsInfo.do".equals(endpoint)) {
			JSONArray page = new JSONArray();
			for (int i = c.bbsPosts.size() - 1; i >= 0 && page.length() < 20; i--) {
				JSONObject post = c.bbsPosts.get(i);
				if (olderThan(post, fields.get("createtime"))) {
					JSONArray comments = post.getJSONArray("comments");
					JSONArray latest = new JSONArray();
					for (int k = comments.length() - 1; k >= 0 && latest.length() < 2; k--) {
						latest.put(withScore(c, new JSONObject(comments.getJSONObject(k).toString()), "createuser"));
					}
					JSONObject m = new JSONObject(post.toString()).put("commentnum", String.valueOf(comments.length()))
							.put("comments", latest);
					m.put("user", withScore(c, new JSONObject().put("name", post.getString("author")), "name"));
					if (post.has("photoname")) {
						m.put("photo", new JSONObject().put("name", post.getString("photoname")).put("url",
								c.files.containsKey(post.getString("photoname"))
										? url() + "files/" + post.getString("photoname") : ""));
					}
					page.put(m);
				}
			}
			return code("0000").put("messages", page).toString();
		}
		if ("getUrlBbsCommentInfo.do".equals(endpoint)) {
			int id = Integer.parseInt(fields.get("ids"));
			if (id < 1 || id > c.bbsPosts.size()) {
				return code("0001").toString();
			}
			JSONArray comments = c.bbsPosts.get(id - 1).getJSONArray("comments");
			JSONArray page = new JSONArray();
			for (int k = comments.length() - 1; k >= 0 && page.length() < 20; k--) {
				if (olderThan(comments.getJSONObject(k), fields.get("createtime"))) {
					page.put(withScore(c, new JSONObject(comments.getJSONObject(k).toString()), "createuser"));
				}
			}
			return code("0000").put("comments", page).toString();
		}
		if ("getUrlBbsSubmitComment.do".equals(endpoint)) {
			int id = Integer.parseInt(fields.get("msgid"));
			if (id < 1 || id > c.bbsPosts.size() || fields.get("postcontent") == null) {
				return code("0001").toString();
			}
			c.bbsComment(id, user.name, fields.get("postcontent"), now);
			return code("0000").toString();
		}
		if ("getUrlBbsSubmitInfo.do".equals(endpoint)) {
			int id = c.bbsPost(user.name, fields.get("partakecontent"), fields.get("address"), now);
			if (fields.get("photo") != null) {
				c.bbsPosts.get(id - 1).put("photoname", fields.get("photo"));
			}
			return code("0000").toString();
		}
		if ("getUrlBbsSubmitImg.do".equals(endpoint)) {
			if (files.get("photo") == null || fields.get("name") == null) {
				return code("0001").toString();
			}
			c.files.put(fields.get("name"), files.get("photo"));
			return code("0000").toString();
		}
		if ("getUrlBbsGroupInfo.do".equals(endpoint)) {
			JSONArray users = new JSONArray();
			for (User u : this.users.values()) {
				if (u.company == c) {
					users.put(withScore(c, new JSONObject().put("name", u.name), "name"));
				}
			}
			return code("0000").put("users", users).toString();
		}
		return null;
	}

	private static boolean olderThan(JSONObject o, String time) throws JSONException {
		return time == null || o.getString("createtime").compareTo(time) < 0;
	}

	private static JSONObject withScore(Company c, JSONObject o, String nameKey) throws JSONException {
		Integer score = c.bbsScores.get(o.getString(nameKey));
		return o.put("score", score == null ? "" : String.valueOf(score));
	}

	/** The answers of 汇聊 (notices and follows), or null for another endpoint. */
	private String wechat(String endpoint, User user, Map<String, String> fields) throws JSONException {
		Company c = user.company;
		if ("weChatNoticeInfo.do".equals(endpoint) || "doWeChatNoticePersonInfo.do".equals(endpoint)) {
			String id = fields.get("noticeId");
			JSONObject notice = id == null ? null : c.wechatNotices.get(Integer.valueOf(id));
			if (notice == null) {
				return code("0001").toString();
			}
			if ("doWeChatNoticePersonInfo.do".equals(endpoint)) {
				List<String> readers = noticeReaders.get(notice.getInt("noticeId"));
				if (readers == null) {
					noticeReaders.put(notice.getInt("noticeId"), readers = new ArrayList<String>());
				}
				if (!readers.contains(user.phone)) {
					readers.add(user.phone);
				}
				return code("0000").toString();
			}
			JSONObject answer = new JSONObject(notice.toString());
			answer.put("isFollow", follows(user.phone).contains("2:" + id) ? "1" : "0");
			return code("0000").put("notice", answer).toString();
		}
		if ("doWeChatCreateNoticeInfo.do".equals(endpoint)) {
			if (!user.publisher) {
				return code("0001").toString();
			}
			JSONObject data = new JSONObject(fields.get("data"));
			int noticeId = 1;
			for (int id : c.wechatNotices.keySet()) {
				noticeId = Math.max(noticeId, id + 1);
			}
			c.wechatNotice(noticeId, data.getString("title"), data.optString("content"), user.name,
					now(), null);
			// pushed to the company's users
			List<String> aliases = new ArrayList<String>();
			for (User u : users.values()) {
				if (u.company == c) {
					aliases.add(String.valueOf(u.id));
				}
			}
			JSONObject notice = c.wechatNotices.get(noticeId);
			push(aliases, null, new JSONObject().put("action", "notice").put("operation", "c").put("noticeId", noticeId)
					.put("title", notice.getString("title")).put("content", notice.getString("content")).put("count", "0")
					.put("time", notice.getString("time")).put("orgName", c.name).put("userName", user.name)
					.put("userId", user.id));
			return code("0000").put("notice", c.wechatNotices.get(noticeId)).toString();
		}
		if ("doWeChatFollowInfo.do".equals(endpoint)) {
			JSONObject data = new JSONObject(fields.get("data"));
			String key = data.getString("type") + ":" + data.getString("followId");
			List<String> f = follows.get(user.phone);
			if (f == null) {
				follows.put(user.phone, f = new ArrayList<String>());
			}
			if ("c".equals(data.getString("action")) && !f.contains(key)) {
				f.add(key);
			} else if ("d".equals(data.getString("action"))) {
				f.remove(key);
			}
			return code("0000").toString();
		}
		if ("doWebRepliesInfo.do".equals(endpoint)) {
			JSONObject data = new JSONObject(fields.get("data"));
			int topicId = data.getInt("topicId");
			if (!c.topics.containsKey(topicId)) {
				return code("0001").toString();
			}
			JSONObject m = c.post(user, topicId, data.optString("msgKey"), data.optString("upMsgKey"),
					data.optString("repliesContent"), data.optString("repliesTime"));
			if (m == null) {
				return code("0001").toString();
			}
			m.put("attachment", data.optString("annexFile"));
			StringBuilder photos = new StringBuilder();
			for (int i = 1; i <= 9; i++) {
				String photo = data.optString("photo" + i);
				if (!photo.isEmpty()) {
					photos.append(photos.length() == 0 ? "" : ",").append(photo);
				}
			}
			m.put("photo", photos.toString());
			// pushed to the topic's group: a reply (level 2) or a comment (3)
			push(null, "group_" + c.topics.get(topicId).getInt("groupId"), new JSONObject().put("action", "replies")
					.put("operation", "c").put("topicId", topicId).put("repliesId", m.getInt("repliesId"))
					.put("repliesUserId", user.id).put("pathLevel", m.getString("pathCode").split("-").length)
					.put("content", m.getString("content")));
			return code("0000").put("repliesId", m.getInt("repliesId")).put("pathCode", m.getString("pathCode")).toString();
		}
		if ("weChatRepliesInfo.do".equals(endpoint) || "weChatReviewInfo.do".equals(endpoint)) {
			boolean replies = "weChatRepliesInfo.do".equals(endpoint);
			if (replies && !fields.containsKey("topicId")) {
				// the reply a push names
				JSONArray found = new JSONArray();
				for (JSONObject m : c.messages) {
					if (String.valueOf(m.getInt("repliesId")).equals(fields.get("repliesId"))) {
						found.put(m);
					}
				}
				return code("0000").put("replies", found).toString();
			}
			int topicId = Integer.parseInt(fields.get("topicId"));
			int from = fields.containsKey("repliesId") ? Integer.parseInt(fields.get("repliesId")) : 0;
			boolean older = "off".equals(fields.get("loadType"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : c.messages) {
				boolean reply = m.getString("pathCode").split("-").length == 2;
				if (m.getInt("topicId") == topicId && reply == replies
						&& (!replies || (older ? m.getInt("repliesId") < from : m.getInt("repliesId") > from))) {
					found.add(m);
				}
			}
			if (older && found.size() > 20) {
				found = found.subList(found.size() - 20, found.size());
			}
			return code("0000").put(replies ? "replies" : "review", new JSONArray(found)).toString();
		}
		if ("doWeChatDelRepliesInfo.do".equals(endpoint)) {
			for (JSONObject m : c.messages) {
				if (String.valueOf(m.getInt("repliesId")).equals(fields.get("repliesId")) && m.getInt("userId") == user.id) {
					m.put("delStatus", "1");
					return code("0000").toString();
				}
			}
			return code("0001").toString();
		}
		if ("doWeChatPrivateInfo.do".equals(endpoint)) {
			JSONObject data = new JSONObject(fields.get("data"));
			if (data.optInt("fromId") != user.id) {
				return code("0001").toString();
			}
			String toName = "";
			for (User u : users.values()) {
				if (u.id == data.optInt("toId")) {
					toName = u.name;
				}
			}
			int privateId = privateMessages.size() + 1;
			privateMessages.add(data.put("privateId", privateId).put("fromName", user.name).put("toName", toName)
					.put("tTime", data.optString("time")));
			// pushed to its receiver
			push(java.util.Arrays.asList(String.valueOf(data.optInt("toId"))), null,
					new JSONObject().put("action", "private").put("privateId", String.valueOf(privateId)));
			return code("0000").toString();
		}
		if ("weChatPrivateInfo.do".equals(endpoint)) {
			// the user's messages, or the one privateId names
			JSONArray mine = new JSONArray();
			for (JSONObject m : privateMessages) {
				if ((m.optInt("toId") == user.id || m.optInt("fromId") == user.id)
						&& (!fields.containsKey("privateId") || fields.get("privateId").equals(m.optString("privateId")))) {
					mine.put(m);
				}
			}
			return code("0000").put("privateInfo", mine).toString();
		}
		if ("doWebChatTopicInfo.do".equals(endpoint)) {
			JSONObject data = new JSONObject(fields.get("data"));
			if (data.has("topicId")) {
				// status 0 closes a topic its creator holds
				JSONObject topic = c.topics.get(data.getInt("topicId"));
				if (topic == null || topic.getInt("userId") != user.id) {
					return code("0001").toString();
				}
				topic.put("isClose", data.optInt("status", 1) == 0 ? 1 : 0);
				return code("0000").toString();
			}
			for (JSONObject t : c.topics.values()) {
				if (t.getInt("groupId") == data.getInt("groupId") && t.getString("title").equals(data.getString("title"))) {
					return code("0005").toString();
				}
			}
			int topicId = 1;
			for (int id : c.topics.keySet()) {
				topicId = Math.max(topicId, id + 1);
			}
			c.topic(topicId, data.getInt("groupId"), data.getString("title"), data.getString("type"), user);
			JSONObject topic = c.topics.get(topicId);
			for (Iterator<String> it = data.keys(); it.hasNext();) {
				String key = it.next();
				if (!topic.has(key)) {
					topic.put(key, data.get(key));
				}
			}
			// pushed to the topic's group
			JSONObject extras = new JSONObject(topic.toString()).put("action", "topic").put("operation", "c")
					.put("time", now());
			push(null, "group_" + topic.getInt("groupId"), extras);
			return code("0000").put("topicId", topicId).toString();
		}
		if ("weChatAuditInfo.do".equals(endpoint)) {
			// a survey's or approval's options and choice type (1 one, 2 several), with the answers
			// (its replies) given so far
			JSONObject topic = c.topics.get(Integer.valueOf(fields.get("topicId")));
			if (topic == null || !topic.has("options")) {
				return code("0001").put("audit", "").toString();
			}
			JSONArray answers = new JSONArray();
			for (JSONObject m : c.messages) {
				if (m.getInt("topicId") == topic.getInt("topicId") && m.getString("pathCode").split("-").length == 2) {
					answers.put(new JSONObject().put("userId", m.getInt("userId")).put("content", m.getString("content")));
				}
			}
			return code("0000").put("audit", new JSONArray().put(new JSONObject().put("options", topic.get("options"))
					.put("type", topic.optInt("surveyType", 1)).put("answers", answers))).toString();
		}
		if ("weChatGroupInfo.do".equals(endpoint)) {
			JSONObject group = c.groups.get(Integer.valueOf(fields.get("groupId")));
			return code("0000").put("groups", group == null ? new JSONArray() : new JSONArray().put(group)).toString();
		}
		if ("weChatTopicInfo.do".equals(endpoint)) {
			JSONObject topic = c.topics.get(Integer.valueOf(fields.get("topicId")));
			if (topic == null) {
				return code("0000").put("topic", "").toString();
			}
			JSONObject answer = new JSONObject(topic.toString());
			answer.put("isAttention", follows(user.phone).contains("1:" + topic.getInt("topicId")) ? 1 : 0);
			return code("0000").put("topic", answer).toString();
		}
		return null;
	}

	private JSONArray usersOf(Company c) throws JSONException {
		JSONArray a = new JSONArray();
		for (User u : users.values()) {
			if (u.company == c) {
				a.put(new JSONObject().put("userid", u.id).put("username", u.name).put("orgid", u.orgId)
						.put("roleId", u.roleId).put("rolename", u.roleName));
			}
		}
		return a;
	}

	/** The server's time, as its answers give times. */
	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	private static JSONObject code(String code) throws JSONException {
		return new JSONObject().put("resultcode", code);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseQuery(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, v);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
			Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.put(name, bytes);
			} else {
				fields.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
