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
	/** Where the coolcamera tab screen saves the photos it takes. */
	public static String photoPath = Environment.getExternalStorageDirectory().getPath() + "/coolcamera/photo/";

	/** The height of the status bar, in pixels (0 where the system names none). */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The folder of the community's own pictures (the avatar taken for the profile). */
	public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/bestgirl/images";
	/** The same folder, as a path prefix. */
	public static String imageDir = IMAGE_DIR + "/";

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
