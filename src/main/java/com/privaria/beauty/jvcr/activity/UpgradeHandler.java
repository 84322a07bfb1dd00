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
		case 1000:
			dismiss();
			activity.downloadThread = null;
			activity.showAlertDialog(R.string.prompt, R.string.no_new_firmware);
			break;
		case 1001:
			dismiss();
			activity.downloadThread = null;
			activity.showAlertDialog(R.string.prompt, R.string.download_fw_ok);
			break;
		case 1002:
			dismiss();
			activity.downloadThread = null;
			activity.showAlertDialog(R.string.warning, R.string.download_fw_fail);
			break;
		case 1003:
			activity.progressNotified = false;
			activity.showProgressBarDialog(activity.getString(R.string.downloading),
					Integer.parseInt((String) msg.obj));
			break;
		case 1004:
			activity.progressNotified = false;
			if (activity.upgradeState != FwUpgradeActivity.UpgradeState.uploading) {
				break; // the upload ended before its progress came through
			}
			activity.showProgressBarDialog(activity.getString(R.string.uploading),
					Integer.parseInt((String) msg.obj));
			break;
		case 1005:
			dismiss();
			activity.showAlertDialog(R.string.warning, R.string.tcp_ready_error);
			break;
		case 1006:
		case 1007:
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
