package com.privaria.beauty.zuimei.coolcamera;

/**
 * Keeps the event list's position, and loads the next page of events at its end.
 */
final class ActivityScrollListener extends ListEndScrollListener {
	private final ActivityFragment fragment;

	ActivityScrollListener(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void keep(int position, int top) {
		fragment.scrollPosition = position;
		fragment.scrollOffset = top;
	}

	@Override
	protected boolean hasItems() {
		return fragment.activities.size() > 0;
	}

	@Override
	protected void loadMore() {
		fragment.page++;
		fragment.loadActivities();
	}
}
