package com.privaria.beauty.zuimei;

import android.graphics.Bitmap;

/**
 * Holds one contact's ID, name, number and photo. The fields are public, so the getters add
 * nothing beyond direct access.
 */
final class ContactInfo {

	public long mContactsID;//联系人号码的ID
	public String mContactsName;//联系人名字
	public String mContactsNumber;//联系人号码
	public Bitmap mContactsPhonto;//联系人头像
	
	/**
	 * @return the 联系人号码的ID
	 */
	public long getmContactsID() {
		return this.mContactsID;
	}
	
	/**
	 * @return the 联系人名字
	 */
	public String getmContactsName() {
		return this.mContactsName;
	}
	
	/**
	 * @return the 联系人号码
	 */
	public String getmContactsNumber() {
		return this.mContactsNumber;
	}
	
	/**
	 * @return the 联系人头像
	 */
	public Bitmap getmContactsPhonto() {
		return this.mContactsPhonto;
	}
}
