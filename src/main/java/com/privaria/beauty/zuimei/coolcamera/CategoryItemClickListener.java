package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;
import android.widget.AdapterView;

/**
 * Choosing a category files the new share under it; only one is chosen at a time.
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private final ShareActivity activity;

	CategoryItemClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < activity.checkedItems.length; i++) {
			activity.checkedItems[i] = i == position;
		}
		activity.selectedIndex = position;
		activity.emojiAdapter.notifyDataSetChanged();
	}
}
