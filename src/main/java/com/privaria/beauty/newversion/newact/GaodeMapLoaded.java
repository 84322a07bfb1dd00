package com.privaria.beauty.newversion.newact;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.privaria.beauty.R;

/** The map has loaded: mapReady is the map; users loaded before get their markers. */
public class GaodeMapLoaded implements AMap.OnMapLoadedListener {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeMapLoaded(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		if (activity.listView == null) {
			return; // the screen is gone
		}
		activity.mapReady = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.nearby_map)).getMap();
		if (!activity.nearbyUsers.isEmpty()) {
			GaodeNearbyLoader.redrawMarkers(activity);
		}
	}
}
