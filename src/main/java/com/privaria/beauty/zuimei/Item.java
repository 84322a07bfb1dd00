package com.privaria.beauty.zuimei;

/** One row of the "more"/"me" and gold menus: title, a note, icon, its id and a count of news. */
public class Item {

	private final String name;
	private final String version;
	private final int resId;
	private final long flag;
	private int messageNum;

	public Item(String name, String version, int resId, long flag, int messageNum) {
		this.name = name;
		this.version = version;
		this.resId = resId;
		this.flag = flag;
		this.messageNum = messageNum;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public int getResId() {
		return resId;
	}

	public long getFlag() {
		return flag;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}
}
