/*
 * Nebulated filter for the editor: apply passes fixed arguments to FilterThread's soften.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Nebulated: hazy, as through mist. */
public class NebulatedFilterThread extends FilterThread {

	public NebulatedFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return soften(src, 8, 0.6f, 24);
	}
}
