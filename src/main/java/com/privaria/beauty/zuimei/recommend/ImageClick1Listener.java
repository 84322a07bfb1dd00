/*
 * Fixes the slot index at 0 for GroupPictureClickListener's lookup.
 */
package com.privaria.beauty.zuimei.recommend;

/**
 * The category row's picture 1.
 */
final class ImageClick1Listener extends GroupPictureClickListener {

	ImageClick1Listener(PictureFragment.PictureListAdapter adapter, int position) {
		super(adapter, position, 0);
	}
}
