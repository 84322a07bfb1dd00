/*
 * A ViewPager whose touch interception catches IllegalArgumentException instead of letting it
 * propagate.
 */
package com.privaria.beauty.jvcr.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// ViewPager can throw here while a child handles multi-touch
			e.printStackTrace();
		}
		// Reached only after the exception; the pager then does not intercept this event.
		return false;
	}
}
