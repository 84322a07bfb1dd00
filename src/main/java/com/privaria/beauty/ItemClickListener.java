package com.privaria.beauty;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a grid picture picks it; in delete mode it shows the picture large instead. */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final ImageLists lists;

	public ItemClickListener(ImageLists lists) {
		this.lists = lists;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (lists.photoLayout.getVisibility() == View.VISIBLE) {
			ImageLists.showPreview(lists, lists.imageAdapter.getItem(position));
		} else {
			ImageLists.addSelectedImage(lists, position);
		}
	}
}
