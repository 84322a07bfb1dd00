package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * Lets the firmware screen show its next alert once this one is gone.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final FwUpgradeActivity activity;

	DialogDismissListener(FwUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.alertDialog = null;
	}
}
