package com.privaria.beauty;

import android.widget.Toast;

/** The folder could not be opened: says so and closes ImageLists. */
public class LoadErrorTask implements Runnable {

	private final ImageLists lists;

	public LoadErrorTask(ImageLists lists) {
		this.lists = lists;
	}

	public void run() {
		Toast.makeText(lists, R.string.folder_load_error, Toast.LENGTH_SHORT).show();
		lists.finish();
	}
}
