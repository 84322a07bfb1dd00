/*
 * Cancelling the firmware progress dialog sets downloadCancelled only while the upgrade state is
 * downloading; in any other state it changes nothing.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops a running firmware download.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final FwUpgradeActivity activity;

	ProgressCancelListener(FwUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.upgradeState == FwUpgradeActivity.UpgradeState.downloading) {
			activity.downloadCancelled = true;
		}
	}
}
