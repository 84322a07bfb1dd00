package com.privaria.beauty.newversion.newact;

import android.widget.Toast;

import com.privaria.beauty.R;

import entity.SportUser;

/**
 * Keeps the community session (signs in with the stored account when there is none), then starts
 * locating; without a user the wait ends with an error.
 */
public class LoginTask extends Thread {

	private final NewYuePaoBaiDuActivity activity;

	public LoginTask(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final SportUser user = activity.activityHelper.login();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				activity.sportUser = user;
				if (user == null) {
					activity.loadingDialog.dismiss();
					Toast.makeText(activity, R.string.bestgirl_server_error, Toast.LENGTH_SHORT).show();
				} else {
					activity.startLocation();
				}
			}
		});
	}
}
