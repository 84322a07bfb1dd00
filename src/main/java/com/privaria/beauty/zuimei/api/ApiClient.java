package com.privaria.beauty.zuimei.api;

import com.huaban.api.utils.SimpleMultipartEntity;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls of the coolcamera server: each posts a form (a share with its picture: multipart) to baseUrl + path and answers JSON; "status" -1
 * is a refusal (ApiException, with the server's "msg"), an unreachable server a NetworkException
 * (for the logins, an ApiException). Lists come as "items", a user as "user".
 */
public class ApiClient {

	/** Base address of the coolcamera server (a setting: the start and the tests point it at their server). */
	public static String baseUrl = "http://api.example/bestgirl";

	private static final int TIMEOUT = 15000;

	/** Posts the name/value pairs (null values left out) as a form and reads the JSON answer. */
	static JSONObject post(String path, String... pairs) throws ApiException, NetworkException {
		return post(path, (File) null, pairs);
	}

	/**
	 * Posts the pairs with a picture: where pic is a file, as multipart/form-data with the file's
	 * bytes as the part "pic"; otherwise as a form.
	 */
	static JSONObject post(String path, File pic, String... pairs) throws ApiException, NetworkException {
		SimpleMultipartEntity multipart = pic != null && pic.isFile() ? new SimpleMultipartEntity() : null;
		StringBuilder body = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (pairs[i + 1] == null) {
					continue;
				}
				if (multipart != null) {
					multipart.addPart(pairs[i], pairs[i + 1]);
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", multipart != null ? multipart.getContentType().getValue()
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (multipart != null) {
				multipart.addPart("pic", pic.getName(), new FileInputStream(pic), "image/jpeg");
				multipart.writeTo(out);
			} else {
				out.write(body.toString().getBytes("UTF-8"));
			}
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ApiException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return new JSONObject(buf.toString("UTF-8"));
		} catch (IOException e) {
			throw new NetworkException(e.getMessage(), e);
		} catch (JSONException e) {
			throw new ApiException("bad answer", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** A call whose refusal (status -1) is an ApiException. */
	private static JSONObject data(String path, String... pairs) throws ApiException, NetworkException {
		return data(path, (File) null, pairs);
	}

	private static JSONObject data(String path, File pic, String... pairs) throws ApiException, NetworkException {
		JSONObject json = post(path, pic, pairs);
		if (json.optInt("status", -1) == -1) {
			throw new ApiException(json.optString("msg", path + " refused"));
		}
		return json;
	}

	private static JSONArray list(String path, String... pairs) throws ApiException, NetworkException {
		JSONArray items = data(path, pairs).optJSONArray("items");
		return items != null ? items : new JSONArray();
	}

	private static ApiResult loginCall(String path, String... pairs) throws ApiException {
		JSONObject json;
		try {
			json = post(path, pairs);
		} catch (NetworkException e) {
			throw new ApiException(e.getMessage(), e);
		}
		ApiResult result = new ApiResult();
		result.setStatus(json.optInt("status", -1));
		result.setCode(json.optInt("code", result.getStatus()));
		result.setType(json.optInt("type", 1));
		result.setToken(json.optString("token", null));
		result.setMessage(json.optString("msg", ""));
		return result;
	}

	public static ApiResult login(String account, String password) throws ApiException {
		return loginCall("/user/login", "account", account, "pwd", password);
	}

	public static ApiResult loginWeibo(String weiboType, String weiboName, String openId) throws ApiException {
		return loginCall("/user/loginWeibo", "weibotype", weiboType, "name", weiboName, "openid", openId);
	}

	/** Makes an account whose account name is the phone number. gender: "1" man, "2" woman. */
	public static void registerByPhone(String phone, String nickname, String pwd, String gender, String avatar)
			throws ApiException, NetworkException {
		data("/user/registerPhone", "phone", phone, "nickname", nickname, "pwd", pwd,
				"sex", "2".equals(gender) ? "woman" : "man", "avatar", avatar);
	}

	/** Has the server send a verification code by SMS to the phone of an account; gives the code sent. */
	public static String sendVerifyCode(String phone) throws ApiException, NetworkException {
		return data("/user/sendCode", "phone", phone).optString("code");
	}

	/** Sets a new password on the account of the phone, with the code sent to it. */
	public static void resetPasswordByPhone(String phone, String code, String pwd)
			throws ApiException, NetworkException {
		data("/user/resetPwd", "phone", phone, "code", code, "pwd", pwd);
	}

	public static PointsInfo getPointsInfo(String token) throws ApiException, NetworkException {
		return toPointsInfo(post("/user/points", "token", token));
	}

	/** Changes the user's points into golds, ten points a gold; answers the points and golds after. */
	public static PointsInfo exchangePoints(String token) throws ApiException, NetworkException {
		return toPointsInfo(post("/user/exchange", "token", token));
	}

	public static PointsInfo getUserInfo(String token) throws ApiException, NetworkException {
		return toPointsInfo(post("/user/info", "token", token));
	}

	private static PointsInfo toPointsInfo(JSONObject json) throws ApiException {
		if (json.optInt("status", -1) == -1) {
			throw new ApiException(json.optString("msg", "refused"));
		}
		JSONObject user = json.optJSONObject("user");
		if (user == null) {
			return null;
		}
		PointsInfo info = new PointsInfo();
		info.setUserId(user.optString("uid", null));
		info.setNickname(user.optString("nickname", ""));
		info.setPoints(user.optInt("points"));
		info.setGolds(user.optInt("golds"));
		info.setLevel(user.optInt("level"));
		info.setSex(user.optString("sex", ""));
		info.setBirthday(user.optString("birthday", ""));
		info.setPhone(user.optString("phone", ""));
		info.setAvatarUrl(user.optString("avatar", ""));
		info.setFanCount(user.optInt("fans"));
		info.setFollowCount(user.optInt("follows"));
		info.setNewFansCount(user.optInt("newFans"));
		return info;
	}

	/** gender: "1" man, "2" woman. */
	public static void updateUserInfo(String token, String nickname, String phone, String gender, String birthday,
			String avatar) throws ApiException {
		try {
			data("/user/update", "token", token, "nickname", nickname, "phone", phone,
					"sex", "2".equals(gender) ? "woman" : "man", "birthday", birthday, "avatar", avatar);
		} catch (NetworkException e) {
			throw new ApiException(e.getMessage(), e);
		}
	}

	public static UserInfo getUserInfo(String token, String uid) throws ApiException, NetworkException {
		JSONObject o = data("/user/page", "token", token, "uid", uid).optJSONObject("user");
		return new UserInfo(o.optString("uid"), o.optString("nickname"), o.optString("sex"), o.optString("avatar"),
				o.optString("bg"), o.optInt("fans"), o.optInt("follows"), o.optString("posts"),
				o.optString("collects"), o.optString("follows"), o.optString("praises"),
				o.optString("followStatus"), o.optInt("sportType"), o.optString("device"));
	}

	/** Follows (status "0") or stops following (status "1") the user uid; gives the new status. */
	public static String follow(String token, String uid, String followStatus) throws ApiException, NetworkException {
		return data("/user/follow", "token", token, "uid", uid, "follow", "1".equals(followStatus) ? "0" : "1")
				.optString("followStatus");
	}

	public static void uploadBackground(String token, String imageUrl) throws ApiException, NetworkException {
		data("/user/update", "token", token, "bg", imageUrl);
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
		return fans(list("/user/fans", "token", token, "page", String.valueOf(page)));
	}

	public static List<FanItem> getAttentions(String token, int page) throws ApiException, NetworkException {
		return fans(list("/user/attentions", "token", token, "page", String.valueOf(page)));
	}

	/** Users to add as friends; with a keyword, those whose name holds it. */
	public static List<FanItem> getFriendList(String token, int page, String keyword)
			throws ApiException, NetworkException {
		return fans(list("/user/search", "token", token, "page", String.valueOf(page), "keyword", keyword));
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
		return actions(list("/activity/list", "token", token, "page", String.valueOf(page)));
	}

	/** null when the event is gone. */
	public static ActionInfo getActivityDetail(String token, String actionId) throws ApiException, NetworkException {
		JSONArray a = list("/activity/detail", "token", token, "id", actionId);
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
		return feeds(list("/share/list", "token", token, "page", String.valueOf(page)));
	}

	/** The shares of one category. */
	public static List<FeedItem> getFeedList(String token, int page, String cid, String a, String b, String c)
			throws ApiException, NetworkException {
		return feeds(list("/share/list", "token", token, "page", String.valueOf(page), "cid", cid));
	}

	public static List<FeedItem> getUserFeeds(String token, int page, String uid) throws ApiException, NetworkException {
		return feeds(list("/share/list", "token", token, "page", String.valueOf(page), "uid", uid));
	}

	/** The comments on a share or an event, oldest first. */
	public static List<FeedItem> getComments(String token, int page, String targetId)
			throws ApiException, NetworkException {
		return feeds(list("/comment/list", "token", token, "page", String.valueOf(page), "target", targetId));
	}

	/** A comment; a voice comment's recording (the file at voice, voiceLen long) goes along Base64-encoded. */
	public static void sendComment(String token, String targetId, String content, String replyTo, String voice,
			String voiceLen) throws ApiException, NetworkException {
		data("/comment/send", "token", token, "target", targetId, "content", content, "reply", replyTo, "voice",
				Api.file(voice), "voiceLen", voiceLen);
	}

	/** Publishes a share in category cid, with the picture file at imagePath (its bytes); gives its id. */
	public static String publishShare(String token, String cid, String content, String imagePath, String friends)
			throws ApiException, NetworkException {
		return data("/share/publish", new File(imagePath == null ? "" : imagePath), "token", token, "cid", cid, "content",
				content, "friends", friends).optString("id");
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
		return pictures(list("/share/wonderful", "token", token, "type", type));
	}

	/** The share categories, each with its latest pictures. */
	public static List<PictureGroup> getPictureGroups(String token) throws ApiException, NetworkException {
		JSONArray a = list("/share/categories", "token", token);
		List<PictureGroup> groups = new ArrayList<PictureGroup>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			JSONArray pics = o.optJSONArray("pictures");
			groups.add(new PictureGroup(o.optString("id"), o.optString("title"),
					pictures(pics != null ? pics : new JSONArray())));
		}
		return groups;
	}

	public static void updateLocation(String userId, String latitude, String longitude)
			throws ApiException, NetworkException {
		JSONObject json = post("/user/location", "uid", userId, "lat", latitude, "lng", longitude);
		if (json.optInt("status", -1) == -1) {
			throw new ApiException(json.optString("msg", "location refused"));
		}
	}

	/** The sport home's form: the user by number. */
	public static void updateLocation(int userId, String latitude, String longitude)
			throws ApiException, NetworkException {
		updateLocation(String.valueOf(userId), latitude, longitude);
	}

	public static List<NearbyItem> getNearby(int page, int userId) throws ApiException, NetworkException {
		JSONArray a = list("/user/nearby", "uid", String.valueOf(userId), "page", String.valueOf(page));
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
