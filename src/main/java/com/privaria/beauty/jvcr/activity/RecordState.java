package com.privaria.beauty.jvcr.activity;

/**
 * Whether the camera is recording a video.
 */
public enum RecordState {
	RECORD_ON, RECORD_OFF;

	public boolean isOff() {
		return this == RECORD_OFF;
	}
}
