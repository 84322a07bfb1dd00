package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells StickyNavLayout whether the current page's list is scrolled to its top, where a drag
 * moves the header instead of the list.
 */
final class NavScrollListener implements AbsListView.OnScrollListener {
	private final StickyNavLayout layout;

	NavScrollListener(StickyNavLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		layout.tabAtTop[layout.currentPage] = firstVisibleItem == 0 && (first == null || first.getTop() >= 0);
	}
}
