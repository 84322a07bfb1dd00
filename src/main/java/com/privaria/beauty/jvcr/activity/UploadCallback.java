/*
 * Reacts to the camera's reply to the folder change before a firmware upload, then pushes the file
 * with putFile while the upload progress bar shows; only a rejected put is reported here, since
 * progress arrives through the upgrade handler.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Message;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * In the camera's upload folder: put the firmware file there.
 */
final class UploadCallback implements CommandCallback {
	private final FwUpgradeActivity activity;
	private final String fwPath;

	UploadCallback(FwUpgradeActivity activity, String fwPath) {
		this.activity = activity;
		this.fwPath = fwPath;
	}

	@Override
	public void completed(Message msg) throws Exception {
		CameraMessage reply = ((CommandResponse) msg.obj).cameraMessage;
		if (fwPath == null) {
			activity.showAlertDialog(R.string.warning, R.string.fw_not_found);
			return;
		}
		if (reply.getRval() != 0) {
			activity.showAlertDialog(R.string.prompt, R.string.upload_fail);
			return;
		}
		// The flag is committed and the state set to uploading before putFile, because
		// UpgradeHandler drops upload progress unless upgradeState is uploading.
		activity.prefs.edit().putBoolean("in_uploading", true).commit();
		activity.upgradeState = FwUpgradeActivity.UpgradeState.uploading;
		activity.progressNotified = false;
		activity.showProgressBarDialog(activity.getString(R.string.uploading), 0);
		activity.tcpChannel.putFile(fwPath, new CommandCallback() {
			@Override
			public void completed(Message msg) throws Exception {
				if (((CommandResponse) msg.obj).cameraMessage.getRval() != 0) {
					// Back to idle, so any progress still queued is ignored.
					activity.upgradeState = FwUpgradeActivity.UpgradeState.idle;
					activity.progressBarDialog.dismiss();
					activity.showAlertDialog(R.string.prompt, R.string.upload_fail);
				}
			}
		});
	}
}
