package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A folder of cached files, one per key, kept under a byte limit: when the folder
 * grows past it, the least recently used files go.
 */
public class DiskLruCache {

	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long mMaxCacheBytes;

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		mMaxCacheBytes = maxByteSize;
	}

	/** The cache in that folder, or null where the folder can't be made or written. */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	/** A folder named uniqueName: taken as it is where it is a full path, else inside the app's cache. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		if (uniqueName == null) {
			uniqueName = "http";
		}
		if (uniqueName.startsWith("/")) {
			return new File(uniqueName);
		}
		return new File(context.getCacheDir(), uniqueName);
	}

	public String createFilePath(String key, boolean isLittlePic) {
		try {
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ (isLittlePic ? "s_" : "") + URLEncoder.encode(key.replace("*", ""), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public String createFilePath(String key) {
		return createFilePath(key, false);
	}

	public boolean containsKey(String key) {
		return new File(createFilePath(key)).exists();
	}

	public Bitmap get(String key) {
		File file = new File(createFilePath(key));
		if (!file.exists()) {
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void put(String key, Bitmap data) {
		File file = new File(createFilePath(key));
		try {
			OutputStream out = new FileOutputStream(file);
			data.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.close();
		} catch (IOException e) {
			return;
		}
		trim();
	}

	private void trim() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > mMaxCacheBytes; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	public void clearCache() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(CACHE_FILENAME_PREFIX)) {
					f.delete();
				}
			}
		}
	}
}
