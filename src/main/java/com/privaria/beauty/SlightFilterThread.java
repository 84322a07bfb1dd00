package com.privaria.beauty;

import android.graphics.Bitmap;

/** Slight: a soft glow over the photo. */
public class SlightFilterThread extends FilterThread {

	public SlightFilterThread(ImageProcess process) {
		super(process);
	}

	@Override
	Bitmap apply(Bitmap src) {
		return soften(src, 4, 0.35f, 10);
	}
}
