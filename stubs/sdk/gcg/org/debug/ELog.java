// Stand-in for the gcg.org.debug logging library (not served by any registry): writes to android.util.Log.
package gcg.org.debug;

import android.util.Log;

public class ELog {

	private static final String TAG = "ELog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
