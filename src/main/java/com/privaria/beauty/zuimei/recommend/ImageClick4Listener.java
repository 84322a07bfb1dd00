/*
 * Fixes the slot index at 3 for GroupPictureClickListener's lookup.
 */
package com.privaria.beauty.zuimei.recommend;

/**
 * The category row's picture 4.
 */
final class ImageClick4Listener extends GroupPictureClickListener {

	ImageClick4Listener(PictureFragment.PictureListAdapter adapter, int position) {
		super(adapter, position, 3);
	}
}
