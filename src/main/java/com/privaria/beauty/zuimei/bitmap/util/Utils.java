package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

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
}
