package com.privaria.beauty.zuimei.image;

import android.content.Context;

/** Loads the photo editor's frames and cards (BestGirlApp.getImageLoader). */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
}
