package com.privaria.beauty.zuimei.sport.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the day's photos loaded for today's own record and closes the progress dialog.
 */
class SportsLoadHandler extends Handler {

	private final StateSportsFragment fragment;

	SportsLoadHandler(StateSportsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SportsDataLoadThread.MAP_IMAGES) {
			StateSportsFragment.showMapImages(fragment, msg);
		}
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}
}
