// Stand-in for the game service SDK's client (com.privaria.easyplay.service, not served by any
// registry). Each call is an HTTP request to the game server at SERVER_URL (a setting: the start
// and the tests point it at the stand-in server on loopback); answers are JSON. With no server set,
// getEasyPlayService throws, as the SDK does without a network.
package com.privaria.easyplay.service;

import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.Advertisement;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EasyPlayService {

	/** Base URL of the game server, e.g. http://127.0.0.1:PORT; null: no server. */
	public static String SERVER_URL = null;

	private final String mChannel;

	private EasyPlayService(String channel) {
		mChannel = channel;
	}

	public static EasyPlayService getEasyPlayService(String channel) throws Exception {
		if (SERVER_URL == null) {
			throw new IOException("no game server set");
		}
		return new EasyPlayService(channel);
	}

	public Recommend getRecommend(int catId, int start, int num) throws Exception {
		JSONObject o = new JSONObject(get("recommend", "cat", catId, "start", start, "num", num));
		Recommend r = new Recommend();
		r.setApps(apps(o.getJSONArray("apps")));
		return r;
	}

	public List<Application> getTotalTopNList(Object filter, int start, int num) throws Exception {
		return apps(new JSONArray(get("top", "list", "total", "start", start, "num", num)));
	}

	public List<Application> getDayTopNList(Object filter, int start, int num) throws Exception {
		return apps(new JSONArray(get("top", "list", "day", "start", start, "num", num)));
	}

	public List<Application> getWeekTopNList(Object filter, int start, int num) throws Exception {
		return apps(new JSONArray(get("top", "list", "week", "start", start, "num", num)));
	}

	public List<Advertisement> getAdvertisements() throws Exception {
		JSONArray a = new JSONArray(get("ads"));
		List<Advertisement> list = new ArrayList<Advertisement>();
		for (int i = 0; i < a.length(); i++) {
			Advertisement ad = new Advertisement();
			ad.setApplication(app(a.getJSONObject(i).getJSONObject("application")));
			list.add(ad);
		}
		return list;
	}

	public List<Activity> getOpenActivities(int start, int len) throws Exception {
		JSONArray a = new JSONArray(get("activities", "start", start, "len", len));
		List<Activity> list = new ArrayList<Activity>();
		for (int i = 0; i < a.length(); i++) {
			list.add(activity(a.getJSONObject(i)));
		}
		return list;
	}

	public Activity getActivity(int id) throws Exception {
		return activity(new JSONObject(get("activity", "id", id)));
	}

	/** Logs in (a new name is registered); returns the session token. */
	public String userLogin(String userName, String password) throws Exception {
		return new JSONObject(post("login", "user", userName, "pwd", password)).getString("token");
	}

	public User getUserInfo(String userName) throws Exception {
		JSONObject o = new JSONObject(get("user", "name", userName));
		User u = new User();
		u.setUserName(o.getString("name"));
		u.setTel(o.isNull("tel") ? null : o.getString("tel"));
		return u;
	}

	public void updateUserInfo(User user) throws Exception {
		post("user", "name", user.getUserName(), "tel", user.getTel());
	}

	public void addActivityRecord(int id, String userName) throws Exception {
		post("record", "id", id, "user", userName);
	}

	private static List<Application> apps(JSONArray a) throws Exception {
		List<Application> list = new ArrayList<Application>();
		for (int i = 0; i < a.length(); i++) {
			list.add(app(a.getJSONObject(i)));
		}
		return list;
	}

	private static Application app(JSONObject o) throws Exception {
		Application app = new Application();
		app.setId(o.getInt("id"));
		app.setAppName(o.optString("appName"));
		app.setDownloadUrl(o.optString("downloadUrl"));
		app.setDescription(o.optString("description"));
		app.setIcon(o.optString("icon"));
		app.setPackageName(o.optString("packageName"));
		app.setSize(o.optString("size"));
		List<OnlinePicture> pics = new ArrayList<OnlinePicture>();
		JSONArray a = o.optJSONArray("pics");
		for (int i = 0; a != null && i < a.length(); i++) {
			OnlinePicture p = new OnlinePicture();
			p.setAddress(a.getString(i));
			pics.add(p);
		}
		app.setPics(pics);
		return app;
	}

	private static Activity activity(JSONObject o) throws Exception {
		Activity act = new Activity();
		act.setId(o.getInt("id"));
		act.setActivityType(o.getInt("activityType"));
		act.setTitle(o.optString("title"));
		act.setContent(o.optString("content"));
		act.setAppIcon(o.optString("appIcon"));
		act.setStartTime(new Date(o.getLong("startTime")));
		act.setEndTime(new Date(o.getLong("endTime")));
		act.setAttendPersonNum(o.getInt("attendPersonNum"));
		act.setApp(o.isNull("app") ? null : app(o.getJSONObject("app")));
		List<String> pics = new ArrayList<String>();
		JSONArray a = o.optJSONArray("pics");
		for (int i = 0; a != null && i < a.length(); i++) {
			pics.add(a.getString(i));
		}
		act.setPics(pics);
		List<Prize> prizes = new ArrayList<Prize>();
		a = o.optJSONArray("prizes");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			Prize prize = new Prize();
			prize.setPrizeType(p.optString("prizeType"));
			prize.setPrizeName(p.optString("prizeName"));
			prize.setPicture(p.optString("picture"));
			prizes.add(prize);
		}
		act.setPrizes(prizes);
		return act;
	}

	private String get(String path, Object... params) throws IOException {
		return request("GET", SERVER_URL + "/" + path + "?" + query(params), null);
	}

	private String post(String path, Object... params) throws IOException {
		return request("POST", SERVER_URL + "/" + path, query(params));
	}

	private String query(Object... params) throws IOException {
		StringBuilder sb = new StringBuilder("channel=").append(URLEncoder.encode(String.valueOf(mChannel), "UTF-8"));
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				sb.append('&').append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String request(String method, String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod(method);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("game server: HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
