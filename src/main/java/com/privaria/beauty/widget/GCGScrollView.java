package com.privaria.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that, in touch mode (setViewTouchMode(true)), lets the views inside it take the
 * touches they handle (lists, spinners) instead of taking them to scroll.
 */
public class GCGScrollView extends ScrollView {

	private boolean viewTouchMode;

	public GCGScrollView(Context context) {
		super(context);
	}

	public GCGScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewTouchMode(boolean viewTouchMode) {
		this.viewTouchMode = viewTouchMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewTouchMode && ev.getAction() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
