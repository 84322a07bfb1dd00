/*
 * Opens the full view of a pager picture on tap, reading the adapter's pages list at click time
 * rather than keeping the item.
 */
package com.privaria.beauty.zuimei.recommend;

import android.view.View;

import com.privaria.beauty.zuimei.api.model.PictureItem;

/**
 * Tapping the pager's picture shows it whole.
 */
final class PageClickListener implements View.OnClickListener {
	private final PictureFragment.PicturePagerAdapter adapter;
	private final int position;

	PageClickListener(PictureFragment.PicturePagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.pages != null && adapter.pages.size() > 0) {
			// The modulo wraps a stored position past the end of the list; for example, position 7
			// over 3 pages shows page 1.
			GroupPictureClickListener.show(v.getContext(),
					(PictureItem) adapter.pages.get(position % adapter.pages.size()));
		}
	}
}
