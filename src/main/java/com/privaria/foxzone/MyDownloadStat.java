package com.privaria.foxzone;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports a finished download (app id, channel, tn, pos) to the statistics server, on a thread of
 * its own. STAT_URL is that server's address (a setting); with none set nothing is sent.
 */
public class MyDownloadStat {

	private static final String TAG = MyDownloadStat.class.getSimpleName();

	public static String STAT_URL = null;

	public static void startSata(final int appId, final String channelId, final String tn, final String pos) {
		final String base = STAT_URL;
		if (base == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String url = base + "?appid=" + appId + "&channel=" + encode(channelId) + "&tn=" + encode(tn)
							+ "&pos=" + encode(pos);
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					Log.d(TAG, "download stat " + appId + ": " + conn.getResponseCode());
				} catch (Exception e) {
					Log.w(TAG, "download stat not sent", e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
