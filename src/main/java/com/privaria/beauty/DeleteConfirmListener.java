/*
 * Handles confirmation of the delete dialog. It works directly on the ImageLists screen's shared
 * fields, then has that screen leave delete mode and reload.
 */
package com.privaria.beauty;

import android.view.View;

import com.privaria.beauty.zuimei.bitmap.util.ImageFileFilter;

import java.io.File;

/** OK of "delete all the photos in this folder": deletes them, drops them from the picks, reloads. */
public class DeleteConfirmListener implements View.OnClickListener {

	private final ImageLists lists;

	public DeleteConfirmListener(ImageLists lists) {
		this.lists = lists;
	}

	public void onClick(View v) {
		lists.deleteDialog.dismiss();
		// listFiles gives null for a folder that is missing or unreadable, which deletes nothing.
		File[] files = new File(lists.folderPath).listFiles(new ImageFileFilter());
		if (files != null) {
			for (File f : files) {
				if (f.delete()) {
					// Only deleted files leave the picks: path and thumb lists are cut at the same
					// index to stay aligned, and imageCount drops by one.
					int index = ImageHandler.mImagePathList.indexOf(f.getPath());
					if (index >= 0) {
						ImageHandler.mImagePathList.remove(index);
						ImageHandler.mBmpItemsThumb.remove(index);
						ImageLists.imageCount--;
					}
				}
			}
		}
		lists.imageAdapter.setDeleteMode(false);
		lists.photoLayout.setVisibility(View.GONE);
		lists.imageAdapter.paths.clear();
		lists.checkStorage();
		lists.refreshThumbs();
		lists.updateRemainText();
	}
}
