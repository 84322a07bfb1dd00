package com.privaria.beauty.zuimei.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the send button while the input holds text, the greyed one while it is empty.
 */
final class InputTextWatcher implements TextWatcher {
	private final EditInputView view;

	InputTextWatcher(EditInputView view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean hasText = s.toString().trim().length() > 0;
		view.sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
		view.unavailableButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
	}
}
