package com.privaria.beauty.zuimei.sport.activity;

import android.os.Handler;
import android.os.Message;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.model.UserInfo;

/**
 * Loads the name, sport type and monitor device of the user whose record is shown; the handler gets
 * what 2 with a UserInfo, null when the request failed.
 */
class SportsHistoryThread extends Thread {

	static final int USER = 2;

	private final StateSportsFragment fragment;
	private final Handler handler;

	SportsHistoryThread(StateSportsFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		UserInfo info = null;
		try {
			UserDetail detail = ApiJsonParser.seeUserSimple(BestGirlApp.getInstance().getSessionId(),
					fragment.userId);
			if (detail != null) {
				info = new UserInfo(String.valueOf(fragment.userId), detail.getUname(), null, null,
						null, 0, 0, null, null, null, null, null, detail.getSportstatus(),
						detail.getEqutype());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message.obtain(handler, USER, info).sendToTarget();
	}
}
