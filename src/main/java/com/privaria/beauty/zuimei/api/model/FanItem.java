package com.privaria.beauty.zuimei.api.model;

/**
 * A user in a fans, attention or friend-search list.
 */
public class FanItem {
	public int uid;
	public String name;
	public String info;
	public String thumbUrl;
	public int follows;
	public int fans;
	public int faces;
	public String location;
	/** "1" when the asking user follows this one. */
	public String followStatus;
}
