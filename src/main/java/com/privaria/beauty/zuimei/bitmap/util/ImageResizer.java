/*
 * Decodes local image files at a reduced resolution. processBitmap passes the path to
 * decodeSampledBitmapFromFile, which decodes twice: first only the bounds, then the pixels, using
 * a sample size from calculateInSampleSize. The requested width and height live in fields that the
 * constructors or setImageSize set.
 */
package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An ImageWorker that decodes local files scaled down to a given size. */
public class ImageResizer extends ImageWorker {

	protected int mImageWidth;
	protected int mImageHeight;
	protected String mCacheDir;

	public ImageResizer(Context context, int imageWidth, int imageHeight, String cacheDir) {
		super(context);
		setImageSize(imageWidth, imageHeight);
		mCacheDir = cacheDir;
	}

	/**
	 * The one-size form bounds the picture by a square and leaves mCacheDir unset.
	 */
	public ImageResizer(Context context, int imageSize) {
		super(context);
		setImageSize(imageSize);
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	public void setImageSize(int size) {
		setImageSize(size, size);
	}

	@Override
	protected Bitmap processBitmap(String data, boolean isLittlePic) {
		return decodeSampledBitmapFromFile(data, mImageWidth, mImageHeight);
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels, so the
		// sample size is known before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// No sampling happens when either requested side is zero or less, or when the picture
		// already fits. For a 1000x800 file and a 100x100 request, the ratios round to 10 and 8.
		// The smaller ratio, 8, is taken so that neither side drops below the request; max keeps
		// the result at least 1.
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			inSampleSize = Math.max(1, Math.min(Math.round((float) height / reqHeight),
					Math.round((float) width / reqWidth)));
		}
		return inSampleSize;
	}
}
