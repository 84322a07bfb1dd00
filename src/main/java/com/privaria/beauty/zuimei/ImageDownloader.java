package com.privaria.beauty.zuimei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.privaria.beauty.zuimei.bitmap.util.ImageCache;
import com.privaria.beauty.zuimei.bitmap.util.ImageFetcher;

/**
 * Shows the community's pictures (avatars, photos, gifts) in list rows: downloads each
 * into the download folder once and decodes it at the set size.
 */
public class ImageDownloader {

	private static ImageDownloader instance;
	private static ImageCache sharedCache = new ImageCache(new ImageCache.CacheParams(null));

	private final Context mContext;
	private int mWidth = 150;
	private int mHeight = 150;
	private int mType = 1;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader(BestGirlApp.getAppContext());
		}
		return instance;
	}

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/** 0: the small size of a picture; others: the size asked for. */
	public void setType(int type) {
		mType = type;
	}

	public void download(String url, ImageView imageView, ProgressBar progressBar) {
		String dir = BestGirlUtilities.DOWNLOAD_SAVE_PATH != null ? BestGirlUtilities.DOWNLOAD_SAVE_PATH
				: mContext.getCacheDir().getPath() + "/.download/";
		ImageFetcher fetcher = new ImageFetcher(mContext, mWidth, mHeight, dir);
		fetcher.setImageCache(sharedCache);
		fetcher.loadImage(url, imageView, progressBar, null, mType == 0);
	}

	public Bitmap decodeRFile(int resId) {
		return BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		return BitmapFactory.decodeFile(path, options);
	}
}
