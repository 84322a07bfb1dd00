package com.privaria.beauty.newversion.newact;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/** Opens the page of the user a marker stands for (markers and markerUsers go index for index). */
public class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

	private final NewYuePaoBaiDuActivity activity;

	public MarkerClickListener(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = activity.markers == null ? -1 : activity.markers.indexOf(marker);
		if (index < 0 || index >= activity.markerUsers.size()) {
			return false;
		}
		activity.activityHelper.openUser(activity.markerUsers.get(index));
		return true;
	}
}
