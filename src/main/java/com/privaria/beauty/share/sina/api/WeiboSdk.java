/*
 * Fetches, for the invite screen, the Sina users that a given uid follows, using the token stored
 * for the bound account. getFriends reads the token and secret through SinaDBDao, sends one GET to
 * friendships/friends through the shared Weibo client, and turns each entry of the reply's "users"
 * array into a FriendInfo. The single instance holds no state of its own.
 */
package com.privaria.beauty.share.sina.api;

import android.content.Context;

import com.privaria.beauty.share.sina.FriendInfo;
import com.privaria.beauty.weibo.sina.SinaDBDao;
import com.privaria.beauty.weibo.sina.oauth2.AccessToken;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;
import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sina calls of the invite screen, as the bound account. Call them off the main thread.
 */
public class WeiboSdk {
	private static WeiboSdk instance;

	/**
	 * Lazily creates the one instance; synchronized so two first callers cannot each build one.
	 */
	public static synchronized WeiboSdk getInstance() {
		if (instance == null) {
			instance = new WeiboSdk();
		}
		return instance;
	}

	/**
	 * The users uid follows (friendships/friends); null when no account is bound or the call
	 * failed.
	 */
	public List<FriendInfo> getFriends(Context context, String uid) {
		SinaDBDao dao = new SinaDBDao(context);
		String token = dao.getAccessToken();
		String secret = dao.getTokenSecret();
		// The database is closed before the network call, so it is not held open while the request
		// waits.
		dao.closeDB();
		if (token.length() == 0) {
			return null;
		}
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", token);
		params.add("uid", uid);
		// Asks for up to 200 users in this one call; no further pages are requested.
		params.add("count", "200");
		try {
			String rsp = Weibo.getInstance().request(context, Weibo.SERVER + "friendships/friends.json", params,
					"GET", new AccessToken(token, secret));
			JSONArray users = new JSONObject(rsp).getJSONArray("users");
			List<FriendInfo> list = new ArrayList<FriendInfo>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				// optString gives an empty string for a missing field, so one incomplete user does
				// not fail the whole list.
				list.add(new FriendInfo(u.optString("idstr"), u.optString("screen_name"),
						u.optString("profile_image_url"), u.optString("description")));
			}
			return list;
		} catch (WeiboException e) {
			// A failed request and an unreadable reply both end as null, like the case of no bound
			// account, so the caller cannot tell them apart.
			return null;
		} catch (JSONException e) {
			return null;
		}
	}
}
