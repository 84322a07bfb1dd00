package com.privaria.beauty.zuimei.sport.activity;

import android.os.Handler;
import android.os.Message;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.UserSports;
import com.privaria.beauty.zuimei.api.model.SportChartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the shown user's record of the day from start to end from the server; the handler gets
 * what 0 with a list of SportChartInfo, null when the request failed.
 */
class SportsRefreshThread extends Thread {

	static final int CHART = 0;

	private final StateSportsFragment fragment;
	private final String start, end;
	private final Handler handler;

	SportsRefreshThread(StateSportsFragment fragment, String start, String end, Handler handler) {
		this.fragment = fragment;
		this.start = start;
		this.end = end;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<SportChartInfo> charts = null;
		try {
			List<UserSports> sports = ApiJsonParser.getSportsDetails(
					BestGirlApp.getInstance().getSessionId(), start, end, fragment.userId);
			charts = new ArrayList<SportChartInfo>();
			for (UserSports s : sports) {
				charts.add(new SportChartInfo(s.getStep(), s.getCalories(), s.getScoreStep(),
						s.getScoreCalorie()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message.obtain(handler, CHART, charts).sendToTarget();
	}
}
