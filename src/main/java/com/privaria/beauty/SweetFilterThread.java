/*
 * Each run builds a new fifteen-value coefficient array and passes the source bitmap to
 * FilterThread's colorMatrix helper.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Sweet: a pink tint. */
public class SweetFilterThread extends FilterThread {

	public SweetFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return colorMatrix(src, new float[] { 1.05f, 0, 0, 0, 22, 0, 0.95f, 0, 0, 4, 0, 0, 1.0f, 0, 16 });
	}
}
