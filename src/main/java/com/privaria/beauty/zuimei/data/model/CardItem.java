package com.privaria.beauty.zuimei.data.model;

/** One entry of the editor's strip of downloadable frames. */
public class CardItem {

	private final PhotoFrameInfo frameInfo;

	public CardItem(PhotoFrameInfo frameInfo) {
		this.frameInfo = frameInfo;
	}

	public PhotoFrameInfo getFrameInfo() {
		return frameInfo;
	}
}
