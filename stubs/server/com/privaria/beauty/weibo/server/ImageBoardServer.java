package com.privaria.beauty.weibo.server;

// Stand-in for the image-board service that com.huaban.api talks to (OAuth sign-in, users,
// boards, file upload and pins). It keeps the users, codes and tokens it issued, the boards, the
// uploaded files and the pins, and answers from them in the JSON the api's models read. The
// sign-in page signs in the user named by signIn().

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageBoardServer extends LoopbackServer {
	private final Map<String, String> users = new LinkedHashMap<String, String>(); // id -> name
	private final Map<String, String> codes = new HashMap<String, String>(); // code -> user id
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
	private final Map<String, JSONObject> boards = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> files = new HashMap<String, JSONObject>();
	private final List<JSONObject> pins = new ArrayList<JSONObject>();
	private String signedIn;

	/** Adds a user (if new) and makes them the one the sign-in page signs in; gives the id. */
	public synchronized String signIn(String name) {
		for (Map.Entry<String, String> e : users.entrySet()) {
			if (e.getValue().equals(name)) {
				return signedIn = e.getKey();
			}
		}
		signedIn = nextId();
		users.put(signedIn, name);
		return signedIn;
	}

	public synchronized List<JSONObject> pins() {
		return new ArrayList<JSONObject>(pins);
	}

	private JSONObject user(String id) throws Exception {
		int nBoards = 0, nPins = 0;
		for (JSONObject b : boards.values()) {
			nBoards += b.getString("user_id").equals(id) ? 1 : 0;
		}
		for (JSONObject p : pins) {
			nPins += p.getString("user_id").equals(id) ? 1 : 0;
		}
		return new JSONObject().put("user_id", id).put("username", users.get(id)).put("urlname", users.get(id))
				.put("board_count", nBoards).put("pin_count", nPins);
	}

	private JSONObject board(JSONObject b) throws Exception {
		int n = 0;
		for (JSONObject p : pins) {
			n += p.getString("board_id").equals(b.getString("board_id")) ? 1 : 0;
		}
		return new JSONObject(b.toString()).put("pin_count", n);
	}

	private JSONArray pinsWhere(String key, String value) {
		JSONArray arr = new JSONArray();
		for (JSONObject p : pins) {
			if (p.optString(key).equals(value)) {
				arr.put(p);
			}
		}
		return arr;
	}

	@Override
	protected Res handle(Req req) throws Exception {
		String[] p = req.path.replaceAll("^/|/$", "").split("/");
		if (req.path.startsWith("/oauth/authorize")) {
			if (signedIn == null) {
				return Res.of(403, "{\"err\":403,\"msg\":\"not signed in\"}");
			}
			String code = "c" + nextId();
			codes.put(code, signedIn);
			Res r = Res.of(302, "");
			r.location = req.params.get("redirect_uri") + "?code=" + code + "&state="
					+ URLEncoder.encode(req.params.get("state"), "UTF-8");
			return r;
		}
		if (req.path.startsWith("/oauth/access_token")) {
			// The code is checked only for existence and grant_type; client credentials and a
			// matching redirect_uri, which the OAuth 2.0 token endpoint checks, are not looked at.
			String uid = codes.remove(req.params.get("code"));
			if (uid == null || !"authorization_code".equals(req.params.get("grant_type"))) {
				return Res.of(400, "{\"error\":\"invalid_grant\"}");
			}
			String token = "t" + nextId();
			tokens.put(token, uid);
			// Tokens issued here never expire, and no request takes the refresh token, though the
			// reply gives expires_in 3600; under OAuth 2.0 that value is the token's lifetime in
			// seconds.
			return Res.of(200, new JSONObject().put("access_token", token).put("token_type", "bearer")
					.put("expires_in", 3600).put("refresh_token", "r" + token).toString());
		}
		String me = null;
		// Only the exact lower-case prefix "bearer " is read, so the usual "Bearer" gets 401 here,
		// whereas HTTP treats the authentication scheme name as case-insensitive.
		if (req.auth != null && req.auth.startsWith("bearer ")) {
			me = tokens.get(req.auth.substring(7));
		}
		if (me == null) {
			return Res.of(401, "{\"err\":401,\"msg\":\"bad token\"}");
		}
		if (p[0].equals("users") && p.length >= 2) {
			String uid = p[1].equals("me") ? me : p[1];
			if (!users.containsKey(uid)) {
				return Res.of(404, "{\"err\":404,\"msg\":\"no such user\"}");
			}
			if (p.length == 2) {
				return Res.of(200, user(uid).toString());
			}
			if (p[2].equals("boards")) {
				JSONArray arr = new JSONArray();
				for (JSONObject b : boards.values()) {
					if (b.getString("user_id").equals(uid)) {
						arr.put(board(b));
					}
				}
				return Res.of(200, new JSONObject().put("boards", arr).toString());
			}
			if (p[2].equals("pins")) {
				return Res.of(200, new JSONObject().put("pins", pinsWhere("user_id", uid)).toString());
			}
		}
		if (p[0].equals("boards")) {
			if (p.length == 1 && req.method.equals("POST")) {
				String title = req.params.get("title");
				if (title == null || title.isEmpty()) {
					return Res.of(200, "{\"err\":400,\"msg\":\"title missing\"}");
				}
				JSONObject b = new JSONObject().put("board_id", nextId()).put("title", title)
						.put("category_id", req.params.containsKey("category") ? req.params.get("category") : "")
						.put("user_id", me).put("created_at", System.currentTimeMillis() / 1000);
				boards.put(b.getString("board_id"), b);
				return Res.of(200, new JSONObject().put("board", board(b)).toString());
			}
			JSONObject b = p.length >= 2 ? boards.get(p[1]) : null;
			if (b == null) {
				return Res.of(404, "{\"err\":404,\"msg\":\"no such board\"}");
			}
			if (p.length == 2) {
				return Res.of(200, new JSONObject().put("board", board(b)).toString());
			}
			return Res.of(200, new JSONObject().put("pins", pinsWhere("board_id", p[1])).toString());
		}
		if (p[0].equals("upload") && req.file != null) {
			JSONObject f = new JSONObject().put("id", nextId()).put("key", "f" + nextId()).put("type", "image/jpeg")
					.put("size", req.file.length).put("name", req.fileName);
			files.put(f.getString("id"), f);
			return Res.of(200, f.toString());
		}
		if (p[0].equals("pins")) {
			if (p.length == 1 && req.method.equals("POST")) {
				JSONObject b = boards.get(req.params.get("board_id"));
				JSONObject f = files.get(req.params.get("file_id"));
				if (b == null || f == null || !b.getString("user_id").equals(me)) {
					return Res.of(200, "{\"err\":404,\"msg\":\"no such board or file\"}");
				}
				JSONObject pin = new JSONObject().put("pin_id", nextId()).put("board_id", b.getString("board_id"))
						.put("user_id", me).put("file_id", f.getString("id")).put("file", f)
						.put("raw_text", req.params.get("text"));
				pins.add(pin);
				return Res.of(200, new JSONObject().put("pin", pin).toString());
			}
			JSONArray found = p.length == 2 ? pinsWhere("pin_id", p[1]) : new JSONArray();
			return found.length() == 0 ? Res.of(404, "{\"err\":404,\"msg\":\"no such pin\"}")
					: Res.of(200, new JSONObject().put("pin", found.get(0)).toString());
		}
		return Res.of(404, "{\"err\":404,\"msg\":\"unknown\"}");
	}
}
