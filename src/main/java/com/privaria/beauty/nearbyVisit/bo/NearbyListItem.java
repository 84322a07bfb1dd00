package com.privaria.beauty.nearbyVisit.bo;

/**
 * 周边的一家店: a row of the nearby list (tag_1 name, tag_2 address, tag_3 distance, tag_4
 * contacts) and the store's data as the server sent it (storeInfo, a JSON array), which its detail
 * screen reads.
 */
public class NearbyListItem {

	private String tag_1, tag_2, tag_3, tag_4;
	private String storeInfo;

	public String getTag_1() {
		return tag_1;
	}

	public void setTag_1(String tag_1) {
		this.tag_1 = tag_1;
	}

	public String getTag_2() {
		return tag_2;
	}

	public void setTag_2(String tag_2) {
		this.tag_2 = tag_2;
	}

	public String getTag_3() {
		return tag_3;
	}

	public void setTag_3(String tag_3) {
		this.tag_3 = tag_3;
	}

	public String getTag_4() {
		return tag_4;
	}

	public void setTag_4(String tag_4) {
		this.tag_4 = tag_4;
	}

	public String getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(String storeInfo) {
		this.storeInfo = storeInfo;
	}
}
