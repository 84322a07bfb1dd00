package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;
import android.widget.AbsListView;

/**
 * When a list comes to rest: its position is kept (for when its adapter is rebuilt), and at its
 * end the next page is loaded.
 */
public abstract class ListEndScrollListener implements AbsListView.OnScrollListener {

	/** The first visible row and its top, to restore with setSelectionFromTop. */
	protected abstract void keep(int position, int top);

	/** Whether a next page is worth asking for (the list holds items). */
	protected abstract boolean hasItems();

	protected abstract void loadMore();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		View first = view.getChildAt(0);
		keep(view.getFirstVisiblePosition(), first == null ? 0 : first.getTop());
		if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1 && hasItems()) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
