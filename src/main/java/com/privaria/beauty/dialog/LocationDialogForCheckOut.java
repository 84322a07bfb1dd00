/*
 * Builds the check-out location dialog from the LocationResult held by the base class. It wires
 * the new-location, cancel and confirm buttons to the base listener, each passing the dialog
 * itself. Confirm is disabled and greyed when the fix failed or the caller reports the position is
 * outside the store's distance. While the host activity is paused, showing sets isShowOnResume
 * instead of opening the dialog.
 */
package com.privaria.beauty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.func.AbsFuncActivity;

/**
 * Location confirmation dialog for check-out (签退): the address found, or why it cannot be
 * confirmed (no fix; out of the store's distance). Built by one of the init methods, then shown.
 */
public class LocationDialogForCheckOut extends AbsLocationDialog {

	private Dialog locationDialog;
	private AbsFuncActivity myActivity;

	public LocationDialogForCheckOut(Context mContext, LocationResult result, LocationDialogListener listener) {
		super(mContext, result, listener);
		// The context must be an AbsFuncActivity; any other context fails this cast.
		this.myActivity = (AbsFuncActivity) mContext;
	}

	@Override
	public void initDialogView() {
		// With no distance check the position counts as in range, so only a failed fix disables
		// confirm.
		build(true);
	}

	@Override
	public void initCheckDialogView(boolean isInDistance, Bundle bundle) {
		build(isInDistance);
	}

	private void build(boolean isInDistance) {
		locationDialog = new Dialog(mContext, R.style.transparentDialog);
		View view = View.inflate(mContext, R.layout.location_checkin_dialog, null);
		TextView content = (TextView) view.findViewById(R.id.tv_needcheckin_dialog_content);
		LinearLayout confirm = (LinearLayout) view.findViewById(R.id.ll_needcheckin_dialog_confirm);
		((TextView) view.findViewById(R.id.location_title)).setText(mContext.getResources().getString(R.string.checkoutName));
		if (locationResult.isStatus()) {
			String address = locationResult.getAddress();
			// For example, a successful fix with an empty address shows the no-address text, then
			// a new line with the location type.
			content.setText((TextUtils.isEmpty(address) ? mContext.getResources().getString(R.string.location_success_no_addr)
					: address) + "\n定位方式：" + locationResult.getLocType());
		} else {
			content.setText(mContext.getResources().getString(R.string.location_fail));
			// A failed fix overrides the caller's distance result, so confirm is disabled. The
			// out-of-distance notice below appears only for a successful fix.
			isInDistance = false;
		}
		if (!isInDistance) {
			confirm.setEnabled(false);
			confirm.setBackgroundResource(R.color.func_menu_unenable);
			if (locationResult.isStatus()) {
				view.findViewById(R.id.ll_location_acc).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.tv_location_acc)).setText(mContext.getResources().getString(
						R.string.location_no_in_distance));
			}
		}
		view.findViewById(R.id.ll_needcheckin_dialog_newlocation).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.newLocation(locationDialog);
			}
		});
		view.findViewById(R.id.iv_needcheckin_dialog_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.cancel(locationDialog);
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.confirm(locationDialog);
			}
		});
		locationDialog.setContentView(view);
		// The back key does not close it; leaving it goes through the listener callbacks.
		locationDialog.setCancelable(false);
	}

	@Override
	public void showLocationDialog() {
		// An init method must have run first, since the dialog shown here is built there.
		if (myActivity.isOnPause) {
			isShowOnResume = true;
		} else {
			locationDialog.show();
			isShowOnResume = false;
		}
	}
}
