package com.privaria.beauty.zuimei.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the open input bar from reaching the list beneath it.
 */
final class BottomTouchListener implements View.OnTouchListener {
	private final EditInputView view;

	BottomTouchListener(EditInputView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return v == view.bottomLayout;
	}
}
