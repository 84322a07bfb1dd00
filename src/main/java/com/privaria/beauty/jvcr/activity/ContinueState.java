package com.privaria.beauty.jvcr.activity;

/**
 * Whether a continuous (precise) capture is running.
 */
public enum ContinueState {
	ON, OFF;

	public boolean isOff() {
		return this == OFF;
	}
}
