/*
 * Cancelling the dialog only sets the service's downloadCancelled flag; nothing is stopped or
 * closed here.
 */
package com.privaria.beauty.jvcr.service;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops the app download.
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	private final AppUpgradeService service;

	DownloadCancelListener(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		service.downloadCancelled = true;
	}
}
