package com.privaria.beauty.http.download.apk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privaria.beauty.activity.ApkVersionActivity;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.SharedPreferencesUtil;

/**
 * Downloads, in the background, the new version a push announced (the URL kept at
 * SharedPreferencesUtil.getDownUrl) to the folder the version screen uses, then stops.
 */
public class DownApkBackstageService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = SharedPreferencesUtil.getInstance(this).getDownUrl();
		new Thread() {
			@Override
			public void run() {
				new HttpHelper(DownApkBackstageService.this).downloadFile(url, ApkVersionActivity.APK_DIR);
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
