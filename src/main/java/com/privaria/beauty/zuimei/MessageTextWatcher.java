/*
 * Hands the share screen's message text to ShareResult.limit after every edit, together with the
 * activity and its messageInput; the two earlier TextWatcher callbacks do nothing.
 */
package com.privaria.beauty.zuimei;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the Tencent message within 140 characters.
 */
final class MessageTextWatcher implements TextWatcher {
	private final ShareToTencentWeibo activity;

	MessageTextWatcher(ShareToTencentWeibo activity) {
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
		ShareResult.limit(activity, activity.messageInput, s);
	}
}
