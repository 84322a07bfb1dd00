package com.privaria.beauty.weibo.server;

// Stand-in for the Sina Weibo service that the weibo.sina clients talk to: the OAuth 2 sign-in
// page (implicit grant: it redirects with a token it issues for the user named by signIn()),
// users/show, account/get_uid, friendships/friends, and statuses/update and statuses/upload,
// which keep the posts (with the picture's size) for posts(). Friends are what addFriend() puts
// in. Paths: /oauth2/authorize and /2/... under url().

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SinaWeiboServer extends LoopbackServer {
	private final Map<String, String> users = new LinkedHashMap<String, String>(); // uid -> screen name
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> uid
	private final Map<String, List<String>> friends = new HashMap<String, List<String>>();
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private String signedIn;

	/** Adds the user (if new) and makes them the one the sign-in page signs in; gives the uid. */
	public synchronized String signIn(String screenName) {
		signedIn = user(screenName);
		return signedIn;
	}

	private String user(String screenName) {
		for (Map.Entry<String, String> e : users.entrySet()) {
			if (e.getValue().equals(screenName)) {
				return e.getKey();
			}
		}
		String uid = nextId();
		users.put(uid, screenName);
		return uid;
	}

	/** The user (added if new) follows the friend (added if new). */
	public synchronized void addFriend(String screenName, String friendName) {
		String uid = user(screenName);
		if (!friends.containsKey(uid)) {
			friends.put(uid, new ArrayList<String>());
		}
		friends.get(uid).add(user(friendName));
	}

	public synchronized List<JSONObject> posts() {
		return new ArrayList<JSONObject>(posts);
	}

	private JSONObject userJson(String uid) throws Exception {
		return new JSONObject().put("id", Long.parseLong(uid)).put("idstr", uid).put("screen_name", users.get(uid))
				.put("name", users.get(uid)).put("profile_image_url", url() + "/avatar/" + uid + ".jpg")
				.put("description", "");
	}

	private static Res error(int status, int code, String msg) throws Exception {
		return Res.of(status, new JSONObject().put("error", msg).put("error_code", code).toString());
	}

	@Override
	protected Res handle(Req req) throws Exception {
		if (req.path.equals("/oauth2/authorize")) {
			String redirect = req.params.get("redirect_uri");
			if (signedIn == null || redirect == null || !"token".equals(req.params.get("response_type"))) {
				return error(400, 21323, "invalid_request");
			}
			String token = "2.00" + nextId();
			tokens.put(token, signedIn);
			Res r = Res.of(302, "");
			r.location = redirect + "#access_token=" + token + "&remind_in=86400&expires_in=86400&uid=" + signedIn;
			return r;
		}
		String token = req.params.get("access_token");
		if (token == null && req.auth != null && req.auth.startsWith("OAuth2 ")) {
			token = req.auth.substring(7);
		}
		String me = token == null ? null : tokens.get(token);
		if (me == null) {
			return error(401, 21332, "invalid_access_token");
		}
		if (req.path.equals("/2/account/get_uid.json")) {
			return Res.of(200, new JSONObject().put("uid", Long.parseLong(me)).toString());
		}
		if (req.path.equals("/2/users/show.json")) {
			String uid = req.params.get("uid");
			if (uid == null || !users.containsKey(uid)) {
				return error(400, 20003, "User does not exists!");
			}
			return Res.of(200, userJson(uid).toString());
		}
		if (req.path.equals("/2/friendships/friends.json")) {
			String uid = req.params.containsKey("uid") ? req.params.get("uid") : me;
			JSONArray arr = new JSONArray();
			List<String> list = friends.get(uid);
			for (String f : list == null ? new ArrayList<String>() : list) {
				arr.put(userJson(f));
			}
			return Res.of(200, new JSONObject().put("users", arr).put("total_number", arr.length()).toString());
		}
		if (req.path.equals("/2/statuses/update.json") || req.path.equals("/2/statuses/upload.json")) {
			String status = req.params.get("status");
			boolean upload = req.path.endsWith("upload.json");
			if (status == null || status.isEmpty() || (upload && req.file == null)) {
				return error(400, 10016, "miss required parameter");
			}
			JSONObject post = new JSONObject().put("id", Long.parseLong(nextId())).put("text", status)
					.put("user", userJson(me));
			if (upload) {
				post.put("pic_size", req.file.length).put("pic_name", req.fileName);
			}
			posts.add(post);
			return Res.of(200, post.toString());
		}
		return error(404, 10014, "no such api");
	}
}
