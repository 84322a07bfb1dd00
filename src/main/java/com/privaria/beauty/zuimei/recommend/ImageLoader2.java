/*
 * Decodes in two passes: a bounds-only pass reads the size, the sample size doubles until the
 * longer side fits, and then a full decode runs.
 */
package com.privaria.beauty.zuimei.recommend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Reads a photo file for sharing, scaled down (by powers of two) to at most 1280 pixels a side.
 */
public final class ImageLoader2 {
	static final int MAX_SIDE = 1280;

	private ImageLoader2() {
	}

	public static Bitmap getBitmap(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// outWidth is not positive when the file could not be read as an image.
		if (options.outWidth <= 0) {
			throw new IOException("not a picture: " + path);
		}
		options.inSampleSize = 1;
		// For 4000x3000, 4000 is over 1280 and so is 4000/2 = 2000, but 4000/4 = 1000 fits. So
		// inSampleSize is 4, giving about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		return bitmap;
	}
}
