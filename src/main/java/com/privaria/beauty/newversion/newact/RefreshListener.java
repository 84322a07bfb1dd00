package com.privaria.beauty.newversion.newact;

import com.privaria.beauty.zuimei.view.PullToRefreshBase;

/** Pull down loads page 0 again, pull up the next page; without a fix it locates first. */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener {

	private final NewYuePaoBaiDuActivity activity;

	public RefreshListener(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(int pullDirection) {
		if (!activity.isLocated) {
			activity.pullRefreshView.onRefreshComplete();
			activity.loadData();
			return;
		}
		activity.isRefreshing = true;
		activity.pageIndex = pullDirection == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH ? activity.pageIndex + 1 : 0;
		activity.loadNearbyUsers();
	}
}
