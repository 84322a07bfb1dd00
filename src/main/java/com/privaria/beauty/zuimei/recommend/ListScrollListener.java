package com.privaria.beauty.zuimei.recommend;

import com.privaria.beauty.zuimei.coolcamera.ListEndScrollListener;

/**
 * Keeps the recommendation list's position for when its adapter is rebuilt; it has no further
 * pages.
 */
final class ListScrollListener extends ListEndScrollListener {
	private final PictureFragment fragment;

	ListScrollListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void keep(int position, int top) {
		fragment.scrollPosition = position;
		fragment.scrollOffset = top;
	}

	@Override
	protected boolean hasItems() {
		return false;
	}

	@Override
	protected void loadMore() {
	}
}
