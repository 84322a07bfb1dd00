package com.privaria.beauty.zuimei.coolcamera;

/**
 * Keeps the comment list's position, and loads the next page of comments at its end.
 */
final class DetailScrollListener extends ListEndScrollListener {
	private final ActivityListViewDetail detail;

	DetailScrollListener(ActivityListViewDetail detail) {
		this.detail = detail;
	}

	@Override
	protected void keep(int position, int top) {
		detail.scrollPosition = position;
		detail.scrollOffset = top;
	}

	@Override
	protected boolean hasItems() {
		return detail.items.size() > 0;
	}

	@Override
	protected void loadMore() {
		new CommentListTask(detail).execute();
	}
}
