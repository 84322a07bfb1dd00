package com.privaria.beauty.newversion.newact;

import android.widget.Toast;

import com.privaria.beauty.R;

import entity.SportUser;

/**
 * Signs in (or keeps the community session) off the main thread; then the map is set up and the user
 * located.
 */
public class GaodeLoginTask extends Thread {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeLoginTask(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final SportUser user = activity.activityHelper.login();
		activity.handler.post(new Runnable() {
			public void run() {
				if (activity.listView == null) {
					return; // the screen is gone
				}
				activity.sportUser = user;
				if (user == null) {
					activity.loadingDialog.dismiss();
					Toast.makeText(activity, R.string.bestgirl_server_error, Toast.LENGTH_SHORT).show();
					return;
				}
				activity.initMap();
				activity.handler.locate();
			}
		});
	}
}
