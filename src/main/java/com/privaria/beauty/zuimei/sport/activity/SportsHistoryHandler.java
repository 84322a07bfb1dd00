package com.privaria.beauty.zuimei.sport.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the name, sport type and device of the user whose record is shown.
 */
class SportsHistoryHandler extends Handler {

	private final StateSportsFragment fragment;

	SportsHistoryHandler(StateSportsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SportsHistoryThread.USER && fragment.getActivity() != null) {
			StateSportsFragment.showUserInfo(fragment, msg);
		}
	}
}
