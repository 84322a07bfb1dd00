package com.privaria.beauty.zuimei;

/** One row of the settings list: its title and icon. */
public class SettingItem {

	private final String title;
	private final int iconRes;

	public SettingItem(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
