package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * The camera Wi-Fi is gone: leave the screen.
 */
final class WifiLostDialogListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	WifiLostDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
