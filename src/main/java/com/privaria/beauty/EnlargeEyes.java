/*
 * Each tap is stored as a point, and the photo is re-rendered from its source with a magnifying
 * bulge at every stored point in turn, so overlapping bulges compound.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** Big eyes: each tap on an eye enlarges the round area around it; the bar sets its size. */
public class EnlargeEyes extends PhotoToolActivity {

	final List<PointF> eyes = new ArrayList<PointF>();

	@Override
	int titleRes() {
		return R.string.tool_bigeye;
	}

	@Override
	String resultKey() {
		return "eye_url";
	}

	@Override
	public void onPhotoTouch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_UP) {
			eyes.add(new PointF(x, y));
			update();
		}
	}

	@Override
	Bitmap render(Bitmap src, int strength) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		int[] out = in.clone();
		// Shorter side times 0.04 plus strength/1000: a 1000 by 800 photo at strength 50 gets 72
		// px.
		float radius = Math.min(w, h) * (0.04f + strength / 1000f);
		for (PointF eye : eyes) {
			bulge(in, out, w, h, eye.x, eye.y, radius, 0.4f);
			// Copying out back into in lets the next bulge read the pixels the previous one moved.
			System.arraycopy(out, 0, in, 0, in.length);
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Magnifies the disc around (cx, cy): the middle most, fading to nothing at the rim. */
	static void bulge(int[] in, int[] out, int w, int h, float cx, float cy, float r, float amount) {
		int x0 = Math.max(0, (int) (cx - r)), x1 = Math.min(w - 1, (int) (cx + r));
		int y0 = Math.max(0, (int) (cy - r)), y1 = Math.min(h - 1, (int) (cy + r));
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				float dx = x - cx, dy = y - cy;
				float d = (float) Math.sqrt(dx * dx + dy * dy);
				if (d >= r) {
					continue;
				}
				float t = 1 - (d / r) * (d / r);
				// Each pixel copies from f of its own distance: f is 0.6 at the centre, 0.775 at
				// half the radius and 1 at the rim.
				float f = 1 - amount * t * t;
				int sx = Math.min(w - 1, Math.max(0, Math.round(cx + dx * f)));
				int sy = Math.min(h - 1, Math.max(0, Math.round(cy + dy * f)));
				out[y * w + x] = in[sy * w + sx];
			}
		}
	}
}
