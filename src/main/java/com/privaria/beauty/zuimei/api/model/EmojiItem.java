package com.privaria.beauty.zuimei.api.model;

/**
 * An emoji: its name as written in text ("[smile]") and its drawable; the delete key is one too.
 */
public class EmojiItem {
	private String name;
	private int resId;
	private boolean deleteItem;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
