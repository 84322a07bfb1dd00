/*
 * Moves each row's pixels horizontally toward the centre, using one lookup table of source columns
 * that all rows share and that is built anew on each render.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;

/** Slimming: draws the photo in toward its middle, the edges staying; the bar sets how much. */
public class Liquid extends PhotoToolActivity {

	@Override
	int titleRes() {
		return R.string.tool_slimming;
	}

	@Override
	String resultKey() {
		return "liquid_url";
	}

	@Override
	Bitmap render(Bitmap src, int strength) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		int[] out = new int[in.length];
		// s runs from 0 to 0.2, and su = u(1 + s(1 - u²)) keeps the centre and both edges. For
		// example, with strength 100 and w 101, x 75 gives u 0.5 and su 0.575, so source column 79
		// is used.
		float s = strength / 100f * 0.2f;
		float half = (w - 1) / 2f;
		int[] from = new int[w];
		for (int x = 0; x < w; x++) {
			float u = half == 0 ? 0 : (x - half) / half;
			float su = u * (1 + s * (1 - u * u));
			from[x] = Math.min(w - 1, Math.max(0, Math.round(half + su * half)));
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[y * w + x] = in[y * w + from[x]];
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}
