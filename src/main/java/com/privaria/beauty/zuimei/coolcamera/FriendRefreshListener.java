package com.privaria.beauty.zuimei.coolcamera;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/**
 * Pulling the friend list down loads it again from the first page.
 */
final class FriendRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final ShareActivity activity;

	FriendRefreshListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageNum = 0;
		activity.new LoadFriendsThread().start();
	}
}
