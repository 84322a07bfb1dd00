/*
 * Fixes the slot index at 2 for GroupPictureClickListener's lookup.
 */
package com.privaria.beauty.zuimei.recommend;

/**
 * The category row's picture 3.
 */
final class ImageClick3Listener extends GroupPictureClickListener {

	ImageClick3Listener(PictureFragment.PictureListAdapter adapter, int position) {
		super(adapter, position, 2);
	}
}
