package com.privaria.beauty.zuimei.recommend;

/**
 * A category row's "more" opens all the shares of that category, as its title does.
 */
final class MoreClickListener extends TitleClickListener {

	MoreClickListener(PictureFragment.PictureListAdapter adapter, int position) {
		super(adapter, position);
	}
}
