package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;

import java.io.File;

/** The cache folder helpers that BestGirlApp's loaders use. */
public class CacheUtils {

	public static File getExternalCacheDir(Context context) {
		return Utils.getExternalCacheDir(context);
	}

	public static long getUsableSpace(File path) {
		return Utils.getUsableSpace(path);
	}
}
