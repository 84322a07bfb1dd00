/*
 * A handler on the main looper through which the AMap screen's tasks post their results; it also
 * locates the user. locate replaces any running AMap client with a fresh one-shot client.
 * onLocationChanged releases that client, then either stores the fix in LocationInfo, marks the
 * activity located and loads nearby users, or dismisses the loading dialog with a toast.
 */
package com.privaria.beauty.newversion.newact;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.LocationInfo;

/**
 * The AMap screen's main-thread handler: its tasks post their results through it, and it locates the
 * user (one fix, then the nearby users are loaded).
 */
public class GaodeHandler extends Handler implements AMapLocationListener {

	private final NewYuePaoGaoDeActivity activity;
	private AMapLocationClient locationClient;

	public GaodeHandler(NewYuePaoGaoDeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	synchronized void locate() {
		// Stopping first keeps at most one client: a second call to locate releases the earlier
		// client before creating its own.
		stopLocation();
		locationClient = new AMapLocationClient(activity);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(true);
		option.setNeedAddress(false);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	synchronized void stopLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The client is one-shot and is released on every callback, whether the fix succeeded or
		// failed.
		stopLocation();
		if (activity.listView == null) {
			return; // the screen is gone
		}
		if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
			activity.loadingDialog.dismiss();
			Toast.makeText(activity, R.string.location_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		LocationInfo.latitude = String.valueOf(location.getLatitude());
		LocationInfo.longitude = String.valueOf(location.getLongitude());
		// isLocated is what lets GaodeRefreshListener accept pulls instead of locating again.
		activity.isLocated = true;
		activity.loadNearbyUsers();
	}
}
