/*
 * Fixes the slot index at 1 for GroupPictureClickListener's lookup.
 */
package com.privaria.beauty.zuimei.recommend;

/**
 * The category row's picture 2.
 */
final class ImageClick2Listener extends GroupPictureClickListener {

	ImageClick2Listener(PictureFragment.PictureListAdapter adapter, int position) {
		super(adapter, position, 1);
	}
}
