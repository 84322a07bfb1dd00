/*
 * Handles the camera's answer to the firmware burn order: on success the screen switches to its
 * upgrading state behind a spinner, otherwise it shows the upgrade-failed warning.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Message;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The camera took the upgrade order; it tells fw_upgrade_complete when done.
 */
final class UpgradeCallback implements CommandCallback {
	private final FwUpgradeActivity activity;

	UpgradeCallback(FwUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void completed(Message msg) throws Exception {
		CameraMessage reply = ((CommandResponse) msg.obj).cameraMessage;
		// A zero result only means the order was accepted; a nonzero one leaves upgradeState as it
		// was.
		if (reply.getRval() == 0) {
			activity.upgradeState = FwUpgradeActivity.UpgradeState.upgrading;
			activity.showProgressDialog(activity.getString(R.string.upgrading));
		} else {
			activity.showAlertDialog(R.string.warning, R.string.upgrade_fail);
		}
	}
}
