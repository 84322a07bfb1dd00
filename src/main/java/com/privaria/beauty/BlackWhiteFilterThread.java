/*
 * Turns a photo grey: every output channel gets the same weighted sum of red, green and blue, so
 * (100, 200, 50) becomes 153 in each.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Black and white. */
public class BlackWhiteFilterThread extends FilterThread {

	public BlackWhiteFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return colorMatrix(src, new float[] { 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0 });
	}
}
