/*
 * The four actions of the capture button, with one test method per constant.
 */
package com.privaria.beauty.jvcr.activity;

/**
 * What the viewfinder's capture button does.
 */
public enum CaptureMode {
	RECORD_VIDEO, TAKE_PHOTO, BURST_PHOTO, PRECISE_PHOTO;

	public boolean isRecordVideo() {
		return this == RECORD_VIDEO;
	}

	public boolean isTakePhoto() {
		return this == TAKE_PHOTO;
	}

	public boolean isBurstPhoto() {
		return this == BURST_PHOTO;
	}

	public boolean isPrecisePhoto() {
		return this == PRECISE_PHOTO;
	}
}
