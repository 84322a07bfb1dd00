package com.privaria.beauty;

import android.graphics.Bitmap;

/**
 * Smooths the skin of the photo the editor opened with; the smooth photo is the base the filters
 * work on and the first step of the history.
 */
public class SmartBlurThread extends FilterThread {

	public SmartBlurThread(ImageProcess process) {
		super(process);
	}

	@Override
	public void run() {
		Bitmap src = process.bitmapDst;
		final Bitmap out = src == null || src.isRecycled() ? null : apply(src);
		process.handler.post(new Runnable() {
			public void run() {
				if (out != null) {
					process.originalBitmap = out;
				}
				done(out);
			}
		});
	}

	/** Smooths where neighbours are alike (skin), keeps edges. */
	@Override
	Bitmap apply(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		int[] bl = blur(px, w, h, 3);
		for (int i = 0; i < px.length; i++) {
			int c = px[i], d = bl[i];
			int diff = Math.abs(((c >> 16) & 0xff) - ((d >> 16) & 0xff)) + Math.abs(((c >> 8) & 0xff) - ((d >> 8) & 0xff))
					+ Math.abs((c & 0xff) - (d & 0xff));
			// alike neighbours (small diff) take most of the blur; edges keep the photo
			float k = diff >= 60 ? 0f : 0.7f * (1 - diff / 60f);
			int r = (int) (((c >> 16) & 0xff) * (1 - k) + ((d >> 16) & 0xff) * k);
			int g = (int) (((c >> 8) & 0xff) * (1 - k) + ((d >> 8) & 0xff) * k);
			int b = (int) ((c & 0xff) * (1 - k) + (d & 0xff) * k);
			px[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}
}
