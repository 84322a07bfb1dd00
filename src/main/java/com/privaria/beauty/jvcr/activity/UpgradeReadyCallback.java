/*
 * Answers the session request made for an upgrade: success goes straight to startUpgrade, failure
 * raises the channel-error alert through the upgrade handler.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Message;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The session for the upgrade is open: start it.
 */
final class UpgradeReadyCallback implements CommandCallback {
	private final FwUpgradeActivity activity;

	UpgradeReadyCallback(FwUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void completed(Message msg) throws Exception {
		CameraMessage reply = ((CommandResponse) msg.obj).cameraMessage;
		// Queued channel-error messages are dropped first, so a request that was answered is not
		// followed by that alert from the queue.
		activity.upgradeHandler.removeMessages(FwUpgradeActivity.MSG_TCP_CHANNEL_ERROR);
		if (reply.getRval() == 0) {
			activity.startUpgrade();
		} else {
			activity.upgradeHandler.sendEmptyMessage(FwUpgradeActivity.MSG_TCP_CHANNEL_ERROR);
		}
	}
}
