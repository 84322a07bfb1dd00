/*
 * Reads this app's package name, version code and version name from PackageManager into a small
 * holder. If the lookup fails, it returns a holder whose fields are all empty strings.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApplicationHelper {
	public static class AppInfo {
		public String appName;
		public String appVersionName;
		public String appVersionCode;

		public AppInfo() {
			appName = "";
			appVersionCode = "";
			appVersionName = "";
		}
	};

	public static AppInfo getApplicationName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		AppInfo appInfo = null;

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			String name = packInfo.packageName;
			// The int version code is stored as its decimal string, so 12 becomes "12".
			int versionCode = packInfo.versionCode;
			String versionName = packInfo.versionName;

			appInfo = new AppInfo();
			// appName receives the package name, not the display label.
			appInfo.appName = name;
			appInfo.appVersionCode = Integer.toString(versionCode);
			appInfo.appVersionName = versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("@@@", e.getMessage());
			// If the package lookup fails, a blank AppInfo is returned instead of null.
			appInfo = new AppInfo();
		}
		return appInfo;

	}
}
