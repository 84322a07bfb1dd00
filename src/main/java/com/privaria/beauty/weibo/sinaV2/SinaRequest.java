package com.privaria.beauty.weibo.sinaV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One call of the Sina API v2: cmd is the path under API_URL (a setting), the parameters go in
 * the query (GET) or as a form (POST). Gives the reply body; a status >= 400 is an IOException.
 */
public class SinaRequest {
	public static String API_URL = "https://api.weibo.com/";

	private String mCmd;
	private HashMap<String, String> mParams;
	private String mMethod;

	public SinaRequest(String cmd, HashMap<String, String> params, String method) {
		mCmd = cmd;
		mParams = params;
		mMethod = method;
	}

	public String request() throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		boolean post = "POST".equalsIgnoreCase(mMethod);
		String url = API_URL + mCmd + (post || query.length() == 0 ? "" : "?" + query);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + mCmd);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
