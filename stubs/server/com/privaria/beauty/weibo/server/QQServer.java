package com.privaria.beauty.weibo.server;

// Stand-in for the QQ open platform services the app calls: the OAuth 2 sign-in page
// (/oauth2.0/authorize, implicit grant: it redirects with a token it issues for the user named
// by signIn()), the open id of a token (/moc2/me, answered "client_id=..&openid=.."), the
// user's nickname (/user/get_simple_userinfo) and QQ zone shares (/share/add_share), which it
// keeps for shares(). Setting: AllWeiboInfo.QQ_SERVER.

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QQServer extends LoopbackServer {
	private final Map<String, String> nicks = new HashMap<String, String>(); // open id -> nickname
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> open id
	private final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
	private String signedIn;

	/** Adds the user and makes them the one the sign-in page signs in; gives the open id. */
	public synchronized String signIn(String nickname) {
		signedIn = "OPENID" + nextId();
		nicks.put(signedIn, nickname);
		return signedIn;
	}

	public synchronized List<Map<String, String>> shares() {
		return new ArrayList<Map<String, String>>(shares);
	}

	@Override
	protected Res handle(Req req) throws Exception {
		Map<String, String> p = req.params;
		if (req.path.equals("/oauth2.0/authorize")) {
			if (signedIn == null || p.get("redirect_uri") == null || !"token".equals(p.get("response_type"))) {
				return Res.of(400, "{\"error\":100010}");
			}
			String token = "QQT" + nextId();
			tokens.put(token, signedIn);
			Res r = Res.of(302, "");
			r.location = p.get("redirect_uri") + "#access_token=" + token + "&expires_in=7776000";
			return r;
		}
		String openId = tokens.get(p.get("access_token"));
		if (req.path.equals("/moc2/me")) {
			if (openId == null) {
				return Res.of(200, "error=100016");
			}
			Res r = Res.of(200, "client_id=" + p.get("access_token").hashCode() + "&openid=" + openId);
			r.type = "text/plain";
			return r;
		}
		if (openId == null || !openId.equals(p.get("openid"))) {
			return Res.of(200, new JSONObject().put("ret", 100016).put("msg", "access token check failed").toString());
		}
		if (req.path.equals("/user/get_simple_userinfo")) {
			return Res.of(200, new JSONObject().put("ret", 0).put("msg", "").put("nickname", nicks.get(openId)).toString());
		}
		if (req.path.equals("/share/add_share") && req.method.equals("POST")) {
			shares.add(p);
			return Res.of(200, new JSONObject().put("ret", 0).put("msg", "").put("share_id", nextId()).toString());
		}
		return Res.of(404, new JSONObject().put("ret", -1).put("msg", "no such api").toString());
	}
}
