package com.privaria.beauty.downloadcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a saved picture; null when it cannot (not a picture, or too big for memory). */
public class ImageDownloader {

	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
