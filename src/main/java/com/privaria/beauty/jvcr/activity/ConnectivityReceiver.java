/*
 * Receiver for the firmware screen. A connectivity change that reports no connection while the
 * upgrade is downloading sets downloadCancelled and shows a warning alert. The USB-mode action
 * finishes the screen at once, in any upgrade state.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.privaria.beauty.R;

/**
 * During a firmware download: a lost connection cancels it; USB mode closes the screen.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	private final FwUpgradeActivity activity;

	ConnectivityReceiver(FwUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// The extra defaults to false, so a change without it never cancels. A lost link
			// outside the downloading state is ignored.
			if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
					&& activity.upgradeState == FwUpgradeActivity.UpgradeState.downloading) {
				activity.downloadCancelled = true;
				activity.showAlertDialog(R.string.warning, R.string.open_conn_fail);
			}
		} else if ("com.privaria.beauty.usbmode".equals(intent.getAction())) {
			activity.finish();
		}
	}
}
