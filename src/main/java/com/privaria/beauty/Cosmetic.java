/*
 * Paints makeup by touch: each touch event stores a point with the current colour, and lifting the
 * finger re-renders the whole photo from its source. Each point becomes a soft disc blended over
 * the pixels, strongest at its centre. Points are painted in the order they were touched, so later
 * ones cover earlier ones.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Makeup: lipstick, blush and eye shadow, painted by touch in soft round strokes of the chosen
 * colour; the bar sets how strong.
 */
public class Cosmetic extends PhotoToolActivity {

	/**
	 * COLORS and SWATCHES go together by index; the first colour is the one selected at start.
	 */
	static final int[] COLORS = { Color.rgb(0xD0, 0x20, 0x40), Color.rgb(0xF0, 0x80, 0x90), Color.rgb(0x90, 0x50, 0xB0) };
	static final int[] SWATCHES = { R.drawable.cosmetic_lipstick, R.drawable.cosmetic_blush, R.drawable.cosmetic_shadow };

	/** x, y, colour of each stroke point, in photo pixels. */
	final List<float[]> strokes = new ArrayList<float[]>();
	int color = COLORS[0];

	@Override
	int titleRes() {
		return R.string.tool_makeup;
	}

	@Override
	String resultKey() {
		return "cosmetic_url";
	}

	@Override
	void setupOptions(LinearLayout options) {
		for (int i = 0; i < COLORS.length; i++) {
			final int c = COLORS[i];
			LineView swatch = new LineView(this, null);
			swatch.setBackgroundRes(SWATCHES[i]);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					color = c;
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(72, 72);
			lp.setMargins(8, 8, 8, 8);
			options.addView(swatch, lp);
		}
	}

	@Override
	public void onPhotoTouch(int action, float x, float y) {
		// Moves add points too, but nothing is redrawn until ACTION_UP.
		strokes.add(new float[] { x, y, color });
		if (action == MotionEvent.ACTION_UP) {
			update();
		}
	}

	@Override
	Bitmap render(Bitmap src, int strength) {
		if (strokes.isEmpty()) {
			// With no strokes the source comes back unchanged, not a copy.
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		// Disc radius is a thirtieth of the shorter side: 30 px on a 1200 by 900 photo.
		float r = Math.min(w, h) / 30f;
		// Peak opacity starts at 0.15 and rises 0.005 per strength step; strength 50 gives 0.4.
		float alpha = 0.15f + strength / 200f;
		for (float[] s : strokes) {
			int c = (int) s[2];
			int x0 = Math.max(0, (int) (s[0] - r)), x1 = Math.min(w - 1, (int) (s[0] + r));
			int y0 = Math.max(0, (int) (s[1] - r)), y1 = Math.min(h - 1, (int) (s[1] + r));
			for (int y = y0; y <= y1; y++) {
				for (int x = x0; x <= x1; x++) {
					float dx = x - s[0], dy = y - s[1];
					float d = (float) Math.sqrt(dx * dx + dy * dy) / r;
					if (d >= 1) {
						continue;
					}
					// Opacity falls with the squared distance: at half the radius, strength 50
					// gives 0.4 × 0.75 = 0.3.
					float a = alpha * (1 - d * d);
					int p = px[y * w + x];
					// The pixel's own alpha is kept; only red, green and blue are mixed toward the
					// stroke colour.
					px[y * w + x] = Color.argb(Color.alpha(p),
							clamp((int) (Color.red(p) * (1 - a) + Color.red(c) * a)),
							clamp((int) (Color.green(p) * (1 - a) + Color.green(c) * a)),
							clamp((int) (Color.blue(p) * (1 - a) + Color.blue(c) * a)));
				}
			}
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}
}
