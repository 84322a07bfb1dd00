/*
 * Builds form-encoded POST requests for the community server and wraps each outcome in an
 * ApiMessage. Each public call passes post an action name and alternating name/value parameters.
 * post encodes the values, sends them to baseUrl plus the action, and returns either the answer
 * text or a short failure text. file and join first turn local paths and lists into single string
 * values. picUrl rewrites picture addresses from answers so they point at the same server. baseUrl
 * is a mutable static that post and picUrl read on every call, so changing it redirects all later
 * requests.
 */
package com.privaria.beauty.zuimei.api;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The calls to the community server. Each call posts its parameters as a form
 * to {@link #baseUrl} + the call's name and returns the server's JSON answer,
 * which {@link ApiJsonParser} reads. Local files named by a call (the photo,
 * the voice) go along Base64-encoded.
 */
public class Api {

	/** The server's address; a setting that the start and the tests point at their server. */
	public static String baseUrl = "http://127.0.0.1:8080/bestgirl/";

	/** The host that the server's answers put before picture paths. */
	public static final String PIC_HOST = "http://pics.example";

	/**
	 * Milliseconds. The same limit is used for connecting and for waiting on the answer.
	 */
	private static final int TIMEOUT = 15000;

	/** The address a picture address of an answer is loaded from: the server's own. */
	public static String picUrl(String url) {
		if (url != null && url.startsWith(PIC_HOST)) {
			// Drops baseUrl's trailing slash, because the remainder after PIC_HOST already starts
			// with "/". Keeping both would give a double slash.
			String base = baseUrl.endsWith("/") ? baseUrl.substring(0,
					baseUrl.length() - 1) : baseUrl;
			return base + url.substring(PIC_HOST.length());
		}
		return url;
	}

	/**
	 * params must alternate name, value, name, value. Names are written as given, and only values
	 * are URL-encoded. For example, ("sessionId", "a b", "picId", 7) gives
	 * "sessionId=a+b&picId=7". No params means an empty body.
	 */
	static ApiMessage post(String action, Object... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// The i + 1 bound skips a trailing name that has no value instead of reading past the
			// array.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty string. Without the check, String.valueOf would
				// send the text "null".
				Object value = params[i + 1];
				body.append(params[i]).append('=').append(
						URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
			// The action is appended with no separator, so baseUrl must end with "/" for the
			// result to be a proper path. The default does.
			conn = (HttpURLConnection) new URL(baseUrl + action).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Without doOutput the connection cannot take a request body, and getOutputStream
			// would fail.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The body must be fully written and the stream closed before getResponseCode, which
			// sends the request and waits for the status.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes a failure carrying text such as "http 500". The
			// answer body is not read in that case.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return new ApiMessage(false, "http " + code);
			}
			// The answer is decoded as UTF-8 text and returned as is. Whether it is valid JSON is
			// left to the parser that reads it.
			return new ApiMessage(true, new String(read(conn.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			// Any exception becomes a failure: a bad URL, a timeout, an I/O error, or an
			// unsupported encoding. String.valueOf turns a null exception message into the text
			// "null".
			return new ApiMessage(false, String.valueOf(e.getMessage()));
		} finally {
			// Runs on every path, including the early return for a non-200 status, so each
			// connection is released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads until read reports end of stream, buffering the whole content in memory. A zero count
	 * cannot end the loop early, because the buffer is never empty. The stream is closed once
	 * everything is read.
	 */
	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** A local file's content, Base64; empty where the path names no file. */
	static String file(String path) {
		// A null or empty path, a missing file and a directory all give an empty value rather than
		// a failure. The call then still goes out, just with that field empty.
		if (path == null || path.length() == 0 || !new File(path).isFile()) {
			return "";
		}
		try {
			// NO_WRAP keeps the encoding on one line. post later percent-encodes its '+', '/' and
			// '=' characters along with the rest of the value.
			return Base64.encodeToString(read(new FileInputStream(path)), Base64.NO_WRAP);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	/**
	 * Joins the elements' string forms with commas; a null or empty list gives "". For example,
	 * [3, 5, 8] becomes "3,5,8".
	 */
	static String join(List<?> list) {
		StringBuilder s = new StringBuilder();
		if (list != null) {
			for (Object o : list) {
				if (s.length() > 0) {
					s.append(',');
				}
				s.append(o);
			}
		}
		return s.toString();
	}

	public static ApiMessage likesAndWav(int picId) {
		return post("likesAndWav", "picId", picId);
	}

	public static ApiMessage getLikes(int picId) {
		return post("getLikes", "picId", picId);
	}

	public static ApiMessage likeStatus(String sessionId, int picId) {
		return post("likeStatus", "sessionId", sessionId, "picId", picId);
	}

	public static ApiMessage sendDeviceId(String deviceId) {
		return post("sendDeviceId", "deviceId", deviceId);
	}

	/**
	 * Calls that take no parameters post an empty form body to their action.
	 */
	public static ApiMessage getHomeImg() {
		return post("getHomeImg");
	}

	public static ApiMessage getActDetail() {
		return post("getActDetail");
	}

	public static ApiMessage getLabelAndImgs() {
		return post("getLabelAndImgs");
	}

	public static ApiMessage getAds() {
		return post("getAds");
	}

	public static ApiMessage rankWeek(String sessionId, int times) {
		return post("rankWeek", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage rankTotal(String sessionId, int times) {
		return post("rankTotal", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage rankMonth(String sessionId, int times) {
		return post("rankMonth", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage rankQuarter(String sessionId, int times) {
		return post("rankQuarter", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage getHots(String sessionId, int times) {
		return post("getHots", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage getNews(String sessionId, int times) {
		return post("getNews", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage getLabelImgs(String sessionId, int times, int labelId) {
		return post("getLabelImgs", "sessionId", sessionId, "times", times, "labelId", labelId);
	}

	public static ApiMessage combineWeibo(String weiboType, String weiboName) {
		return post("combineWeibo", "weiboType", weiboType, "weiboName", weiboName);
	}

	public static ApiMessage register(String username, String pwd, String email, String picAddress, String sex) {
		// picAddress is a local path, but the server receives the file's encoded content under
		// that name, or an empty value if no file is there.
		return post("register", "username", username, "pwd", pwd, "email", email, "picAddress", file(picAddress), "sex", sex);
	}

	public static ApiMessage forgetPwd(String email) {
		return post("forgetPwd", "email", email);
	}

	/**
	 * The account name and password go as plain form values in the POST body.
	 */
	public static ApiMessage login(String count, String pwd) {
		return post("login", "count", count, "pwd", pwd);
	}

	public static ApiMessage getImgDetail(String sessionId, int picId) {
		return post("getImgDetail", "sessionId", sessionId, "picId", picId);
	}

	public static ApiMessage likeImg(String sessionId, int picId) {
		return post("likeImg", "sessionId", sessionId, "picId", picId);
	}

	public static ApiMessage runWav(String sessionId, int picId) {
		return post("runWav", "sessionId", sessionId, "picId", picId);
	}

	public static ApiMessage seeUser(String sessionId, int uid) {
		return post("seeUser", "sessionId", sessionId, "uid", uid);
	}

	public static ApiMessage getUsers(int times) {
		return post("getUsers", "times", times);
	}

	public static ApiMessage getUserByName(int times, String name) {
		return post("getUserByName", "times", times, "name", name);
	}

	public static ApiMessage getPics(int times) {
		return post("getPics", "times", times);
	}

	public static ApiMessage getPicByPic(int times, String name) {
		return post("getPicByPic", "times", times, "name", name);
	}

	/**
	 * Carries two local files, the photo and the voice, each encoded by file. The labels are sent
	 * as one comma-joined string, so a label containing a comma cannot be told apart from two
	 * labels.
	 */
	public static ApiMessage uploadImg(String picTitle, String picAddress, String sessionId, List<String> labels, String wav, int wavDurations) {
		return post("uploadImg", "picTitle", picTitle, "picAddress", file(picAddress), "sessionId", sessionId, "labels", join(labels), "wav", file(wav), "wavDurations", wavDurations);
	}

	public static ApiMessage refreshRank(String sessionId) {
		return post("refreshRank", "sessionId", sessionId);
	}

	/**
	 * Only picAddress is turned into file content; every other field is sent as given, with null
	 * values becoming empty.
	 */
	public static ApiMessage modifymsg(String sessionId, String username, String oldPwd, String newPwd, String picAddress, String sex, String birthday, String phoneno, String email) {
		return post("modifymsg", "sessionId", sessionId, "username", username, "oldPwd", oldPwd, "newPwd", newPwd, "picAddress", file(picAddress), "sex", sex, "birthday", birthday, "phoneno", phoneno, "email", email);
	}

	public static ApiMessage getUserPics(String sessionId, int times) {
		return post("getUserPics", "sessionId", sessionId, "times", times);
	}

	/**
	 * The picture ids travel as one comma-separated value. An empty or null list sends an empty
	 * value.
	 */
	public static ApiMessage deleteImg(String sessionId, List<Integer> picIds) {
		return post("deleteImg", "sessionId", sessionId, "picIds", join(picIds));
	}

	/**
	 * commentWav is a local path whose encoded content is sent. A text-only comment can pass a
	 * null or missing path, which sends an empty value.
	 */
	public static ApiMessage upComments(String sessionId, int picId, String commentText, String commentWav, int wavDurations, int touid) {
		return post("upComments", "sessionId", sessionId, "picId", picId, "commentText", commentText, "commentWav", file(commentWav), "wavDurations", wavDurations, "touid", touid);
	}

	public static ApiMessage getNewComment(int picId) {
		return post("getNewComment", "picId", picId);
	}

	public static ApiMessage getComments(int picId, int times, int id) {
		return post("getComments", "picId", picId, "times", times, "id", id);
	}

	public static ApiMessage follow(String sessionId, int uid, int status) {
		return post("follow", "sessionId", sessionId, "uid", uid, "status", status);
	}

	public static ApiMessage giveGift(String sessionId, int uid, int giftId, int golds) {
		return post("giveGift", "sessionId", sessionId, "uid", uid, "giftId", giftId, "golds", golds);
	}

	public static ApiMessage getGifts() {
		return post("getGifts");
	}

	public static ApiMessage coingoldChange(String sessionId, int coinStatus, int coins, int goldStatus, int golds) {
		return post("coingoldChange", "sessionId", sessionId, "coinStatus", coinStatus, "coins", coins, "goldStatus", goldStatus, "golds", golds);
	}

	public static ApiMessage uploadLocal(String sessionId, String lat, String lng) {
		return post("uploadLocal", "sessionId", sessionId, "lat", lat, "lng", lng);
	}

	public static ApiMessage getNearby(int times, String sessionId) {
		return post("getNearby", "times", times, "sessionId", sessionId);
	}

	public static ApiMessage userFollow(String sessionId, int uid, int times) {
		return post("userFollow", "sessionId", sessionId, "uid", uid, "times", times);
	}

	public static ApiMessage userFan(String sessionId, int uid, int times) {
		return post("userFan", "sessionId", sessionId, "uid", uid, "times", times);
	}

	public static ApiMessage userGift(String sessionId, int uid, int times) {
		return post("userGift", "sessionId", sessionId, "uid", uid, "times", times);
	}

	public static ApiMessage modifyLauncher(String sessionId, String username, String phoneno, String sex, String birthday) {
		return post("modifyLauncher", "sessionId", sessionId, "username", username, "phoneno", phoneno, "sex", sex, "birthday", birthday);
	}

	public static ApiMessage getMeimeiMsg(String sessionId) {
		return post("getMeimeiMsg", "sessionId", sessionId);
	}

	public static ApiMessage getLauncherMsg(String sessionId) {
		return post("getLauncherMsg", "sessionId", sessionId);
	}

	public static ApiMessage combineLauncherWeibo(String weiboType, String weiboName) {
		return post("combineLauncherWeibo", "weiboType", weiboType, "weiboName", weiboName);
	}

	public static ApiMessage refreshLauncherRank(String sessionId) {
		return post("refreshLauncherRank", "sessionId", sessionId);
	}

	public static ApiMessage combineWeibo_New(String weiboType, String weiboName, String token) {
		return post("combineWeibo_New", "weiboType", weiboType, "weiboName", weiboName, "token", token);
	}

	public static ApiMessage getdaygolds(String sessionId) {
		return post("getdaygolds", "sessionId", sessionId);
	}

	public static ApiMessage judgePic(String sessionId, int uid) {
		return post("judgePic", "sessionId", sessionId, "uid", uid);
	}

	public static ApiMessage charmrank(int type, int times, int sex) {
		return post("charmrank", "type", type, "times", times, "sex", sex);
	}

	public static ApiMessage userVisitor(String sessionId, int times) {
		return post("userVisitor", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage visitor(String sessionId, int uid) {
		return post("visitor", "sessionId", sessionId, "uid", uid);
	}

	public static ApiMessage getCommentsMe(String sessionId, int times) {
		return post("getCommentsMe", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage delComments(String sessionId, int commentId) {
		return post("delComments", "sessionId", sessionId, "commentId", commentId);
	}

	public static ApiMessage getMyLikes(String sessionId, int times) {
		return post("getMyLikes", "sessionId", sessionId, "times", times);
	}

	/**
	 * The voice recording at wav is sent as encoded content, or as an empty value if the path
	 * names no file.
	 */
	public static ApiMessage sendprimsg(String sessionId, int uid, String comments, String wav, int wavDurations) {
		return post("sendprimsg", "sessionId", sessionId, "uid", uid, "comments", comments, "wav", file(wav), "wavDurations", wavDurations);
	}

	public static ApiMessage getPrimsgAll(String sessionId, int times) {
		return post("getPrimsgAll", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage getPrimsgOne(String sessionId, int uid, int times) {
		return post("getPrimsgOne", "sessionId", sessionId, "uid", uid, "times", times);
	}

	public static ApiMessage blackpeople(String sessionId, int uid, int status) {
		return post("blackpeople", "sessionId", sessionId, "uid", uid, "status", status);
	}

	public static ApiMessage getBlackList(String sessionId, int times) {
		return post("getBlackList", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage sunshine(String sessionId, int level) {
		return post("sunshine", "sessionId", sessionId, "level", level);
	}

	public static ApiMessage getSunshine(String sessionId, int times) {
		return post("getSunshine", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage getSysmsg(String sessionId, int times) {
		return post("getSysmsg", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage ffollow(String sessionId, int times) {
		return post("ffollow", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage fupload(String sessionId, int times) {
		return post("fupload", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage fgift(String sessionId, int times) {
		return post("fgift", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage downImg(String sessionId, int uid) {
		return post("downImg", "sessionId", sessionId, "uid", uid);
	}

	public static ApiMessage activities(String sessionId, int channel) {
		return post("activities", "sessionId", sessionId, "channel", channel);
	}

	public static ApiMessage getMsgCounts(String sessionId) {
		return post("getMsgCounts", "sessionId", sessionId);
	}

	public static ApiMessage getTradeNo(String sessionId, int price) {
		return post("getTradeNo", "sessionId", sessionId, "price", price);
	}

	public static ApiMessage navigation() {
		return post("navigation");
	}

	public static ApiMessage naviReplace(int id, String imgUrl) {
		return post("naviReplace", "id", id, "imgUrl", imgUrl);
	}

	/**
	 * The picture at pic is sent as encoded file content, not as a path.
	 */
	public static ApiMessage authentication(String sessionId, String pic) {
		return post("authentication", "sessionId", sessionId, "pic", file(pic));
	}

	public static ApiMessage verify(int id, int status) {
		return post("verify", "id", id, "status", status);
	}

	public static ApiMessage forbid(int uid) {
		return post("forbid", "uid", uid);
	}

	public static ApiMessage examine(int picid, int status) {
		return post("examine", "picid", picid, "status", status);
	}

	public static ApiMessage getExamine() {
		return post("getExamine");
	}

	public static ApiMessage getNotification() {
		return post("getNotification");
	}

	public static ApiMessage getHelp() {
		return post("getHelp");
	}

	public static ApiMessage cmcc(String sessionId, int price) {
		return post("cmcc", "sessionId", sessionId, "price", price);
	}

	public static ApiMessage seeUserSimple(String sessionId, int uid) {
		return post("seeUserSimple", "sessionId", sessionId, "uid", uid);
	}

	public static ApiMessage seeUserDetail(String sessionId, int uid) {
		return post("seeUserDetail", "sessionId", sessionId, "uid", uid);
	}

	public static ApiMessage getPhotoFrames() {
		return post("getPhotoFrames");
	}

	public static ApiMessage getFramesById(int id) {
		return post("getFramesById", "id", id);
	}

	public static ApiMessage wmqrank(int type, int times) {
		return post("wmqrank", "type", type, "times", times);
	}

	public static ApiMessage instWeightAndHeight(String sessionId, int weight, int height) {
		return post("instWeightAndHeight", "sessionId", sessionId, "weight", weight, "height", height);
	}

	/**
	 * Sends the photo and the voice as encoded file content, alongside location and step and
	 * calorie figures. lat and lng are strings and are passed through unchanged.
	 */
	public static ApiMessage uploadSportsHistoryWithImg(String picTitle, String picAddress, String sessionId, String wav, int wavDurations, String lat, String lng, int steps, int calories, int scoreStep, int scoreCalories, int sportsType) {
		return post("uploadSportsHistoryWithImg", "picTitle", picTitle, "picAddress", file(picAddress), "sessionId", sessionId, "wav", file(wav), "wavDurations", wavDurations, "lat", lat, "lng", lng, "steps", steps, "calories", calories, "scoreStep", scoreStep, "scoreCalories", scoreCalories, "sportsType", sportsType);
	}

	public static ApiMessage sportsExamine(int picid, int status) {
		return post("sportsExamine", "picid", picid, "status", status);
	}

	public static ApiMessage getSportsExamine() {
		return post("getSportsExamine");
	}

	public static ApiMessage sportsRank(int type, int times, String sessionId) {
		return post("sportsRank", "type", type, "times", times, "sessionId", sessionId);
	}

	public static ApiMessage getSportsActs(String sessionId) {
		return post("getSportsActs", "sessionId", sessionId);
	}

	public static ApiMessage sportsActs(String sessionId, int times) {
		return post("sportsActs", "sessionId", sessionId, "times", times);
	}

	public static ApiMessage getSportsDetails(String sessionId, String startTime, String endTime, int uid) {
		return post("getSportsDetails", "sessionId", sessionId, "startTime", startTime, "endTime", endTime, "uid", uid);
	}

	public static ApiMessage getdayimgs(String sessionId, String startTime, String endTime, int uid) {
		return post("getdayimgs", "sessionId", sessionId, "startTime", startTime, "endTime", endTime, "uid", uid);
	}

	public static ApiMessage getSportsImgDetail(String sessionId, int pid) {
		return post("getSportsImgDetail", "sessionId", sessionId, "pid", pid);
	}

	public static ApiMessage getTime() {
		return post("getTime");
	}

	public static ApiMessage modifyTypeorName(String sessionId, String deviceName, int sportsType) {
		return post("modifyTypeorName", "sessionId", sessionId, "deviceName", deviceName, "sportsType", sportsType);
	}

	/**
	 * Same comma-joined id list as deleteImg, sent to its own action name.
	 */
	public static ApiMessage deleteSprotsImg(String sessionId, List<Integer> picIds) {
		return post("deleteSprotsImg", "sessionId", sessionId, "picIds", join(picIds));
	}
}
