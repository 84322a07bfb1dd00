package com.privaria.beauty.newversion.newact;

/** Marks the map as ready and draws the markers of users loaded before it was. */
public class MapLoadedListener extends MapLoadedCallback {

	public MapLoadedListener(NewYuePaoBaiDuActivity activity) {
		super(activity);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		if (activity.markers != null && activity.markers.isEmpty() && !activity.nearbyUsers.isEmpty()) {
			NearbyLoader.redrawMarkers(activity);
		}
	}
}
