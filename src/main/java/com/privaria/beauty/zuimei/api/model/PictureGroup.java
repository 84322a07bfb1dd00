/*
 * Holds an id, a title and a list of PictureItem, all fixed by the constructor.
 */
package com.privaria.beauty.zuimei.api.model;

import java.util.List;

/**
 * A titled group of recommended pictures (a category of shares).
 */
public class PictureGroup {
	private String id;
	private String title;
	private List<PictureItem> pictures;

	public PictureGroup(String id, String title, List<PictureItem> pictures) {
		this.id = id;
		this.title = title;
		// Stores the caller's list itself rather than a copy, so later changes to that list show
		// through getPictures.
		this.pictures = pictures;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<PictureItem> getPictures() {
		return pictures;
	}
}
