package com.privaria.beauty.zuimei.recommend;

import com.privaria.beauty.zuimei.coolcamera.ListEndScrollListener;

/**
 * Keeps a category's list position, and loads the next page of its shares at its end.
 */
final class ScrollListener extends ListEndScrollListener {
	private final ShareActivityRecommend activity;

	ScrollListener(ShareActivityRecommend activity) {
		this.activity = activity;
	}

	@Override
	protected void keep(int position, int top) {
		activity.savedFirstPos = position;
		activity.savedTop = top;
	}

	@Override
	protected boolean hasItems() {
		return true;
	}

	@Override
	protected void loadMore() {
		activity.pageIndex++;
		activity.new FetchThread().start();
	}
}
