package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;

/**
 * Closes the emoji pages when the share text takes the focus.
 */
final class InputFocusChangeListener implements View.OnFocusChangeListener {
	private final ShareActivity activity;

	InputFocusChangeListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && activity.isEmojiShown) {
			activity.isEmojiShown = false;
			activity.emojiShowLayout.setVisibility(View.GONE);
		}
	}
}
