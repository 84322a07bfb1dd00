package com.privaria.beauty;

import android.os.Handler;
import android.os.Message;

/** Takes ImageLists' grid messages: 1, a picture was deleted in delete mode. */
public class ResultHandler extends Handler {

	private final ImageLists lists;

	public ResultHandler(ImageLists lists) {
		this.lists = lists;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// a deleted picture may have been picked: the picks bar and the count follow
			lists.refreshThumbs();
			lists.updateRemainText();
		}
	}
}
