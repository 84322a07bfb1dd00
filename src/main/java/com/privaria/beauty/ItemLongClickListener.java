package com.privaria.beauty;

import android.view.View;
import android.widget.AdapterView;

/** A long press on the grid turns on delete mode (its bottom bar leaves it again). */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final ImageLists lists;

	public ItemLongClickListener(ImageLists lists) {
		this.lists = lists;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		lists.imageAdapter.setDeleteMode(true);
		lists.photoLayout.setVisibility(View.VISIBLE);
		return true;
	}
}
