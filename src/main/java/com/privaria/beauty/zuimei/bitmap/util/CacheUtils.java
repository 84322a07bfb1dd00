package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class CacheUtils {

	/** The app's cache folder on external storage (the internal one when there is none). */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	/** Bytes free for the app at the given path. */
	public static long getUsableSpace(File path) {
		if (!path.exists()) {
			return 0;
		}
		long usable = path.getUsableSpace();
		if (usable > 0) {
			return usable;
		}
		StatFs stats = new StatFs(path.getPath());
		return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
	}
}
