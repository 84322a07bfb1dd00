package com.privaria.beauty.weibo.server;

// Stand-in for the Tencent Weibo service that weibo.tencent.MyWeiboSync talks to (OAuth 1.0):
// request_token, the authorize page (it redirects to the callback with a verifier for the user
// named by signIn()), access_token, user/info, friends/idollist, and t/add and t/add_pic, which
// keep the posts (with the picture's size) for posts(). Follows are what addIdol() puts in. It
// checks the tokens it issued, not the signatures. Paths: /cgi-bin/... and /api/... under url().

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TencentWeiboServer extends LoopbackServer {
	private final Map<String, String> users = new LinkedHashMap<String, String>(); // name -> nick
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>(); // token -> {secret, callback, verifier, user}
	private final Map<String, String> accessTokens = new HashMap<String, String>(); // token -> user name
	private final Map<String, List<String>> idols = new HashMap<String, List<String>>();
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private String signedIn;

	public synchronized void signIn(String name, String nick) {
		users.put(name, nick);
		signedIn = name;
	}

	public synchronized void addIdol(String name, String idolName, String idolNick) {
		users.put(idolName, idolNick);
		if (!idols.containsKey(name)) {
			idols.put(name, new ArrayList<String>());
		}
		idols.get(name).add(idolName);
	}

	public synchronized List<JSONObject> posts() {
		return new ArrayList<JSONObject>(posts);
	}

	private JSONObject user(String name) throws Exception {
		return new JSONObject().put("name", name).put("nick", users.get(name)).put("openid", "o" + name.hashCode())
				.put("head", url() + "/head/" + name);
	}

	private static Res ret(int ret, String msg, Object data) throws Exception {
		return Res.of(200, new JSONObject().put("ret", ret).put("msg", msg).put("errcode", ret).put("data",
				data == null ? JSONObject.NULL : data).toString());
	}

	@Override
	protected Res handle(Req req) throws Exception {
		Map<String, String> p = req.params;
		if (req.path.equals("/cgi-bin/request_token")) {
			String token = "r" + nextId();
			requestTokens.put(token, new String[] { "s" + nextId(), p.get("oauth_callback"), null, null });
			Res r = Res.of(200, "oauth_token=" + token + "&oauth_token_secret=" + requestTokens.get(token)[0]
					+ "&oauth_callback_confirmed=true");
			r.type = "text/plain";
			return r;
		}
		if (req.path.equals("/cgi-bin/authorize")) {
			String[] rt = requestTokens.get(p.get("oauth_token"));
			if (rt == null || signedIn == null) {
				return Res.of(400, "bad request token");
			}
			rt[2] = "v" + nextId();
			rt[3] = signedIn;
			Res r = Res.of(302, "");
			r.location = rt[1] + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + rt[2];
			return r;
		}
		if (req.path.equals("/cgi-bin/access_token")) {
			String[] rt = requestTokens.get(p.get("oauth_token"));
			if (rt == null || rt[2] == null || !rt[2].equals(p.get("oauth_verifier"))) {
				return Res.of(401, "bad verifier");
			}
			requestTokens.remove(p.get("oauth_token"));
			String token = "a" + nextId();
			accessTokens.put(token, rt[3]);
			Res r = Res.of(200, "oauth_token=" + token + "&oauth_token_secret=s" + nextId() + "&name=" + rt[3]);
			r.type = "text/plain";
			return r;
		}
		String me = accessTokens.get(p.get("oauth_token"));
		if (me == null) {
			return ret(3, "check sign error", null);
		}
		if (req.path.equals("/api/user/info")) {
			return ret(0, "ok", user(me));
		}
		if (req.path.equals("/api/friends/idollist")) {
			List<String> list = idols.containsKey(me) ? idols.get(me) : new ArrayList<String>();
			int start = Integer.parseInt(p.containsKey("startindex") ? p.get("startindex") : "0");
			int num = Integer.parseInt(p.containsKey("reqnum") ? p.get("reqnum") : "20");
			JSONArray info = new JSONArray();
			for (int i = start; i < Math.min(list.size(), start + num); i++) {
				info.put(user(list.get(i)));
			}
			return ret(0, "ok", new JSONObject().put("info", info).put("hasnext", start + num < list.size() ? 0 : 1));
		}
		if (req.path.equals("/api/t/add") || req.path.equals("/api/t/add_pic")) {
			String content = p.get("content");
			boolean pic = req.path.endsWith("add_pic");
			if (content == null || content.isEmpty() || (pic && req.file == null)) {
				return ret(1, "missing parameter", null);
			}
			JSONObject post = new JSONObject().put("id", nextId()).put("name", me).put("text", content);
			if (pic) {
				post.put("pic_size", req.file.length);
			}
			posts.add(post);
			return ret(0, "ok", new JSONObject().put("id", post.getString("id")).put("time", System.currentTimeMillis() / 1000));
		}
		return ret(4, "no such api", null);
	}
}
