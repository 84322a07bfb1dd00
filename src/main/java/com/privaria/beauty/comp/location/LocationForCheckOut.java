/*
 * Check-out location component that turns each location result into a confirmation dialog. When
 * bundle has a non-zero "isCheck", the dialog also shows whether the fix is within the store
 * distance. The dialog's confirm, relocate and cancel buttons report back to the owner, start a
 * new fix or just close.
 */
package com.privaria.beauty.comp.location;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.dialog.LocationDialogForCheckOut;
import com.privaria.beauty.func.AbsFuncActivity;

import gcg.org.debug.JLog;

public class LocationForCheckOut extends AbsLocationComp {
	
	private LocationDialogForCheckOut locationDialogForCheckOut;
	private AbsFuncActivity mFuncDetailActivity;
	public LocationForCheckOut(Context context,
			LocationControlListener locationControlListener) {
		super(context, locationControlListener);
		// The context must be an AbsFuncActivity, or construction throws ClassCastException.
		mFuncDetailActivity =(AbsFuncActivity) context;
	}

	@Override
	public void onReceiveResult(LocationResult locationResult) {
		// The result is kept so confirm can pass on the same object later.
		this.locationResult = locationResult;
		showLoadDialog(false);
		try{
			locationDialogForCheckOut = new LocationDialogForCheckOut(mContext, locationResult,
					this);
			int isCheck = 0;
			if(bundle != null){
				isCheck = bundle.getInt("isCheck");
			}
			
			// A null bundle or a missing "isCheck" key gives 0, the plain view without the
			// distance check.
			if (isCheck ==  0) {
				locationDialogForCheckOut.initDialogView();
			} else {
				boolean isInDistance = storeDistance(locationResult);
				locationDialogForCheckOut
						.initCheckDialogView(isInDistance, bundle);
			}
			locationDialogForCheckOut.showLocationDialog();
		}catch (Exception e) {
			// Any failure, including unparseable store coordinates in storeDistance, shows a toast
			// and re-enables the activity's submit layout so the user can try again.
			JLog.e(e);
			if(mContext != null){
				Toast.makeText(mContext, "定位结果异常", Toast.LENGTH_LONG).show();
			}
			if(mFuncDetailActivity != null){
				mFuncDetailActivity.submitDataLayout.setEnabled(true);
			}
		}
		super.onReceiveResult(locationResult);
	}
	
	/**dialog的确定*/
	@Override
	public void confirm(Dialog dialog) {
		dialog.dismiss();
		locationControlListener.confirmLocation(locationResult);
	}


	/**dialog里面的重新定位 */
	@Override
	public void newLocation(Dialog dialog) {
		dialog.dismiss();
		// startLocation shows the loading dialog again until the next result arrives.
		startLocation();
	}

	/**dialog里面的取消按钮*/
	@Override
	public void cancel(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onAcivityResume() {
		// Re-shows the result dialog only when it exists and has flagged itself to reappear on
		// resume.
		if(locationDialogForCheckOut != null && locationDialogForCheckOut.isShowOnResume){
			locationDialogForCheckOut.showLocationDialog();
		}
	}
}
