package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;

/** Loads thumbnails of the pictures on the device. */
public class LocalImageWorker extends ImageResizer {

	public LocalImageWorker(Context context) {
		super(context, 100);
		setImageCache(new ImageCache(new ImageCache.CacheParams(null)));
	}
}
