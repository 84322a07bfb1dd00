/*
 * Abstract base for location dialogs: it keeps the context, location result and listener passed to
 * its constructor in protected fields, and subclasses supply the view setup, the check-result view
 * and the step that shows the dialog.
 */
package com.privaria.beauty.dialog;

import android.content.Context;
import android.os.Bundle;

import com.privaria.beauty.bo.LocationResult;

public abstract class AbsLocationDialog {
	protected Context mContext;

	protected LocationResult locationResult;

	public boolean isShowOnResume = false;
	public boolean isNeedShowDialog = true;

	protected LocationDialogListener locationDialogListener;

	public AbsLocationDialog(Context context, LocationResult result,
			LocationDialogListener listener) {
		this.mContext = context;
		this.locationDialogListener = listener;
		this.locationResult = result;
	}

	public abstract void initDialogView();

	public abstract void initCheckDialogView(boolean isLocationSuccess,
			Bundle bundle);

	public abstract void showLocationDialog();
}
