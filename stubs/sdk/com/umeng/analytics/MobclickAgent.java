// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent; its SDK reports to Umeng's servers, which no
// run here may reach). It counts the events and page views it is told in memory and logs them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	private static synchronized void count(String key) {
		Integer n = counts.get(key);
		counts.put(key, n == null ? 1 : n + 1);
		Log.d(TAG, key);
	}

	/** How often an event (or "resume:", "pause:", "page:" + name) was reported. */
	public static synchronized int getCount(String key) {
		Integer n = counts.get(key);
		return n == null ? 0 : n;
	}

	public static void onResume(Context context) {
		count("resume:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		count("pause:" + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		count(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		count(eventId);
		count(eventId + ":" + label);
	}

	/** An event that happened acc times at once. */
	public static void onEvent(Context context, String eventId, int acc) {
		for (int i = 0; i < acc; i++) {
			count(eventId);
		}
	}

	public static void onPageStart(String page) {
		count("page:" + page);
	}

	public static void onPageEnd(String page) {
	}
}
