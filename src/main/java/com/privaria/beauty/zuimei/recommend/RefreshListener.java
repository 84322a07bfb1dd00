package com.privaria.beauty.zuimei.recommend;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/**
 * Pulling a category's share list down loads it again from the first page.
 */
final class RefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final ShareActivityRecommend activity;

	RefreshListener(ShareActivityRecommend activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 0;
		activity.new FetchThread().start();
	}
}
