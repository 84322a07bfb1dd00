/*
 * Natural filter for the editor: apply passes FilterThread's colorMatrix a fixed table of fifteen
 * values.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Natural: a little brighter and livelier. */
public class NaturalFilterThread extends FilterThread {

	public NaturalFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return colorMatrix(src, new float[] { 1.1f, 0, 0, 0, 6, 0, 1.1f, 0, 0, 6, 0, 0, 1.08f, 0, 4 });
	}
}
