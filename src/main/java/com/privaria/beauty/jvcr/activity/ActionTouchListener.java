package com.privaria.beauty.jvcr.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the capture button while it is pressed; the click itself goes on to the click listener.
 */
final class ActionTouchListener implements View.OnTouchListener {
	private final FinderViewActivity activity;

	ActionTouchListener(FinderViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.6f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}
}
