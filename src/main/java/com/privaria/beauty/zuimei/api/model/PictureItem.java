package com.privaria.beauty.zuimei.api.model;

/**
 * A recommended picture: its address and its description (which may hold [emoji] names).
 */
public class PictureItem {
	private String id;
	private String imageUrl;
	private String description;

	public PictureItem(String id, String imageUrl, String description) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}
}
