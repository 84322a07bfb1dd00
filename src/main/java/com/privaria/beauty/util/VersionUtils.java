/*
 * Reads the app's version name from the package manager, returning an empty string when it is null
 * or the package is not found.
 */
package com.privaria.beauty.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

	/**
	 * 取得应用的版本名, 取不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
