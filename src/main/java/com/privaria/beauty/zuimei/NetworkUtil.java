package com.privaria.beauty.zuimei;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class NetworkUtil {

	/** Folders of the image caches, set by BestGirlApp.initCacheLoader*. */
	public static String downloadBasePath;
	public static String downloadPath;
	public static String recyclePath;
	public static String photoFramesPath;

	/** The picture scaled down to a screen's size, null when it is none (see BestGirlUtilities). */
	public static Bitmap decodeFile(String path) {
		return BestGirlUtilities.decodeFile(path);
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
