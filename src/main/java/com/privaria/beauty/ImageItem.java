/*
 * Wraps one thumbnail bitmap in a public, replaceable field.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

class ImageItem {
	public Bitmap  mThumbBitmap = null;	
	public ImageItem(Bitmap bitmap) {
		this.mThumbBitmap = bitmap;
	}
}
