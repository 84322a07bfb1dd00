package com.privaria.beauty;

import android.view.View;

/** Scrolls ImageLists' picks bar to the newest pick. */
public class ScrollToEndTask implements Runnable {

	private final ImageLists lists;

	public ScrollToEndTask(ImageLists lists) {
		this.lists = lists;
	}

	public void run() {
		lists.scrollView.fullScroll(View.FOCUS_RIGHT);
	}
}
