package com.privaria.beauty.zuimei;

import android.view.View;
import android.widget.Button;

/** Hides the news count of a message box page once that page was read. */
public class MessageBoxListener implements NoticeFragment.NoticeCallback {

	private final MessageBox box;

	public MessageBoxListener(MessageBox box) {
		this.box = box;
	}

	@Override
	public void onPageRead(int page) {
		Button[] badges = {box.sysMessageButton, box.commentButton, box.tidaoButton,
				box.likeButton, box.privateButton};
		if (page >= 0 && page < badges.length && badges[page] != null) {
			badges[page].setVisibility(View.GONE);
		}
	}
}
