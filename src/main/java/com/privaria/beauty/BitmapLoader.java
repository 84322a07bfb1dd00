package com.privaria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * Pictures by URL through the program's image loader. Mode 1 takes them from the image cache only
 * and fetches nothing (for the main thread); any other mode fetches what is not cached.
 */
public class BitmapLoader {

	private int mode;

	public BitmapLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The picture, or null when it is not to be had. */
	public Bitmap loadBitmap(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (mode != 1) {
			return loader.loadImageSync(url);
		}
		File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}
}
