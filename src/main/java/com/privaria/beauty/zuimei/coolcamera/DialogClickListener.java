/*
 * Dismisses the dialog it is attached to, whichever button was pressed; the button is ignored.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.DialogInterface;

/** Closes a question of the coolcamera's main screen. */
public class DialogClickListener implements DialogInterface.OnClickListener {

	private final MainTabHostActivity activity;

	public DialogClickListener(MainTabHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
