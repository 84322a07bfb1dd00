package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** An ImageLoader2 that downloads into its folder and decodes scaled to its size. */
public class ResizingImageLoader extends ImageLoader2 {

	private final int mWidth;
	private final int mHeight;
	private final String mCacheDir;

	public ResizingImageLoader(Context context, int width, int height, String cacheDir) {
		super(context);
		mWidth = width;
		mHeight = height;
		mCacheDir = cacheDir;
	}

	@Override
	public void init() {
		new File(mCacheDir).mkdirs();
	}

	@Override
	protected Bitmap processBitmap(String data, boolean isLittlePic) {
		File file = new File(data);
		if (!file.isFile()) {
			ImageFetcher.cacheDirectory = mCacheDir;
			file = ImageFetcher.downloadBitmap(mContext, data, isLittlePic);
		}
		return file == null ? null : ImageResizer.decodeSampledBitmapFromFile(file.getPath(),
				mWidth, mHeight);
	}
}
