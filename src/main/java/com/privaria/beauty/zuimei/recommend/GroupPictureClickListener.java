/*
 * Each listener holds the adapter, the row position and the slot index. Only on a click does it
 * look up the PictureGroup, so it uses whatever adapter.items holds at that moment. show starts
 * ShareDisplayImg with the picture's image URL under "uriString".
 */
package com.privaria.beauty.zuimei.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privaria.beauty.zuimei.api.model.PictureGroup;
import com.privaria.beauty.zuimei.api.model.PictureItem;
import com.privaria.beauty.zuimei.coolcamera.ShareDisplayImg;

/**
 * Tapping one of the four pictures of a category row shows it whole.
 */
class GroupPictureClickListener implements View.OnClickListener {
	private final PictureFragment.PictureListAdapter adapter;
	private final int position;
	private final int index;

	GroupPictureClickListener(PictureFragment.PictureListAdapter adapter, int position, int index) {
		this.adapter = adapter;
		this.position = position;
		this.index = index;
	}

	/**
	 * Static, so it can open a picture from any context without a listener.
	 */
	static void show(Context context, PictureItem picture) {
		context.startActivity(new Intent(context, ShareDisplayImg.class).putExtra("uriString", picture.getImageUrl()));
	}

	@Override
	public void onClick(View v) {
		show(v.getContext(), ((PictureGroup) adapter.items.get(position)).getPictures().get(index));
	}
}
