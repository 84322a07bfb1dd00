package com.privaria.beauty.comp.location;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.privaria.beauty.bo.LocationResult;

/**
 * 扩展终端的定位 (StoreExpandUtil): no dialog; a fix is handed straight to the listener (areaSearchLocation when
 * asked for an area search, else confirmLocation), a failed one is told in a toast.
 */
public class LocationForStoreExpand extends AbsLocationComp {

	public LocationForStoreExpand(Context context, LocationControlListener locationControlListener) {
		super(context, locationControlListener);
	}

	@Override
	public void onReceiveResult(LocationResult locationResult) {
		this.locationResult = locationResult;
		showLoadDialog(false);
		if (locationResult == null || !locationResult.isStatus()) {
			Toast.makeText(mContext, "定位失败，请重试！", Toast.LENGTH_LONG).show();
		} else if (isAreaSearchLocation) {
			locationControlListener.areaSearchLocation(locationResult);
		} else {
			locationControlListener.confirmLocation(locationResult);
		}
		super.onReceiveResult(locationResult);
	}

	@Override
	public void confirm(Dialog dialog) {
		dialog.dismiss();
		locationControlListener.confirmLocation(locationResult);
	}

	@Override
	public void cancel(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void newLocation(Dialog dialog) {
		dialog.dismiss();
		startLocation();
	}

	@Override
	public void onAcivityResume() {
	}
}
