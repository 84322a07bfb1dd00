package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * The camera went into USB mode: leave the screen.
 */
final class UsbModeDialogListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	UsbModeDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
