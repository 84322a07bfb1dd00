package com.privaria.beauty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Storage came or went while the photo editor is open: its storage hint follows. */
public class MediaMountReceiver extends BroadcastReceiver {

	private final ImageProcess process;

	public MediaMountReceiver(ImageProcess process) {
		this.process = process;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ImageProcess.updateStorageHint(process);
	}
}
