package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps the event list's position for when its adapter is rebuilt, and loads the next page when
 * the list comes to rest at its end.
 */
final class ActivityScrollListener implements AbsListView.OnScrollListener {
	private final ActivityFragment fragment;

	ActivityScrollListener(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		fragment.scrollPosition = view.getFirstVisiblePosition();
		View first = view.getChildAt(0);
		fragment.scrollOffset = first == null ? 0 : first.getTop();
		if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1
				&& fragment.activities.size() > 0) {
			fragment.page++;
			fragment.loadActivities();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
