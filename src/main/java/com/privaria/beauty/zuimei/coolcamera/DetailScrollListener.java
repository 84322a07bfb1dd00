package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps the comment list's position for when its adapter is rebuilt, and loads the next page of
 * comments when the list comes to rest at its end.
 */
final class DetailScrollListener implements AbsListView.OnScrollListener {
	private final ActivityListViewDetail detail;

	DetailScrollListener(ActivityListViewDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		detail.scrollPosition = view.getFirstVisiblePosition();
		View first = view.getChildAt(0);
		detail.scrollOffset = first == null ? 0 : first.getTop();
		if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1 && detail.items.size() > 0) {
			new CommentListTask(detail).execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
