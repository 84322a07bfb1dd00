package com.privaria.beauty.zuimei.recommend;

import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps the recommendation list's position for when its adapter is rebuilt.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
	private final PictureFragment fragment;

	ListScrollListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			fragment.scrollPosition = view.getFirstVisiblePosition();
			View first = view.getChildAt(0);
			fragment.scrollOffset = first == null ? 0 : first.getTop();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
