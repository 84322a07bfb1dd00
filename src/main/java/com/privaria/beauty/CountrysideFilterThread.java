/*
 * Tints a photo through a colour matrix that raises red and green over blue: grey (100, 100, 100)
 * becomes (120, 122, 90).
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Countryside: an old, yellow-green tone. */
public class CountrysideFilterThread extends FilterThread {

	public CountrysideFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return colorMatrix(src, new float[] { 0.55f, 0.4f, 0.15f, 0, 10, 0.35f, 0.6f, 0.15f, 0, 12, 0.25f, 0.35f, 0.3f, 0, 0 });
	}
}
