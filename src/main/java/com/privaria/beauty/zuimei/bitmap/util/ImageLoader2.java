package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.privaria.beauty.zuimei.NetworkUtil;

import java.io.File;

/**
 * Loads images (a local path or a URL) into ImageViews off the main thread, through an ImageCache.
 */
public abstract class ImageLoader2 {

	protected final Context context;
	private ImageCache imageCache;

	protected ImageLoader2(Context context) {
		this.context = context;
	}

	public void setImageCache(ImageCache cache) {
		imageCache = cache;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	/** Makes the bitmap for one key (in a background thread). */
	protected abstract Bitmap processBitmap(String data);

	/** Makes the download folder of the caches. */
	public void init() {
		if (NetworkUtil.downloadPath != null) {
			new File(NetworkUtil.downloadPath).mkdirs();
		}
	}

	/** As loadImage; fromCache false passes by the memory cache. */
	public void displayImage(String data, ImageView imageView, boolean fromCache) {
		loadImage(data, imageView, fromCache);
	}

	/** As loadImage(data, imageView); fromCache false passes by the memory cache. */
	public void loadImage(String data, ImageView imageView, boolean fromCache) {
		if (fromCache) {
			loadImage(data, imageView);
		} else if (data != null && imageView != null) {
			imageView.setTag(data);
			new LoadTask(imageView).execute(data);
		}
	}

	public void loadImage(String data, ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(data);
		if (cached != null) {
			imageView.setTag(data);
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setTag(data);
		new LoadTask(imageView).execute(data);
	}

	final class LoadTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		private String data;

		LoadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			data = params[0];
			Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromDiskCache(data);
			if (bitmap == null) {
				bitmap = processBitmap(data);
				if (bitmap != null && imageCache != null) {
					imageCache.addBitmapToCache(data, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// the view may have been given another image meanwhile
			if (bitmap != null && data.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
