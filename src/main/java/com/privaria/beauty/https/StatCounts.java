package com.privaria.beauty.https;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports to the statistics server: user comments, app starts and hours of use. Reports are sent
 * in the background, one after another; a report that fails is dropped.
 */
public class StatCounts {

	private static final String TAG = "StatCounts";

	/** Base address of the statistics server (a setting: the start and the tests point it at theirs). */
	public static String serverUrl = "http://stat.example/beauty";

	private static final String PREFS = "stat_counts";
	private static final String KEY_VERSION = "version_code";
	private static final int TIMEOUT = 15000;

	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static void ReportComments(Context context, String comment, String gameId) {
		send(context, "/comment", "gameid", gameId, "comment", comment);
	}

	/** Counts one start of the app. */
	public static void transferApp(Context context, String gameId) {
		send(context, "/transfer", "gameid", gameId);
	}

	/** Counts one hour (0-23) in which the app was running. */
	public static void ReportTimeCount(Context context, String hour, String gameId) {
		send(context, "/time", "gameid", gameId, "hour", hour);
	}

	/**
	 * True on the first start of this version of the app (a new install or an update); it
	 * remembers the version, so later starts answer false.
	 */
	public static boolean checkVersonUpdate(Context context) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (sp.getInt(KEY_VERSION, -1) == current) {
			return false;
		}
		sp.edit().putInt(KEY_VERSION, current).commit();
		return true;
	}

	private static void send(Context context, final String path, String... pairs) {
		final StringBuilder body = new StringBuilder();
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		append(body, "device", device);
		append(body, "model", Build.MODEL);
		append(body, "version", version);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			append(body, pairs[i], pairs[i + 1]);
		}
		final String url = serverUrl + path;
		sender.execute(new Runnable() {
			public void run() {
				try {
					post(url, body.toString());
				} catch (IOException e) {
					Log.w(TAG, "report " + path + " failed: " + e.getMessage());
				}
			}
		});
	}

	private static void append(StringBuilder body, String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		try {
			body.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** Posts a form and gives the answer's text. */
	public static String post(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
