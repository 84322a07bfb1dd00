/*
 * Shows one picture from the ImageLists screen full size in a full-screen black dialog; create
 * builds the dialog and its image view, then setPath decodes the file, and show and dismiss open
 * and close it.
 */
package com.privaria.beauty;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/** One picture of ImageLists shown large; a tap closes it. */
public class ImagePreview {

	private final ImageLists lists;
	private final Dialog dialog;
	private final ImageView view;
	private Bitmap bitmap;

	private ImagePreview(final ImageLists lists) {
		this.lists = lists;
		view = new ImageView(lists);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setBackgroundColor(0xFF000000);
		// A tap does not close the dialog itself; it hands ImageLists.showPreview a null path.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageLists.showPreview(lists, null);
			}
		});
		dialog = new Dialog(lists, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
	}

	public static ImagePreview create(ImageLists lists, String path) {
		ImagePreview preview = new ImagePreview(lists);
		preview.setPath(path);
		return preview;
	}

	public void setPath(String path) {
		DisplayMetrics dm = lists.getResources().getDisplayMetrics();
		// Decoded against the screen's width and height in pixels; setPath can be called again to
		// put another picture into the same dialog.
		bitmap = BitmapUtil.decodeSampledFile(path, dm.widthPixels, dm.heightPixels);
		view.setImageBitmap(bitmap);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
		view.setImageBitmap(null);
	}
}
