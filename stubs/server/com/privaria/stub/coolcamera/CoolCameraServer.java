package com.privaria.stub.coolcamera;

// Stands in for the coolcamera community server that zuimei.api.ApiClient talks to: a small HTTP
// server on 127.0.0.1 (free port; ApiClient.baseUrl = url()) that keeps the users, follows, shares (with the bytes of their pictures, served at the address a share answers), events, categories and
// comments it is sent (and the verification codes it "sends" by SMS) and answers each call from them, in the JSON that ApiClient reads.

import com.privaria.beauty.weibo.server.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CoolCameraServer {
	static final int PAGE = 10;

	static final class User {
		int uid;
		String account, pwd, token = "", nickname = "", sex = "", birthday = "", phone = "", avatar = "", bg = "",
				city = "";
		int points, golds, level = 1, newFans;
		double lat, lon;
	}

	/** A share or a comment (a comment's target is the id of a share or an event; a voice comment has its recording, Base64, and length). */
	static final class Post {
		int id, uid;
		String cid, content, pic, target, friends, voice, voiceLen;
		long time;
	}

	static final class Event {
		int id;
		String title, pic, content;
		long time;
	}

	private final List<User> users = new ArrayList<User>();
	private final Set<String> follows = new HashSet<String>();
	private final List<Post> shares = new ArrayList<Post>();
	private final List<Post> comments = new ArrayList<Post>();
	private final List<Event> events = new ArrayList<Event>();
	private final Map<String, String> categories = new HashMap<String, String>();
	/** The pictures uploaded with shares, by their address under url(). */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final List<String> categoryOrder = new ArrayList<String>();
	private int nextId = 1;
	/** The last verification code sent by SMS to each phone, as the phone would receive it. */
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	private HttpServer server;

	public synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/coolcamera/", this::serve);
		server.start();
		return url();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/coolcamera";
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** An account as it stands on the server before the app logs in; gives its uid. */
	public synchronized int addUser(String account, String pwd, String nickname, String sex) {
		User u = new User();
		u.uid = nextId++;
		u.account = account;
		u.pwd = pwd;
		u.nickname = nickname;
		u.sex = sex;
		users.add(u);
		return u.uid;
	}

	/** The verification code last sent by SMS to the phone (null if none), as the phone receives it. */
	public synchronized String codeSentTo(String phone) {
		return sentCodes.get(phone);
	}

	/** Points an account has earned, as the start or a test gives them. */
	public synchronized void setPoints(String account, int points) {
		byAccount(account).points = points;
	}

	/** The golds an account holds. */
	public synchronized int golds(String account) {
		return byAccount(account).golds;
	}

	/** An event the community runs; gives its id. */
	public synchronized String addEvent(String title, String pic, String content) {
		Event e = new Event();
		e.id = nextId++;
		e.title = title;
		e.pic = pic;
		e.content = content;
		e.time = System.currentTimeMillis();
		events.add(e);
		return String.valueOf(e.id);
	}

	public synchronized String addCategory(String title) {
		String id = String.valueOf(nextId++);
		categories.put(id, title);
		categoryOrder.add(id);
		return id;
	}

	public synchronized List<String> sharesOf(String account) {
		List<String> texts = new ArrayList<String>();
		for (Post p : shares) {
			if (byAccount(account).uid == p.uid) {
				texts.add(p.content);
			}
		}
		return texts;
	}

	public synchronized List<String> commentsOn(String target) {
		List<String> texts = new ArrayList<String>();
		for (Post p : comments) {
			if (p.target.equals(target)) {
				texts.add(p.content);
			}
		}
		return texts;
	}

	/** The voice comments on the target, each as its length, a space and its recording's bytes read as text. */
	public synchronized List<String> voicesOn(String target) {
		List<String> voices = new ArrayList<String>();
		for (Post p : comments) {
			if (p.target.equals(target) && p.voice != null && !p.voice.isEmpty()) {
				voices.add(p.voiceLen + " " + new String(java.util.Base64.getDecoder().decode(p.voice), java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		return voices;
	}

	public synchronized boolean follows(String account, String followed) {
		return follows.contains(byAccount(account).uid + ">" + byAccount(followed).uid);
	}

	private User byAccount(String account) {
		for (User u : users) {
			if (u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	private User byUid(String uid) {
		for (User u : users) {
			if (String.valueOf(u.uid).equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private User byToken(String token) {
		for (User u : users) {
			if (!u.token.isEmpty() && u.token.equals(token)) {
				return u;
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring("/coolcamera/".length());
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		byte[] picture;
		synchronized (this) {
			picture = pictures.get(action);
		}
		if (picture != null) {
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(200, picture.length);
			ex.getResponseBody().write(picture);
			ex.close();
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			// text parts are values, the file part is the picture
			LoopbackServer.Req req = new LoopbackServer.Req();
			LoopbackServer.parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9), req);
			p.putAll(req.params);
			picture = req.file;
		} else {
			for (String pair : new String(buf.toByteArray(), "UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		JSONObject answer;
		try {
			synchronized (this) {
				if (picture != null) {
					// kept under its own address, which the share answers as its picture
					String name = "pic/" + nextId++ + ".jpg";
					pictures.put(name, picture);
					p.put("pic", url() + "/" + name);
				}
				answer = handle(action, p);
			}
		} catch (JSONException e) {
			answer = new JSONObject();
		}
		byte[] out = answer.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static JSONObject refuse(String message) throws JSONException {
		return new JSONObject().put("status", -1).put("code", -1).put("msg", message);
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		JSONObject answer = new JSONObject().put("status", 1).put("code", 1).put("msg", "ok");
		for (java.util.Iterator<String> keys = data.keys(); keys.hasNext();) {
			String k = keys.next();
			answer.put(k, data.get(k));
		}
		return answer;
	}

	private static JSONObject page(List<JSONObject> all, Map<String, String> p) throws JSONException {
		int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
		JSONArray items = new JSONArray();
		for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
			items.put(all.get(i));
		}
		return ok(new JSONObject().put("items", items));
	}

	private int count(String prefix, boolean from) {
		int c = 0;
		for (String f : follows) {
			if (from ? f.startsWith(prefix + ">") : f.endsWith(">" + prefix)) {
				c++;
			}
		}
		return c;
	}

	private JSONObject user(User u, User asking) throws JSONException {
		int posts = 0;
		for (Post s : shares) {
			if (s.uid == u.uid) {
				posts++;
			}
		}
		return new JSONObject().put("uid", u.uid).put("nickname", u.nickname).put("sex", u.sex)
				.put("birthday", u.birthday).put("phone", u.phone).put("avatar", u.avatar).put("bg", u.bg)
				.put("city", u.city).put("points", u.points).put("golds", u.golds).put("level", u.level)
				.put("fans", count(String.valueOf(u.uid), false)).put("follows", count(String.valueOf(u.uid), true))
				.put("newFans", u.newFans).put("posts", posts).put("collects", 0).put("praises", 0)
				.put("followStatus", asking != null && follows.contains(asking.uid + ">" + u.uid) ? "1" : "0");
	}

	private JSONObject post(Post s) throws JSONException {
		User u = byUid(String.valueOf(s.uid));
		int n = 0;
		for (Post c : comments) {
			if (c.target.equals(String.valueOf(s.id))) {
				n++;
			}
		}
		return new JSONObject().put("id", s.id).put("uid", s.uid).put("nickname", u.nickname).put("avatar", u.avatar)
				.put("sex", u.sex).put("content", s.content).put("pic", s.pic == null ? "" : s.pic)
				.put("time", s.time).put("likes", 0).put("comments", n).put("cid", s.cid);
	}

	private JSONObject event(Event e) throws JSONException {
		int n = 0;
		for (Post c : comments) {
			if (c.target.equals(String.valueOf(e.id))) {
				n++;
			}
		}
		return new JSONObject().put("id", e.id).put("title", e.title).put("pic", e.pic).put("content", e.content)
				.put("time", e.time).put("comments", n);
	}

	private JSONObject handle(String action, Map<String, String> p) throws JSONException {
		if (action.equals("user/login") || action.equals("user/loginWeibo")) {
			boolean weibo = action.equals("user/loginWeibo");
			User u = byAccount(!weibo ? p.get("account") : p.get("weibotype") + ":" + p.get("openid"));
			if (u == null && weibo && p.get("openid") != null) {
				addUser(p.get("weibotype") + ":" + p.get("openid"), "", "", "");
				u = byAccount(p.get("weibotype") + ":" + p.get("openid"));
			}
			if (u == null || (!weibo && !u.pwd.equals(p.get("pwd")))) {
				return refuse("wrong account or password");
			}
			u.token = UUID.randomUUID().toString();
			// type 0: the profile is not filled in yet (first use)
			return new JSONObject().put("status", 1).put("code", 1).put("type", u.nickname.isEmpty() ? 0 : 1)
					.put("token", u.token).put("msg", "ok");
		}
		if (action.equals("user/registerPhone")) {
			String phone = p.get("phone");
			if (phone == null || phone.isEmpty() || byAccount(phone) != null) {
				return refuse("this phone number is registered");
			}
			int uid = addUser(phone, p.get("pwd"), p.get("nickname"), p.get("sex"));
			byUid(String.valueOf(uid)).phone = phone;
			byUid(String.valueOf(uid)).avatar = p.containsKey("avatar") ? p.get("avatar") : "";
			return ok(new JSONObject());
		}
		if (action.equals("user/sendCode") || action.equals("user/resetPwd")) {
			User u = byAccount(p.get("phone"));
			if (u == null || !u.phone.equals(p.get("phone"))) {
				return refuse("no account has this phone number");
			}
			if (action.equals("user/sendCode")) {
				String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
				sentCodes.put(u.phone, code);
				return ok(new JSONObject().put("code", code));
			}
			if (sentCodes.get(u.phone) == null || !sentCodes.get(u.phone).equals(p.get("code"))) {
				return refuse("wrong verification code");
			}
			sentCodes.remove(u.phone);
			u.pwd = p.get("pwd");
			return ok(new JSONObject());
		}
		if (action.equals("user/location") || action.equals("user/nearby")) {
			User me = byUid(p.get("uid"));
			if (me == null) {
				return refuse("no such user");
			}
			if (action.equals("user/location")) {
				try {
					me.lat = Double.parseDouble(p.get("lat"));
					me.lon = Double.parseDouble(p.get("lng"));
				} catch (RuntimeException e) {
					return refuse("no position");
				}
				return ok(new JSONObject());
			}
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (User u : users) {
				if (u != me && (u.lat != 0 || u.lon != 0)) {
					near.add(user(u, me));
				}
			}
			return page(near, p);
		}
		User me = byToken(p.get("token"));
		if (me == null) {
			return refuse("not logged in");
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		switch (action) {
		case "user/points":
		case "user/info":
			return ok(new JSONObject().put("user", user(me, me)));
		case "user/exchange":
			// Ten points buy one gold; the remainder stays as points.
			me.golds += me.points / 10;
			me.points %= 10;
			return ok(new JSONObject().put("user", user(me, me)));
		case "user/page": {
			User u = byUid(p.get("uid"));
			return u == null ? refuse("no such user") : ok(new JSONObject().put("user", user(u, me)));
		}
		case "user/update":
			for (String k : new String[] { "nickname", "phone", "sex", "birthday", "avatar", "bg" }) {
				String v = p.get(k);
				if (v == null || (k.equals("avatar") && v.isEmpty())) {
					continue;
				}
				if (k.equals("nickname")) me.nickname = v;
				if (k.equals("phone")) me.phone = v;
				if (k.equals("sex")) me.sex = v;
				if (k.equals("birthday")) me.birthday = v;
				if (k.equals("avatar")) me.avatar = v;
				if (k.equals("bg")) me.bg = v;
			}
			return ok(new JSONObject().put("user", user(me, me)));
		case "user/follow": {
			User u = byUid(p.get("uid"));
			if (u == null || u == me) {
				return refuse("no such user");
			}
			if ("1".equals(p.get("follow"))) {
				if (follows.add(me.uid + ">" + u.uid)) {
					u.newFans++;
				}
			} else {
				follows.remove(me.uid + ">" + u.uid);
			}
			return ok(new JSONObject().put("followStatus", follows.contains(me.uid + ">" + u.uid) ? "1" : "0"));
		}
		case "user/fans":
		case "user/attentions":
			for (User u : users) {
				String edge = action.equals("user/fans") ? u.uid + ">" + me.uid : me.uid + ">" + u.uid;
				if (follows.contains(edge)) {
					all.add(user(u, me));
				}
			}
			if (action.equals("user/fans")) {
				me.newFans = 0;
			}
			return page(all, p);
		case "user/search":
			for (User u : users) {
				String k = p.get("keyword");
				if (u != me && !u.nickname.isEmpty() && (k == null || u.nickname.contains(k))) {
					all.add(user(u, me));
				}
			}
			return page(all, p);
		case "activity/list":
			for (int i = events.size() - 1; i >= 0; i--) {
				all.add(event(events.get(i)));
			}
			return page(all, p);
		case "activity/detail":
			for (Event e : events) {
				if (String.valueOf(e.id).equals(p.get("id"))) {
					all.add(event(e));
				}
			}
			return page(all, p);
		case "share/list":
			for (int i = shares.size() - 1; i >= 0; i--) {
				Post s = shares.get(i);
				if ((p.get("uid") == null || String.valueOf(s.uid).equals(p.get("uid")))
						&& (p.get("cid") == null || p.get("cid").equals(s.cid))) {
					all.add(post(s));
				}
			}
			return page(all, p);
		case "share/wonderful":
			for (int i = shares.size() - 1; i >= 0 && all.size() < 5; i--) {
				if (shares.get(i).pic != null && !shares.get(i).pic.isEmpty()) {
					all.add(post(shares.get(i)));
				}
			}
			return page(all, p);
		case "share/categories":
			for (String id : categoryOrder) {
				JSONArray pics = new JSONArray();
				for (int i = shares.size() - 1; i >= 0 && pics.length() < 4; i--) {
					if (id.equals(shares.get(i).cid)) {
						pics.put(post(shares.get(i)));
					}
				}
				all.add(new JSONObject().put("id", id).put("title", categories.get(id)).put("pictures", pics));
			}
			return page(all, p);
		case "comment/list":
			for (Post c : comments) {
				if (c.target.equals(p.get("target"))) {
					all.add(post(c));
				}
			}
			return page(all, p);
		case "comment/send":
		case "share/publish": {
			if ((p.get("content") == null || p.get("content").isEmpty()) && (p.get("voice") == null || p.get("voice").isEmpty())) {
				return refuse("empty");
			}
			boolean publish = action.equals("share/publish");
			if (publish && !categories.containsKey(p.get("cid"))) {
				return refuse("no such category");
			}
			Post s = new Post();
			s.id = nextId++;
			s.uid = me.uid;
			s.cid = p.get("cid");
			s.content = p.get("content");
			s.pic = p.get("pic");
			s.friends = p.get("friends");
			s.target = p.get("target");
			s.voice = p.get("voice");
			s.voiceLen = p.get("voiceLen");
			s.time = System.currentTimeMillis();
			(publish ? shares : comments).add(s);
			return ok(new JSONObject().put("id", s.id));
		}
		default:
			return refuse("unknown call " + action);
		}
	}
}
