/*
 * Dismisses the dialog it was built with when its view is tapped.
 */
package com.privaria.beauty.zuimei.service;

import android.app.Dialog;
import android.view.View;

/** OK of BestgirlService's offline notice: closes it. */
public class OfflineDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	public OfflineDialogClickListener(BestgirlService service, Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
