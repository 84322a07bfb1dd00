/*
 * Sets the status bar to the given colour darkened by the alpha, only for an Activity on Lollipop
 * or later.
 */
package com.solvovan.yhshxc.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an Activity in the theme colour; alpha 0 is the colour itself, 255 black.
 */
public class StatusBarUtil {

	public static void setColor(Context context, int color, int statusBarAlpha) {
		if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = ((Activity) context).getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// a scales each channel: alpha 51 gives an a of about 0.8, so a red of 200 becomes about
		// 160 once the int cast truncates; the colour's own alpha is dropped by Color.rgb.
		float a = 1 - statusBarAlpha / 255f;
		int r = (int) (Color.red(color) * a);
		int g = (int) (Color.green(color) * a);
		int b = (int) (Color.blue(color) * a);
		window.setStatusBarColor(Color.rgb(r, g, b));
	}
}
