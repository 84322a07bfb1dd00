package com.privaria.beauty;

import android.graphics.Bitmap;

import com.privaria.beauty.zuimei.BestGirlApp;

/**
 * Custom beautify: smooths and whitens the skin of the photo as it was before the filters; the bar
 * sets how much. The result also goes back through the application's cached bitmap.
 */
public class BeautifyImage extends PhotoToolActivity {

	@Override
	int titleRes() {
		return R.string.tool_beautify;
	}

	@Override
	String sourceKey() {
		return getIntent().hasExtra("original_beauty_url") ? "original_beauty_url" : "original_url";
	}

	@Override
	String resultKey() {
		return "custom_url";
	}

	@Override
	Bitmap render(Bitmap src, int strength) {
		return FilterThread.soften(src, 3, strength / 100f * 0.8f, strength / 4);
	}

	@Override
	void onDone(Bitmap result) {
		BestGirlApp.getInstance().setCachedBitmap(result);
	}
}
