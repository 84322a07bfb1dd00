package com.privaria.beauty.zuimei.coolcamera;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/**
 * Pulling the share list down loads it again from the first page.
 */
final class ShareRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final ShareFragment fragment;

	ShareRefreshListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.pageIndex = 0;
		fragment.new FetchThread().start();
	}
}
