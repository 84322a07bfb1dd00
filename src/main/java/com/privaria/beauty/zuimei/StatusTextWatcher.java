/*
 * Hands each finished edit of the Sina message box to ShareResult.limit, which cuts anything past
 * TEXT_MAX and moves the cursor to the end; the other two callbacks do nothing.
 */
package com.privaria.beauty.zuimei;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the Sina status within 140 characters.
 */
final class StatusTextWatcher implements TextWatcher {
	private final ShareToXinlangWeibo activity;

	StatusTextWatcher(ShareToXinlangWeibo activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting from s here calls this watcher again, and that second call finds the text at
		// the limit and leaves it alone.
		ShareResult.limit(activity, activity.messageInput, s);
	}
}
