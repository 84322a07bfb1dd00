/*
 * Pure filter for the editor: apply passes FilterThread's colorMatrix a fixed table of fifteen
 * values, three rows of five.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Pure: bright, with paler colours. */
public class PureFilterThread extends FilterThread {

	public PureFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return colorMatrix(src, new float[] { 0.9f, 0.1f, 0.05f, 0, 22, 0.05f, 0.9f, 0.1f, 0, 22, 0.05f, 0.1f, 0.9f, 0, 26 });
	}
}
