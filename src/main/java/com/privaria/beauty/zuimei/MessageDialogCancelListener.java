/*
 * Closes the settings' messageDialog on a click and does nothing else, leaving the session and the
 * saved account as they were.
 */
package com.privaria.beauty.zuimei;

import android.view.View;

/** Closes the settings' question without doing anything. */
public class MessageDialogCancelListener implements View.OnClickListener {

	private final SettingActivity activity;

	public MessageDialogCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.messageDialog.dismiss();
	}
}
