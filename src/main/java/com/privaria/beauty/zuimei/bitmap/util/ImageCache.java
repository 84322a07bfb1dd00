/*
 * Keeps bitmaps in a memory LRU and as compressed files in one folder. addBitmapToCache writes to
 * both; callers try getBitmapFromMemCache first, then getBitmapFromDiskCache, which decodes the
 * file and puts the result back in memory. Reads and writes find files only through getDiskFile,
 * so its naming must stay stable for stored files to be found again.
 */
package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Two-level bitmap cache: a memory LRU sized in bytes and a folder of files on disk.
 */
public class ImageCache {

	public static class CacheParams {
		public String diskCacheDir;
		/**
		 * At most an eighth of the heap, capped at 8 MiB: a 256 MiB heap gives 8388608 bytes and a
		 * 48 MiB heap gives 6 MiB.
		 */
		public int memCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		public int compressQuality = 85;

		public CacheParams(String diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}
	}

	/** The settings the image workers of the photo pages give: the folder of the cache. */
	public static class ImageCacheParams extends CacheParams {
		public ImageCacheParams(String diskCacheDir) {
			super(diskCacheDir);
		}
	}

	private final CacheParams params;
	private final LruCache<String, Bitmap> memCache;

	public ImageCache(CacheParams params) {
		this.params = params;
		memCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts entries in bytes to match memCacheSize, so eviction starts once the total
				// bitmap bytes exceed it.
				return bitmap.getByteCount();
			}
		};
		if (params.diskCacheDir != null) {
			new File(params.diskCacheDir).mkdirs();
		}
	}

	public ImageCache(Context context, ImageCacheParams params) {
		this(params);
	}

	/** The file a key is kept in on disk, or null without a disk cache. */
	public File getDiskFile(String key) {
		if (params.diskCacheDir == null) {
			return null;
		}
		// The name is the key's hash code in hex, then "_", then the key's length, so key "a"
		// becomes "61_1"; two keys that agree in both share one file.
		return new File(params.diskCacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memCache.put(key, bitmap);
		File file = getDiskFile(key);
		// An existing file is kept, so only the first bitmap stored for a key reaches disk; after
		// a write error the partial file is deleted.
		if (file != null && !file.exists()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(params.compressFormat, params.compressQuality, out);
			} catch (IOException e) {
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		// LruCache throws on a null key, so null is answered here instead.
		return key == null ? null : memCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File file = key == null ? null : getDiskFile(key);
		if (file == null || !file.exists()) {
			return null;
		}
		Bitmap bitmap = ResizingImageLoader.decode(file.getPath(), null);
		if (bitmap != null) {
			memCache.put(key, bitmap);
		}
		return bitmap;
	}

	public void clearCaches() {
		memCache.evictAll();
		File[] files = params.diskCacheDir == null ? null : new File(params.diskCacheDir).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
