package com.privaria.beauty.zuimei.sport.activity;

import android.os.Handler;
import android.os.Message;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;

import java.util.List;

/**
 * Loads the photos the shown user posted on the day from start to end; the handler gets what 1
 * with the list, null when the request failed.
 */
class SportsDataLoadThread extends Thread {

	static final int MAP_IMAGES = 1;

	private final StateSportsFragment fragment;
	private final String start, end;
	private final Handler handler;

	SportsDataLoadThread(StateSportsFragment fragment, String start, String end, Handler handler) {
		this.fragment = fragment;
		this.start = start;
		this.end = end;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<ImageDetail> images = null;
		try {
			images = ApiJsonParser.getdayimgs(BestGirlApp.getInstance().getSessionId(), start, end,
					fragment.userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message.obtain(handler, MAP_IMAGES, images).sendToTarget();
	}
}
