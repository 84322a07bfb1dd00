package com.privaria.beauty.zuimei.sport;

/**
 * One row of the slimming settings list.
 */
public class SlimSettingItem {

	private String mName;

	public SlimSettingItem(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
