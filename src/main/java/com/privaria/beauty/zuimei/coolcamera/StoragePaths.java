package com.privaria.beauty.zuimei.coolcamera;

import android.os.Environment;

/**
 * Where the coolcamera screens keep their files.
 */
public final class StoragePaths {
	public static final String baseDir = Environment.getExternalStorageDirectory().getPath() + "/coolcamera";

	private StoragePaths() {
	}
}
