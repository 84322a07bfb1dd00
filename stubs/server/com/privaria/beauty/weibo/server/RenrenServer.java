package com.privaria.beauty.weibo.server;

// Stand-in for the Renren services the app calls: the OAuth 2 sign-in page (/oauth/authorize,
// implicit grant: it redirects with a token it issues for the user named by signIn()) and the
// REST API (/restserver.do) method photos.upload, which keeps each photo (caption, size) for
// photos(). Settings: RenrenWebViewActivity.AUTHORIZE_URL, AccessData.API_Server_URL.

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenrenServer extends LoopbackServer {
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> user
	private final List<JSONObject> photos = new ArrayList<JSONObject>();
	private String signedIn;

	public synchronized void signIn(String name) {
		signedIn = name;
	}

	public synchronized List<JSONObject> photos() {
		return new ArrayList<JSONObject>(photos);
	}

	private static Res error(int code, String msg) throws Exception {
		return Res.of(200, new JSONObject().put("error_code", code).put("error_msg", msg).toString());
	}

	@Override
	protected Res handle(Req req) throws Exception {
		Map<String, String> p = req.params;
		if (req.path.equals("/oauth/authorize")) {
			if (signedIn == null || p.get("redirect_uri") == null || !"token".equals(p.get("response_type"))) {
				return Res.of(400, "{\"error\":\"invalid_request\"}");
			}
			String token = "RR" + nextId();
			tokens.put(token, signedIn);
			Res r = Res.of(302, "");
			r.location = p.get("redirect_uri") + "#access_token=" + token + "&expires_in=2592000";
			return r;
		}
		if (req.path.equals("/restserver.do")) {
			String user = tokens.get(p.get("access_token"));
			if (user == null) {
				return error(2002, "invalid access token");
			}
			if (!"photos.upload".equals(p.get("method"))) {
				return error(3, "unknown method");
			}
			if (req.file == null) {
				return error(10000, "no photo");
			}
			JSONObject photo = new JSONObject().put("pid", Long.parseLong(nextId())).put("aid", 1).put("user", user)
					.put("caption", p.containsKey("caption") ? p.get("caption") : "").put("size", req.file.length);
			photos.add(photo);
			return Res.of(200, photo.toString());
		}
		return Res.of(404, "{\"error\":\"not found\"}");
	}
}
