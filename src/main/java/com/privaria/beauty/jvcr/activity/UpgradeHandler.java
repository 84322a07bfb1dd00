/*
 * Runs the firmware screen's download, upload and connection events on the main thread, closing
 * whatever progress dialog is open and showing the matching alert, or redrawing the progress bar
 * for progress events. It reads and writes the activity's shared fields directly: downloadThread
 * is cleared when a download attempt ends, upgradeState gates upload progress, and
 * openConnFailAlerted records that the connection alert was shown.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privaria.beauty.R;

/**
 * The firmware screen's steps: 1000 no newer firmware, 1001 download done, 1002 download failed,
 * 1003 download progress (obj percent, "999" while unpacking), 1004 upload progress, 1005 no
 * channel to the camera, 1006 the update server cannot be reached, 1007 it did not answer in time.
 */
final class UpgradeHandler extends Handler {
	private final FwUpgradeActivity activity;

	UpgradeHandler(FwUpgradeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/**
	 * Either dialog may be null if it was never shown, so each is checked; both are closed because
	 * one event can end a download or an upload.
	 */
	private void dismiss() {
		if (activity.progressBarDialog != null) {
			activity.progressBarDialog.dismiss();
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FwUpgradeActivity.MSG_NO_NEW_FIRMWARE:
			dismiss();
			activity.downloadThread = null;
			activity.showAlertDialog(R.string.prompt, R.string.no_new_firmware);
			break;
		case FwUpgradeActivity.MSG_DOWNLOAD_OK:
			dismiss();
			activity.downloadThread = null;
			activity.showAlertDialog(R.string.prompt, R.string.download_fw_ok);
			break;
		case FwUpgradeActivity.MSG_DOWNLOAD_FAIL:
			dismiss();
			activity.downloadThread = null;
			activity.showAlertDialog(R.string.warning, R.string.download_fw_fail);
			break;
		case FwUpgradeActivity.MSG_DOWNLOAD_PROGRESS:
			// obj must be a decimal string, since parseInt throws on anything else; the parsed
			// value goes to the bar unchanged.
			activity.progressNotified = false;
			activity.showProgressBarDialog(activity.getString(R.string.downloading),
					Integer.parseInt((String) msg.obj));
			break;
		case FwUpgradeActivity.MSG_UPLOAD_PROGRESS:
			activity.progressNotified = false;
			if (activity.upgradeState != FwUpgradeActivity.UpgradeState.uploading) {
				break; // the upload ended before its progress came through
			}
			activity.showProgressBarDialog(activity.getString(R.string.uploading),
					Integer.parseInt((String) msg.obj));
			break;
		case FwUpgradeActivity.MSG_TCP_CHANNEL_ERROR:
			dismiss();
			activity.showAlertDialog(R.string.warning, R.string.tcp_ready_error);
			break;
		case FwUpgradeActivity.MSG_OPEN_CONNECTION_FAIL:
		// A failed open and a timeout take one path, so both set the flag and free downloadThread
		// alike.
		case FwUpgradeActivity.MSG_OPEN_CONNECTION_TIMEOUT:
			dismiss();
			activity.openConnFailAlerted = true;
			activity.downloadThread = null;
			activity.showAlertDialog(R.string.warning, R.string.open_conn_fail);
			break;
		default:
			break;
		}
	}
}
