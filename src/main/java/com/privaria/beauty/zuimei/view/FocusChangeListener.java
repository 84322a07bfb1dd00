package com.privaria.beauty.zuimei.view;

import android.view.View;

/**
 * Closes the emoji pages when the text field takes the focus, so the keyboard has the room.
 */
final class FocusChangeListener implements View.OnFocusChangeListener {
	private final EditInputView view;

	FocusChangeListener(EditInputView view) {
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && view.expressionShown) {
			view.expressionShown = false;
			view.scrollContainer.setVisibility(View.GONE);
		}
	}
}
