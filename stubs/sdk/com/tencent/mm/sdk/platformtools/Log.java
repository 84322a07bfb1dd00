// Stand-in for the old WeChat (com.tencent.mm.sdk) SDK's logger: writes to the Android log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
