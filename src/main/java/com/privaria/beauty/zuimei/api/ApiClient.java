package com.privaria.beauty.zuimei.api;

import com.privaria.beauty.zuimei.api.model.ActionInfo;
import com.privaria.beauty.zuimei.api.model.FanItem;
import com.privaria.beauty.zuimei.api.model.FeedItem;
import com.privaria.beauty.zuimei.api.model.NearbyItem;
import com.privaria.beauty.zuimei.api.model.PictureGroup;
import com.privaria.beauty.zuimei.api.model.PictureItem;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.api.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the coolcamera server. Every call is a form POST to baseUrl + "/" + action that
 * answers JSON {"status", "message", "data"}; status -1 is a refusal (ApiException), an
 * unreachable server is a NetworkException (for login, an ApiException).
 */
public class ApiClient {

	/** The server's address; a setting, pointed elsewhere by the start or a test. */
	public static String baseUrl = "http://127.0.0.1:8080/coolcamera";

	private static JSONObject call(String action, String... params) throws ApiException, NetworkException {
		StringBuilder body = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(baseUrl + "/" + action).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while (in != null && (n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			if (in != null) {
				in.close();
			}
			return new JSONObject(new String(buf.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			throw new NetworkException(action + ": " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new ApiException(action + ": unreadable answer", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** A call whose refusal (status -1) is an ApiException; gives the "data" part. */
	private static JSONObject data(String action, String... params) throws ApiException, NetworkException {
		JSONObject answer = call(action, params);
		if (answer.optInt("status", -1) == -1) {
			throw new ApiException(answer.optString("message", action + " refused"));
		}
		JSONObject data = answer.optJSONObject("data");
		return data != null ? data : new JSONObject();
	}

	private static JSONArray list(String action, String... params) throws ApiException, NetworkException {
		JSONArray items = data(action, params).optJSONArray("items");
		return items != null ? items : new JSONArray();
	}

	private static ApiResult loginCall(String action, String... params) throws ApiException {
		JSONObject answer;
		try {
			answer = call(action, params);
		} catch (NetworkException e) {
			throw new ApiException(e.getMessage(), e);
		}
		String token = answer.optString("token", "");
		return new ApiResult(answer.optInt("status", -1), answer.optInt("code", -1), answer.optInt("type", 1),
				token, token, answer.has("message") ? answer.optString("message") : null);
	}

	public static ApiResult login(String account, String password) throws ApiException {
		return loginCall("login", "account", account, "pwd", password);
	}

	public static ApiResult loginWeibo(String weiboType, String weiboName, String openId) throws ApiException {
		return loginCall("loginWeibo", "weibotype", weiboType, "name", weiboName, "openid", openId);
	}

	private static PointsInfo pointsInfo(JSONObject o) {
		return new PointsInfo(o.optInt("uid"), o.optString("nickname"), o.optString("sex"), o.optString("birthday"),
				o.optString("phone"), o.optString("avatar"), o.optInt("points"), o.optInt("golds"),
				o.optInt("level"), o.optInt("fans"), o.optInt("follows"), o.optInt("newFans"));
	}

	public static PointsInfo getPointsInfo(String token) throws ApiException, NetworkException {
		return pointsInfo(data("me", "token", token));
	}

	public static PointsInfo getUserInfo(String token) throws ApiException, NetworkException {
		return getPointsInfo(token);
	}

	/** gender: "1" man, "2" woman. */
	public static void updateUserInfo(String token, String nickname, String phone, String gender, String birthday,
			String avatar) throws ApiException {
		try {
			data("updateUser", "token", token, "nickname", nickname, "phone", phone,
					"sex", "2".equals(gender) ? "woman" : "man", "birthday", birthday, "avatar", avatar);
		} catch (NetworkException e) {
			throw new ApiException(e.getMessage(), e);
		}
	}

	public static UserInfo getUserInfo(String token, String uid) throws ApiException, NetworkException {
		JSONObject o = data("user", "token", token, "uid", uid);
		return new UserInfo(o.optString("uid"), o.optString("nickname"), o.optString("sex"), o.optString("avatar"),
				o.optString("bg"), o.optInt("fans"), o.optInt("follows"), o.optString("posts"),
				o.optString("collects"), o.optString("follows"), o.optString("praises"),
				o.optString("followStatus"), o.optInt("sportType"), o.optString("device"));
	}

	/** Follows (status "0") or stops following (status "1") the user uid; gives the new status. */
	public static String follow(String token, String uid, String followStatus) throws ApiException, NetworkException {
		return data("follow", "token", token, "uid", uid, "follow", "1".equals(followStatus) ? "0" : "1")
				.optString("followStatus");
	}

	public static void uploadBackground(String token, String imageUrl) throws ApiException, NetworkException {
		data("updateUser", "token", token, "bg", imageUrl);
	}

	private static List<FanItem> fans(JSONArray a) {
		List<FanItem> items = new ArrayList<FanItem>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			FanItem item = new FanItem();
			item.uid = o.optInt("uid");
			item.name = o.optString("nickname");
			item.info = o.optString("info");
			item.thumbUrl = o.optString("avatar");
			item.follows = o.optInt("follows");
			item.fans = o.optInt("fans");
			item.faces = o.optInt("posts");
			item.location = o.optString("city");
			item.followStatus = o.optString("followStatus");
			items.add(item);
		}
		return items;
	}

	public static List<FanItem> getFans(String token, int page) throws ApiException, NetworkException {
		return fans(list("fans", "token", token, "page", String.valueOf(page)));
	}

	public static List<FanItem> getAttentions(String token, int page) throws ApiException, NetworkException {
		return fans(list("attentions", "token", token, "page", String.valueOf(page)));
	}

	/** Users to add as friends; with a keyword, those whose name holds it. */
	public static List<FanItem> getFriendList(String token, int page, String keyword)
			throws ApiException, NetworkException {
		return fans(list("users", "token", token, "page", String.valueOf(page), "keyword", keyword));
	}

	/** The users the asking one follows, to share with. */
	public static List<com.privaria.beauty.zuimei.api.bean.FanItem> getFriends(String token, int page)
			throws ApiException, NetworkException {
		List<com.privaria.beauty.zuimei.api.bean.FanItem> items = new ArrayList<com.privaria.beauty.zuimei.api.bean.FanItem>();
		for (FanItem f : getAttentions(token, page)) {
			items.add(new com.privaria.beauty.zuimei.api.bean.FanItem(String.valueOf(f.uid), f.name, f.thumbUrl));
		}
		return items;
	}

	private static List<ActionInfo> actions(JSONArray a) {
		List<ActionInfo> items = new ArrayList<ActionInfo>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			items.add(new ActionInfo(o.optString("id"), o.optString("title"), o.optString("pic"),
					o.optString("content"), o.optLong("time"), o.optInt("comments")));
		}
		return items;
	}

	public static List<ActionInfo> getActivityList(String token, int page) throws ApiException, NetworkException {
		return actions(list("activities", "token", token, "page", String.valueOf(page)));
	}

	/** null when the event is gone. */
	public static ActionInfo getActivityDetail(String token, String actionId) throws ApiException, NetworkException {
		JSONArray a = list("activity", "token", token, "id", actionId);
		return a.length() == 0 ? null : actions(a).get(0);
	}

	private static List<FeedItem> feeds(JSONArray a) {
		List<FeedItem> items = new ArrayList<FeedItem>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			items.add(new FeedItem(o.optString("id"), o.optString("uid"), o.optString("nickname"),
					o.optString("avatar"), o.optString("sex"), o.optString("content"), o.optString("pic"),
					o.optLong("time"), o.optInt("likes"), o.optInt("comments")));
		}
		return items;
	}

	/** All users' shares, newest first. The four filters are unused by the callers (null). */
	public static List<FeedItem> fetchList(String token, int page, String a, String b, String c, String d)
			throws ApiException, NetworkException {
		return feeds(list("shares", "token", token, "page", String.valueOf(page)));
	}

	/** The shares of one category. */
	public static List<FeedItem> getFeedList(String token, int page, String cid, String a, String b, String c)
			throws ApiException, NetworkException {
		return feeds(list("shares", "token", token, "page", String.valueOf(page), "cid", cid));
	}

	public static List<FeedItem> getUserFeeds(String token, int page, String uid) throws ApiException, NetworkException {
		return feeds(list("shares", "token", token, "page", String.valueOf(page), "uid", uid));
	}

	/** The comments on a share or an event, oldest first. */
	public static List<FeedItem> getComments(String token, int page, String targetId)
			throws ApiException, NetworkException {
		return feeds(list("comments", "token", token, "page", String.valueOf(page), "target", targetId));
	}

	public static void sendComment(String token, String targetId, String content, String replyTo)
			throws ApiException, NetworkException {
		data("comment", "token", token, "target", targetId, "content", content, "reply", replyTo);
	}

	/** Publishes a share in category cid; gives its id. */
	public static String publishShare(String token, String cid, String content, String imagePath, String friends)
			throws ApiException, NetworkException {
		return data("publish", "token", token, "cid", cid, "content", content, "pic", imagePath, "friends", friends)
				.optString("id");
	}

	private static List<PictureItem> pictures(JSONArray a) {
		List<PictureItem> items = new ArrayList<PictureItem>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			items.add(new PictureItem(o.optString("id"), o.optString("pic"), o.optString("content")));
		}
		return items;
	}

	/** The shares chosen for the recommendation pager ("find"). */
	public static List<PictureItem> getWonderfulShares(String token, String type) throws ApiException, NetworkException {
		return pictures(list("wonderful", "token", token, "type", type));
	}

	/** The share categories, each with its latest pictures. */
	public static List<PictureGroup> getPictureGroups(String token) throws ApiException, NetworkException {
		JSONArray a = list("categories", "token", token);
		List<PictureGroup> groups = new ArrayList<PictureGroup>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			JSONArray pics = o.optJSONArray("pictures");
			groups.add(new PictureGroup(o.optString("id"), o.optString("title"),
					pictures(pics != null ? pics : new JSONArray())));
		}
		return groups;
	}

	public static void updateLocation(int userId, double latitude, double longitude)
			throws ApiException, NetworkException {
		data("location", "uid", String.valueOf(userId), "lat", String.valueOf(latitude), "lon",
				String.valueOf(longitude));
	}

	public static List<NearbyItem> getNearby(int page, int userId) throws ApiException, NetworkException {
		JSONArray a = list("nearby", "uid", String.valueOf(userId), "page", String.valueOf(page));
		List<NearbyItem> items = new ArrayList<NearbyItem>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			NearbyItem item = new NearbyItem();
			item.setUid(o.optInt("uid"));
			item.setName(o.optString("nickname"));
			item.setAvatar(o.optString("avatar"));
			item.setCity(o.optString("city"));
			item.setAge(o.optInt("age"));
			item.setTime(o.optLong("time"));
			items.add(item);
		}
		return items;
	}
}
