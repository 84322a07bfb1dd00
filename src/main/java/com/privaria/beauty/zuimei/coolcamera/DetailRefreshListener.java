package com.privaria.beauty.zuimei.coolcamera;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/**
 * Pulling the event page down loads its comments again from the first page.
 */
final class DetailRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final ActivityListViewDetail detail;

	DetailRefreshListener(ActivityListViewDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onRefresh() {
		detail.items.clear();
		ActivityListViewDetail.resetPage(detail);
		new CommentListTask(detail).execute();
	}
}
