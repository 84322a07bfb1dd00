package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.widget.ImageView;

/** The image loader of the invite lists and the photo frames: an ImageWorker set up by init(). */
public abstract class ImageLoader2 extends ImageWorker {

	protected ImageLoader2(Context context) {
		super(context);
	}

	/** Makes the loader's cache folder. */
	public abstract void init();

	public void displayImage(String url, ImageView imageView, boolean isLittlePic) {
		loadImage(url, imageView, null, null, isLittlePic);
	}

	public void loadImage(String url, ImageView imageView, boolean isLittlePic) {
		loadImage(url, imageView, null, null, isLittlePic);
	}
}
