package com.privaria.beauty.zuimei.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.privaria.beauty.zuimei.model.bean.EmojiItem;

/**
 * An emoji key writes its name ("[smile]") at the cursor; the delete key removes the emoji or the
 * character before the cursor.
 */
final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	private final EditInputView view;

	EmojiItemClickListener(EditInputView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		EmojiItem item = (EmojiItem) parent.getAdapter().getItem(position);
		EditText edit = view.inputEdit;
		int cursor = edit.getSelectionStart();
		if (!item.isDeleteItem()) {
			edit.getText().insert(Math.max(cursor, 0), item.getFaceName());
		} else if (cursor > 0) {
			String before = edit.getText().toString().substring(0, cursor);
			int open = before.lastIndexOf('[');
			boolean emoji = before.endsWith("]") && open >= 0;
			edit.getText().delete(emoji ? open : cursor - 1, cursor);
		}
	}
}
