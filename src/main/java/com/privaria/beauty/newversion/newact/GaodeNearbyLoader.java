package com.privaria.beauty.newversion.newact;

import android.widget.Toast;

import com.amap.api.maps.model.Marker;
import com.privaria.beauty.NearbyListAdapter;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.LocationInfo;
import com.privaria.beauty.zuimei.api.ApiJsonParser;

import entity.NearbyUser;

import java.util.List;

/**
 * Uploads the fix and loads page pageIndex of the nearby users (page 0 replaces the list, a later
 * page is appended); the list and the markers show them.
 */
public class GaodeNearbyLoader extends Thread {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeNearbyLoader(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isLoading = true;
		List<NearbyUser> users = null;
		try {
			String sessionId = activity.sportUser.getSessionId();
			ApiJsonParser.uploadLocal(sessionId, LocationInfo.latitude, LocationInfo.longitude);
			users = ApiJsonParser.getNearbyUsers(activity.pageIndex, sessionId);
		} catch (Exception e) {
			users = null;
		}
		final List<NearbyUser> page = users;
		activity.handler.post(new Runnable() {
			public void run() {
				show(page);
			}
		});
	}

	private void show(List<NearbyUser> page) {
		activity.isLoading = false;
		activity.isRefreshing = false;
		if (activity.listView == null) {
			return; // the screen is gone
		}
		activity.pullRefreshView.onRefreshComplete();
		if (page == null) {
			activity.pageIndex = Math.max(0, activity.pageIndex - 1); // the next pull asks for it again
			activity.loadingDialog.dismiss();
			Toast.makeText(activity, R.string.bestgirl_server_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (activity.pageIndex == 0) {
			activity.nearbyUsers.clear();
		} else if (page.isEmpty()) {
			activity.pageIndex--; // no more: the next pull asks for the same page again
		}
		activity.nearbyUsers.addAll(page);
		if (activity.adapter == null) {
			activity.adapter = new NearbyListAdapter(activity, activity.nearbyUsers);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		if (activity.isSearching) {
			activity.searchEdit.setText(activity.searchEdit.getText().toString()); // filter the new list
		}
		redrawMarkers(activity);
	}

	/** The users' markers drawn anew (one per user, so markerList and markerUsers keep matching). */
	static void redrawMarkers(NewYuePaoGaoDeActivity activity) {
		for (Marker marker : activity.markerList) {
			marker.remove();
		}
		activity.markerList.clear();
		activity.markerUsers.clear();
		activity.addNearbyMarkers();
	}
}
