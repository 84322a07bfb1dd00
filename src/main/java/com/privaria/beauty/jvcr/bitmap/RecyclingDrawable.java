package com.privaria.beauty.jvcr.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that counts the views showing it and frees its bitmap once no view shows it
 * and the memory cache has let it go.
 */
public class RecyclingDrawable extends BitmapDrawable {
	private int displayCount;
	private boolean cached;
	private boolean hasBeenDisplayed;

	public RecyclingDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public void setIsDisplayed(boolean displayed) {
		synchronized (this) {
			if (displayed) {
				displayCount++;
				hasBeenDisplayed = true;
			} else {
				displayCount--;
			}
		}
		checkState();
	}

	public void setDisplayed(boolean displayed) {
		setIsDisplayed(displayed);
	}

	public void setIsCached(boolean isCached) {
		synchronized (this) {
			cached = isCached;
		}
		checkState();
	}

	private synchronized void checkState() {
		if (!cached && displayCount <= 0 && hasBeenDisplayed && getBitmap() != null && !getBitmap().isRecycled()) {
			getBitmap().recycle();
		}
	}

	public synchronized boolean isUsable() {
		return getBitmap() != null && !getBitmap().isRecycled();
	}
}
