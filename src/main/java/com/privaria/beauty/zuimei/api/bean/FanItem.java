/*
 * Holds a user id, a name and a thumbnail URL, all set once in the constructor and only read back
 * afterwards, since there are no setters; nothing checks them, so any may be null.
 */
package com.privaria.beauty.zuimei.api.bean;

/**
 * A friend to share a post with.
 */
public class FanItem {
	/**
	 * Kept as a string, not a number, so it is handed on exactly as received.
	 */
	private String uid;
	private String name;
	private String thumbUrl;

	public FanItem(String uid, String name, String thumbUrl) {
		this.uid = uid;
		this.name = name;
		this.thumbUrl = thumbUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
}
