/*
 * Reacts to any broadcast it is registered for by passing the app to
 * BestGirlApp.installDownloadedApk. The intent's content is never read.
 */
package com.privaria.beauty.zuimei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Installs the app update once DownloadManager reports it complete. */
public class DownloadCompleteReceiver extends BroadcastReceiver {

	private final BestGirlApp app;

	public DownloadCompleteReceiver(BestGirlApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BestGirlApp.installDownloadedApk(app);
	}
}
