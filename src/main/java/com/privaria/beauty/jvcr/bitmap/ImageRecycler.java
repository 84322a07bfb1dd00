package com.privaria.beauty.jvcr.bitmap;

import android.widget.ImageView;

/**
 * Lets an image view go of its picture: a pending load for it stops and its drawable is released.
 */
public class ImageRecycler {

	public static void recycle(ImageView view) {
		ImageFetcher.cancel(view);
		view.setImageDrawable(null);
	}
}
