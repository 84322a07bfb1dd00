package com.privaria.beauty;

import android.view.View;

/** Cancel of "delete all the photos in this folder". */
public class DeleteCancelListener implements View.OnClickListener {

	private final ImageLists lists;

	public DeleteCancelListener(ImageLists lists) {
		this.lists = lists;
	}

	public void onClick(View v) {
		lists.deleteDialog.dismiss();
	}
}
