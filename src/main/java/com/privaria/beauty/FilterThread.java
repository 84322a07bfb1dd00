package com.privaria.beauty;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

/**
 * A photo editor filter, run off the main thread on the editor's base photo (the smoothed one, or
 * the last tool's result); the result becomes the current photo and a step of the history.
 */
abstract class FilterThread extends Thread {

	final ImageProcess process;

	FilterThread(ImageProcess process) {
		this.process = process;
	}

	/** The filtered picture of src (src stays as it is). */
	abstract Bitmap apply(Bitmap src);

	@Override
	public void run() {
		Bitmap base = process.originalBitmap != null ? process.originalBitmap : process.bitmapDst;
		final Bitmap out = base == null || base.isRecycled() ? null : apply(base);
		process.handler.post(new Runnable() {
			public void run() {
				done(out);
			}
		});
	}

	/** On the main thread: shows the result and records it. */
	void done(Bitmap out) {
		if (out != null && !process.isFinishing()) {
			process.bitmapDst = out;
			process.cardView.replaceBitmap(out);
			process.imageView.setImageBitmap(out);
			Uri uri = process.saveHistoryBitmap(process.recordedActionId, ImageProcess.cardText,
					process.actionType, process.isDownloaded, process.currentItem);
			if (uri != null) {
				process.pureUri = uri;
			}
		}
		// CARD_PROCESS_DONE: hides the progress bar, clicks go through again
		process.handler.sendEmptyMessage(1);
	}

	static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	/** Applies a colour matrix (4 rows of 5: r g b a offset, offsets in 0..255) to every pixel. */
	static Bitmap colorMatrix(Bitmap src, float[] m) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
			int nr = clamp((int) (m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]));
			int ng = clamp((int) (m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]));
			int nb = clamp((int) (m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
			px[i] = Color.argb(a, nr, ng, nb);
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Box blur of the given radius (two passes, horizontal then vertical). */
	static int[] blur(int[] px, int w, int h, int radius) {
		int[] tmp = new int[px.length];
		int[] out = new int[px.length];
		pass(px, tmp, w, h, radius, true);
		pass(tmp, out, w, h, radius, false);
		return out;
	}

	private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			int sr = 0, sg = 0, sb = 0, n = 0;
			for (int k = -r; k <= r; k++) {
				int i = Math.min(Math.max(k, 0), len - 1);
				int c = in[horizontal ? line * w + i : i * w + line];
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
				n++;
			}
			for (int i = 0; i < len; i++) {
				int idx = horizontal ? line * w + i : i * w + line;
				out[idx] = (in[idx] & 0xff000000) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
				int add = Math.min(i + r + 1, len - 1);
				int sub = Math.max(i - r, 0);
				int ca = in[horizontal ? line * w + add : add * w + line];
				int cs = in[horizontal ? line * w + sub : sub * w + line];
				sr += ((ca >> 16) & 0xff) - ((cs >> 16) & 0xff);
				sg += ((ca >> 8) & 0xff) - ((cs >> 8) & 0xff);
				sb += (ca & 0xff) - (cs & 0xff);
			}
		}
	}

	/** src mixed with its blur: weight 0 keeps src, 1 is all blur. */
	static Bitmap soften(Bitmap src, int radius, float weight, int lift) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		int[] bl = blur(px, w, h, radius);
		for (int i = 0; i < px.length; i++) {
			int c = px[i], d = bl[i];
			int r = clamp((int) (Color.red(c) * (1 - weight) + Color.red(d) * weight) + lift);
			int g = clamp((int) (Color.green(c) * (1 - weight) + Color.green(d) * weight) + lift);
			int b = clamp((int) (Color.blue(c) * (1 - weight) + Color.blue(d) * weight) + lift);
			px[i] = Color.argb(Color.alpha(c), r, g, b);
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}
}
