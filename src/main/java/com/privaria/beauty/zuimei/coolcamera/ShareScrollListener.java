package com.privaria.beauty.zuimei.coolcamera;

/**
 * Keeps the share list's position, and loads the next page of shares at its end.
 */
final class ShareScrollListener extends ListEndScrollListener {
	private final ShareFragment fragment;

	ShareScrollListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void keep(int position, int top) {
		fragment.savedFirstVisible = position;
		fragment.savedOffset = top;
	}

	@Override
	protected boolean hasItems() {
		return true;
	}

	@Override
	protected void loadMore() {
		fragment.pageIndex++;
		fragment.new FetchThread().start();
	}
}
