// Stand-in for the gcg.org.debug logging library (not served by any registry): writes to android.util.Log.
package gcg.org.debug;

import android.util.Log;

public class JLog {

	private static final String TAG = "JLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void writeErrorLog(String msg, String tag) {
		Log.e(tag, String.valueOf(msg));
	}
}
