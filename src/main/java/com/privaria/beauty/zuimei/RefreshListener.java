package com.privaria.beauty.zuimei;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/** The fans list pulled down: loads it again from the first page. */
public class RefreshListener implements PullToRefreshListView.OnRefreshListener {

	private final FansListActivity activity;

	public RefreshListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshing = true;
		activity.page = 0;
		activity.new ListFetchThread(activity.page++, activity.uid).start();
	}
}
