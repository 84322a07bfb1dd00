package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time spent on the program's pages, summed per page kind in the preferences "session_timer".
 */
public class SessionTimer {

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** Adds the time since startTime to the total of the page kind. */
	public static void record(Context context, int page, long startTime) {
		SharedPreferences sp = context.getSharedPreferences("session_timer", Context.MODE_PRIVATE);
		String key = "page_" + page;
		sp.edit().putLong(key, sp.getLong(key, 0) + currentTime() - startTime).apply();
	}
}
