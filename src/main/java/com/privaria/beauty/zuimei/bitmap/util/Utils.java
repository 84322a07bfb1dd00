package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** Helpers of the image cache: cache folders, free space. */
public class Utils {

	/** Keep-alive connections were faulty before Froyo; later systems reuse them. */
	public static void disableConnectionReuseIfNecessary() {
	}

	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/Android/data/" + context.getPackageName() + "/cache/");
		}
		return dir;
	}

	public static long getUsableSpace(File path) {
		if (!path.exists()) {
			return 0;
		}
		final StatFs stats = new StatFs(path.getPath());
		return stats.getAvailableBytes();
	}

	/** Closes it, if there is one, ignoring a failure to close. */
	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
