/*
 * Runs the update service's steps on the main thread by message code. The no-connection and
 * timeout codes (1000, 1005) share one alert. Every terminal code clears the service's
 * downloadThread. Progress (1004) only updates the progress dialog.
 */
package com.privaria.beauty.jvcr.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privaria.beauty.R;

/**
 * The app update's steps: 1000 the update server cannot be reached, 1001 no newer version, 1002
 * downloaded (the installer opens), 1003 download failed, 1004 progress, 1005 no answer in time.
 */
final class UpgradeHandler extends Handler {
	private final AppUpgradeService service;

	UpgradeHandler(AppUpgradeService service) {
		// The main looper is used whatever thread builds the handler, so dialogs are touched only
		// on the UI thread.
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
		case 1005:
			service.openConnFailAlerted = true;
			service.downloadThread = null;
			AppUpgradeService.showAlertDialog(service, R.string.warning, R.string.open_conn_fail);
			break;
		case 1001:
			service.downloadThread = null;
			AppUpgradeService.showAlertDialog(service, R.string.prompt, R.string.no_new_app);
			break;
		case 1002:
			service.progressDialog.dismiss();
			service.downloadThread = null;
			break;
		case 1003:
			service.progressDialog.dismiss();
			service.downloadThread = null;
			AppUpgradeService.showAlertDialog(service, R.string.warning, R.string.download_fail);
			break;
		case 1004:
			service.progressNotified = false;
			AppUpgradeService.showProgressDialog(service, service.getString(R.string.downloading),
					Integer.parseInt((String) msg.obj));
			break;
		default:
			break;
		}
	}
}
