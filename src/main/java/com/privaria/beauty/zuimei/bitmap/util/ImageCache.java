package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** The pictures loaded so far: in memory and, where a folder is given, on disk. */
public class ImageCache {

	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;

	private LruCache<String, Bitmap> mMemoryCache;
	private DiskLruCache mDiskCache;

	/** The settings of a cache for ImageWorker: the folder and the memory size. */
	public static class ImageCacheParams {
		public String uniqueName;
		public int memCacheSize = 1024 * 1024 * 4;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	/** The settings of a cache for ImageLoader2. */
	public static class CacheParams extends ImageCacheParams {
		public CacheParams(String uniqueName) {
			super(uniqueName);
		}
	}

	public ImageCache(Context context, ImageCacheParams params) {
		init(params);
		if (context != null && params.uniqueName != null) {
			mDiskCache = DiskLruCache.openCache(context,
					DiskLruCache.getDiskCacheDir(context, params.uniqueName), DISK_CACHE_SIZE);
		}
	}

	public ImageCache(CacheParams params) {
		init(params);
	}

	private void init(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (data == null || bitmap == null) {
			return;
		}
		if (mMemoryCache.get(data) == null) {
			mMemoryCache.put(data, bitmap);
		}
		if (mDiskCache != null && !mDiskCache.containsKey(data)) {
			mDiskCache.put(data, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return data == null ? null : mMemoryCache.get(data);
	}

	public Bitmap getBitmapFromDiskCache(String data) {
		return mDiskCache == null || data == null ? null : mDiskCache.get(data);
	}

	public void clearCaches() {
		mMemoryCache.evictAll();
		if (mDiskCache != null) {
			mDiskCache.clearCache();
		}
	}
}
