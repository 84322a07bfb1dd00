/*
 * Sends the latitude and longitude held in LocationInfo to the server for the signed-in user. It
 * does nothing when the app instance, the login, the user info or the user id is missing. Failures
 * are only logged.
 */
package com.privaria.beauty.zuimei;

import android.util.Log;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.PointsInfo;

/** Sends the position just received (LocationInfo) to the community server for the signed-in user. */
public class LocationUpdateRunnable implements Runnable {

	public LocationUpdateRunnable(BestGirlApp.LocationReceiver receiver) {
	}

	public void run() {
		BestGirlApp app = BestGirlApp.getInstance();
		PointsInfo user = app == null ? null : app.getUserInfo();
		// These checks run first, so the update is never sent without a signed-in user and an id
		// to attach the position to.
		if (app == null || !app.isLoggedIn() || user == null || user.getUserId() == null) {
			return;
		}
		try {
			ApiClient.updateLocation(user.getUserId(), LocationInfo.latitude, LocationInfo.longitude);
		} catch (ApiException e) {
			Log.w("location", "update refused: " + e.getMessage());
		} catch (NetworkException e) {
			Log.w("location", "update failed: " + e.getMessage());
		}
	}
}
