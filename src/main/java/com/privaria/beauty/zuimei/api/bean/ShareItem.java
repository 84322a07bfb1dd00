package com.privaria.beauty.zuimei.api.bean;

/**
 * A share category, one of which a new share is filed under.
 */
public class ShareItem {
	private String id;
	private String title;

	public ShareItem(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
