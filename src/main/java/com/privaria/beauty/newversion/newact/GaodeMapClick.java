package com.privaria.beauty.newversion.newact;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/** A tap on the map beside the markers closes the screen's pop-up, if one is open. */
public class GaodeMapClick implements AMap.OnMapClickListener {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeMapClick(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}
}
