package com.privaria.beauty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Storage came or went, or a media scan ended: ImageLists shows the folder afresh. */
public class MediaReceiver extends BroadcastReceiver {

	private final ImageLists lists;

	public MediaReceiver(ImageLists lists) {
		this.lists = lists;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {
			return;
		}
		// loadFolder appends, so the grid is emptied first
		lists.imageAdapter.paths.clear();
		lists.checkStorage();
	}
}
