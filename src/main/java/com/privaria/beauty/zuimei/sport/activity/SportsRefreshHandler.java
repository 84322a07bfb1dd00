package com.privaria.beauty.zuimei.sport.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the two results of a day loaded from the server, the record and the photos, and closes the
 * progress dialog once both are in.
 */
class SportsRefreshHandler extends Handler {

	private final StateSportsFragment fragment;
	private int count = 0;

	SportsRefreshHandler(StateSportsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SportsRefreshThread.CHART:
			StateSportsFragment.showChartData(fragment, msg);
			break;
		case SportsDataLoadThread.MAP_IMAGES:
			StateSportsFragment.showMapImages(fragment, msg);
			break;
		}
		count++;
		if (count % 2 == 0) {
			count = 0;
			fragment.isRefreshing = false;
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
			}
		}
	}
}
