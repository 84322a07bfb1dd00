package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;
import android.widget.AdapterView;

import com.privaria.beauty.zuimei.api.bean.EmojiItem;

/**
 * An emoji key of the share screen writes its name at the cursor; the delete key removes the emoji
 * or character before it.
 */
final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	private final ShareActivity activity;

	EmojiItemClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EmojiItem item = (EmojiItem) parent.getAdapter().getItem(position);
		if (item.isDeleteButton()) {
			ShareActivity.deleteEmoji(activity.inputEditText);
		} else {
			int cursor = Math.max(activity.inputEditText.getSelectionStart(), 0);
			activity.inputEditText.getText().insert(cursor, item.getName());
		}
	}
}
