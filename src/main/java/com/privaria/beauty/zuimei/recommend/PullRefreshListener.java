package com.privaria.beauty.zuimei.recommend;

import com.privaria.beauty.zuimei.view.PullToRefreshListView;

/**
 * Pulling the recommendation list down loads the pictures and categories again.
 */
final class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final PictureFragment fragment;

	PullRefreshListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadPictures();
	}
}
