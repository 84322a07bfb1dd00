/*
 * Sexy filter for the editor: apply passes FilterThread's colorMatrix a fixed table of fifteen
 * values.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Sexy: warm and rich in colour. */
public class SexyFilterThread extends FilterThread {

	public SexyFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return colorMatrix(src, new float[] { 1.25f, 0.05f, 0, 0, 8, 0, 1.0f, 0, 0, 0, 0, 0, 0.85f, 0, -6 });
	}
}
