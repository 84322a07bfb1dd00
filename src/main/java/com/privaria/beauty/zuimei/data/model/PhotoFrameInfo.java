package com.privaria.beauty.zuimei.data.model;

/** A frame or card of the photo editor that is kept as a file (downloaded). */
public class PhotoFrameInfo {

	private final int id;
	private final String framePath;

	public PhotoFrameInfo(int id, String framePath) {
		this.id = id;
		this.framePath = framePath;
	}

	public int getId() {
		return id;
	}

	public String getFramePath() {
		return framePath;
	}

	@Override
	public String toString() {
		return "PhotoFrameInfo[id=" + id + ", path=" + framePath + "]";
	}
}
