package com.privaria.beauty;

import android.content.Context;

public class Util {

	/** Width the layouts' pixel sizes were made for. */
	private static final int DESIGN_WIDTH = 480;

	/** A horizontal size given for a 480 px wide screen, in this screen's pixels. */
	public static int getRealPixel_W(Context context, int px) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return px * width / DESIGN_WIDTH;
	}
}
