/*
 * Handles location callbacks and takes the first usable fix as the user's position. It stores the
 * latitude and longitude as strings in the static LocationInfo and marks the activity as located.
 * It then starts loading nearby users.
 */
package com.privaria.beauty.newversion.newact;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.privaria.beauty.zuimei.LocationInfo;

/** Takes the first fix as the user's position and loads the users near it. */
public class LocationReceiver implements BDLocationListener {

	private final NewYuePaoBaiDuActivity activity;

	public LocationReceiver(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Once isLocated is true, every later callback is ignored, so only one load starts from
		// this listener.
		if (location == null || activity.isLocated || activity.isFinishing()) {
			return;
		}
		int locType = location.getLocType();
		// Any other location type returns without setting isLocated, so a later callback can still
		// supply the fix.
		if (locType != BDLocation.TypeGpsLocation
				&& locType != BDLocation.TypeNetWorkLocation
				&& locType != BDLocation.TypeOffLineLocation
				&& locType != BDLocation.TypeCacheLocation) {
			return;
		}
		LocationInfo.latitude = String.valueOf(location.getLatitude());
		LocationInfo.longitude = String.valueOf(location.getLongitude());
		// The flag is set before the load starts, so a callback that arrives during loading is
		// ignored.
		activity.isLocated = true;
		activity.loadNearbyUsers();
	}
}
