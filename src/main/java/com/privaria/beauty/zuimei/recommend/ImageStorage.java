/*
 * Writes a bitmap as JPEG at quality 90 to cachePath/name.JPEG and makes the folder first if
 * needed. A file of the same name is overwritten. cachePath is fixed once, when the class loads.
 */
package com.privaria.beauty.zuimei.recommend;

import android.graphics.Bitmap;

import com.privaria.beauty.zuimei.coolcamera.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cache of pictures prepared for sharing: name.JPEG under cachePath.
 */
public final class ImageStorage {
	public static final String cachePath = StoragePaths.baseDir + "/cache/";

	private ImageStorage() {
	}

	public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
		File dir = new File(cachePath);
		// Throws only when the folder is missing and cannot be made.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot make " + cachePath);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
	}
}
