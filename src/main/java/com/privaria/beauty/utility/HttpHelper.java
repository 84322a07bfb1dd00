package com.privaria.beauty.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls for worker threads: downloads into files and plain form posts.
 */
public class HttpHelper {

	private static final int TIME_OUT = 30 * 1000;
	private final Context context;

	public HttpHelper(Context context) {
		this.context = context;
	}

	/** Saves url's file in dir under the last part of its path; 0 when done, -1 on failure. */
	public int downloadFile(String url, String dir) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		return download(url, dir, name);
	}

	/** Saves a style picture of the company in dir as name; 0 when done, -1 on failure. */
	public int downloadStyleFile(String url, String dir, String name) {
		return download(url, dir, name);
	}

	/** Saves a notice's attachment in dir as name; 0 when done, -1 on failure. */
	public int downloadNotifyAttachment(String url, String dir, String name) {
		return download(url, dir, name);
	}

	private int download(String url, String dir, String name) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			File folder = new File(dir);
			if (!folder.exists() && !folder.mkdirs()) {
				return -1;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(new File(folder, name));
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The body of a GET of url, read into memory; null when the request fails. */
	public org.apache.http.HttpEntity connectGetReturnEntity(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new org.apache.http.entity.ByteArrayEntity(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Posts params as a form with the user's phone number; the answer text, or null on failure. */
	public String connectPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			body.append("phoneno=").append(URLEncoder.encode(PublicUtils.receivePhoneNO(context), "UTF-8"));
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					body.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		return conn;
	}
}
