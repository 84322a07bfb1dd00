/*
 * Closes the exit dialog of MainTabHostActivity, then finishes the activity.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;

/** Leaving the coolcamera, confirmed. */
public class ExitConfirmClickListener implements View.OnClickListener {

	private final MainTabHostActivity activity;

	public ExitConfirmClickListener(MainTabHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before finish so it is not left showing on a finishing activity.
		activity.exitDialog.dismiss();
		activity.finish();
	}
}
