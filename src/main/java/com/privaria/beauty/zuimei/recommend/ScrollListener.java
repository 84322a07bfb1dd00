package com.privaria.beauty.zuimei.recommend;

import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps a category's list position for when its adapter is rebuilt, and loads the next page when
 * the list comes to rest at its end.
 */
final class ScrollListener implements AbsListView.OnScrollListener {
	private final ShareActivityRecommend activity;

	ScrollListener(ShareActivityRecommend activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		activity.savedFirstPos = view.getFirstVisiblePosition();
		View first = view.getChildAt(0);
		activity.savedTop = first == null ? 0 : first.getTop();
		if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.pageIndex++;
			activity.new FetchThread().start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
