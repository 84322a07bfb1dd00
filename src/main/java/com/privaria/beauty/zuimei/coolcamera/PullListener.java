package com.privaria.beauty.zuimei.coolcamera;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/**
 * Pulling another user's page down loads their shares again from the first page.
 */
final class PullListener implements PullToRefreshListView.OnRefreshListener {
	private final OtherUserInfoActivity activity;

	PullListener(OtherUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.feeds.clear();
		activity.page = 0;
		activity.loadFeeds();
	}
}
