package com.privaria.beauty.zuimei.coolcamera;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/**
 * Pulling the event list down loads it again from the first page.
 */
final class ActivityRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final ActivityFragment fragment;

	ActivityRefreshListener(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.activities.clear();
		ActivityFragment.resetPage(fragment);
		fragment.loadActivities();
	}
}
