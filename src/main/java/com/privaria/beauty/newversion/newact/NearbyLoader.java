package com.privaria.beauty.newversion.newact;

import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.LocationInfo;
import com.privaria.beauty.zuimei.api.ApiJsonParser;

import entity.NearbyUser;

import java.util.List;

/**
 * Uploads the fix and fetches page pageIndex of the nearby users: page 0 replaces the list, a later
 * page is appended; then the list and the markers show them.
 */
public class NearbyLoader extends Thread {

	private final NewYuePaoBaiDuActivity activity;

	public NearbyLoader(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final int page = activity.pageIndex;
		List<NearbyUser> users = null;
		try {
			String sessionId = activity.sportUser.getSessionId();
			ApiJsonParser.uploadLocal(sessionId, LocationInfo.latitude, LocationInfo.longitude);
			users = ApiJsonParser.getNearbyUsers(page, sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final List<NearbyUser> loaded = users;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.isFinishing() || activity.markers == null) {
					return;
				}
				activity.loadingDialog.dismiss();
				activity.pullRefreshView.onRefreshComplete();
				activity.isRefreshing = false;
				if (loaded == null) {
					activity.pageIndex = Math.max(0, page - 1);
					Toast.makeText(activity, R.string.bestgirl_server_error, Toast.LENGTH_SHORT).show();
					return;
				}
				if (page == 0) {
					activity.nearbyUsers.clear();
				} else if (loaded.isEmpty()) {
					activity.pageIndex = page - 1; // no more: the next pull asks for this page again
				}
				activity.nearbyUsers.addAll(loaded);
				activity.searchLoader.load(activity.searchEdit.getText().toString());
				redrawMarkers(activity);
			}
		});
	}

	/** The users' markers drawn anew (markers and markerUsers go index for index). */
	static void redrawMarkers(NewYuePaoBaiDuActivity activity) {
		if (activity.baiduMap != null) {
			activity.baiduMap.clear();
		}
		activity.markers.clear();
		activity.markerUsers.clear();
		activity.addNearbyMarkers();
	}
}
