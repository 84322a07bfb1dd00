/*
 * Holds one contact row as CarSalesContactsDB reads and writes it: the server's contact id, the
 * store it belongs to, a name and a phone.
 */
package com.privaria.beauty.activity.carSales.bo;

/** A contact (联系人) of a customer store, who receives the van's sale. */
public class CarSalesContact {

	/**
	 * Looked up together with storeId to find one contact; the shopping cart sends it as
	 * contactId.
	 */
	private int contactsId;
	private String storeId;
	private String userName;
	private String phone;

	public int getContactsId() {
		return contactsId;
	}

	public void setContactsId(int contactsId) {
		this.contactsId = contactsId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
