/*
 * Builds "@name " for each ticked friend in list order and inserts the result at the cursor of the
 * share text, then closes the dialog.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;

import com.privaria.beauty.zuimei.api.bean.FanItem;

/**
 * "OK" in the friend dialog: the ticked friends are reminded ("@name ") in the share text.
 */
final class FriendConfirmListener implements View.OnClickListener {
	private final ShareActivity activity;

	FriendConfirmListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StringBuilder names = new StringBuilder();
		// Only indexes that both lists have are read, so if checked is shorter the later friends
		// are left out.
		for (int i = 0; i < activity.checkedList.size() && i < activity.friends.size(); i++) {
			if ((Boolean) activity.checkedList.get(i)) {
				names.append('@').append(((FanItem) activity.friends.get(i)).getName()).append(' ');
			}
		}
		// Ticks on friends named A and B give "@A @B ". With no ticks an empty string is inserted.
		activity.inputText = names.toString();
		// A negative selection start, meaning no cursor, inserts at 0.
		activity.inputEditText.getText().insert(Math.max(activity.inputEditText.getSelectionStart(), 0),
				activity.inputText);
		CommentPostTask.dismiss(activity.dialog);
	}
}
