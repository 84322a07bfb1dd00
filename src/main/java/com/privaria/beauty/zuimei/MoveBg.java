package com.privaria.beauty.zuimei;

import android.view.View;
import android.view.animation.TranslateAnimation;

/** Slides the tab bar's highlight under the chosen tab. */
public class MoveBg {

	private static final int DURATION = 300;

	/** Moves the view from startX to toX (and startY to toY), staying there. */
	public static void moveFrontBg(View view, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(DURATION);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
}
