/*
 * Copies the whole text after each edit, not just the changed span; afterTextChanged is the only
 * callback with work.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the share text as last typed (ShareActivity.lastText).
 */
final class ShareTextWatcher implements TextWatcher {
	private final ShareActivity activity;

	ShareTextWatcher(ShareActivity activity) {
		this.activity = activity;
	}

	/**
	 * TextWatcher requires the two callbacks below; they do nothing here.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.lastText = s.toString();
	}
}
