package com.privaria.beauty.zuimei.api.bean;

/**
 * An emoji key of the share screen: its name as written in text and its drawable; the delete key
 * is one too.
 */
public class EmojiItem {
	private String name;
	private int imageId;
	private boolean deleteButton;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public boolean isDeleteButton() {
		return deleteButton;
	}

	public void setDeleteButton(boolean deleteButton) {
		this.deleteButton = deleteButton;
	}
}
