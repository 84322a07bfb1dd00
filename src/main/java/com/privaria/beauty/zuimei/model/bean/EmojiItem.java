package com.privaria.beauty.zuimei.model.bean;

/**
 * An emoji key of the comment input: its name as written in text and its drawable; the delete key
 * is one too.
 */
public class EmojiItem {
	private String faceName;
	private int resId;
	private boolean deleteItem;

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public boolean isDeleteItem() {
		return deleteItem;
	}

	public void setDeleteItem(boolean deleteItem) {
		this.deleteItem = deleteItem;
	}
}
