/*
 * Closes the exit dialog of MainTabHostActivity and leaves the activity running.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;

/** Staying in the coolcamera. */
public class ExitCancelClickListener implements View.OnClickListener {

	private final MainTabHostActivity activity;

	public ExitCancelClickListener(MainTabHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitDialog.dismiss();
	}
}
