package com.privaria.beauty.jvcr.command;

/**
 * Camera folders outside the two media folders.
 */
public enum TempPathConfig {
	/** the camera folder of its settings files */
	TEMP("/tmp/fuse_a/pref");

	private final String path;

	TempPathConfig(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
