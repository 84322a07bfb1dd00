/*
 * Compares the running API level with fixed platform releases: Gingerbread is 9, Honeycomb 11,
 * Jelly Bean 16.
 */
package com.privaria.beauty.jvcr.bitmap;

import android.os.Build;

/**
 * Which platform features the image code may use.
 */
public class BitmapUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/** Environment.isExternalStorageRemovable exists from Gingerbread on. */
	public static boolean supportsRemovableStorage() {
		return isGingerbreadOrLater();
	}

	/**
	 * Both removable-storage checks come down to the Gingerbread test, so they agree on every
	 * device.
	 */
	public static boolean shouldCheckRemovable() {
		return supportsRemovableStorage();
	}
}
