package com.privaria.beauty;

import android.widget.Toast;

/** A lasting notice on the photo editor that there is no storage to save to. */
public class StorageHint {

	private final Toast toast;

	private StorageHint(ImageProcess process, String text) {
		toast = Toast.makeText(process, text, Toast.LENGTH_LONG);
	}

	public static StorageHint make(ImageProcess process, String text) {
		return new StorageHint(process, text);
	}

	public void setText(String text) {
		toast.setText(text);
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}
}
