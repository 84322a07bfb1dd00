package com.privaria.beauty.newversion.newact;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/** A user's marker opens the user's page (the own-position marker is no user's). */
public class GaodeMarkerClick implements AMap.OnMarkerClickListener {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeMarkerClick(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = activity.markerList.indexOf(marker);
		if (index < 0 || index >= activity.markerUsers.size()) {
			return false;
		}
		activity.activityHelper.openUser(activity.markerUsers.get(index));
		return true;
	}
}
