package com.privaria.beauty;

import android.content.Context;

/**
 * The thumbnail loader of ImageLists' grid; cancelled while the folder is not shown, so that
 * pending loads are dropped.
 */
public class MediaScanner extends ImageWorker {

	private volatile boolean cancelled;

	public MediaScanner(Context context) {
		super(context);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	protected boolean isActive() {
		return !cancelled;
	}
}
