/*
 * Starts the category's share screen on tap, passing the group's id as "cid" and its title as
 * "cname"; MoreClickListener reuses this unchanged.
 */
package com.privaria.beauty.zuimei.recommend;

import android.content.Intent;
import android.view.View;

import com.privaria.beauty.zuimei.api.model.PictureGroup;

/**
 * Tapping a category row's title opens all the shares of that category.
 */
class TitleClickListener implements View.OnClickListener {
	private final PictureFragment.PictureListAdapter adapter;
	private final int position;

	TitleClickListener(PictureFragment.PictureListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The group is read at tap time, so the position must still point to a PictureGroup in the
		// adapter's items.
		PictureGroup group = (PictureGroup) adapter.items.get(position);
		v.getContext().startActivity(new Intent(v.getContext(), ShareActivityRecommend.class)
				.putExtra("cid", group.getId()).putExtra("cname", group.getTitle()));
	}
}
