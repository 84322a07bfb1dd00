package com.privaria.beauty.zuimei.api;

import com.privaria.beauty.zuimei.api.model.PointsInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls of the community server. Each answers JSON; "status" -1 is a refusal.
 */
public class ApiClient {

	/** Base address of the community server (a setting: the start and the tests point it at their server). */
	public static String baseUrl = "http://api.example/bestgirl";

	private static final int TIMEOUT = 15000;

	public static ApiResult login(String account, String pwd) throws ApiException {
		JSONObject json;
		try {
			json = post("/user/login", "account", account, "pwd", pwd);
		} catch (NetworkException e) {
			throw new ApiException(e.getMessage(), e);
		}
		ApiResult result = new ApiResult();
		result.setStatus(json.optInt("status", -1));
		result.setCode(json.optInt("code", result.getStatus()));
		result.setToken(json.optString("token", null));
		result.setMessage(json.optString("msg", ""));
		return result;
	}

	public static PointsInfo getPointsInfo(String token) throws ApiException, NetworkException {
		return toPointsInfo(post("/user/points", "token", token));
	}

	public static PointsInfo getUserInfo(String token) throws ApiException, NetworkException {
		return toPointsInfo(post("/user/info", "token", token));
	}

	public static void updateLocation(String userId, String latitude, String longitude)
			throws ApiException, NetworkException {
		JSONObject json = post("/user/location", "uid", userId, "lat", latitude, "lng", longitude);
		if (json.optInt("status", -1) == -1) {
			throw new ApiException(json.optString("msg", "location refused"));
		}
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
		return info;
	}

	/** Posts the name/value pairs as a form and reads the JSON answer. */
	static JSONObject post(String path, String... pairs) throws ApiException, NetworkException {
		StringBuilder body = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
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
}
