package com.privaria.beauty.jvcr.service;

import android.content.DialogInterface;

/**
 * Closing the update alert ends the update service.
 */
final class AlertOkListener implements DialogInterface.OnClickListener {
	private final AppUpgradeService service;

	AlertOkListener(AppUpgradeService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		service.stopSelf();
	}
}
