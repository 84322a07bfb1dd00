/*
 * Holds one contact row as a plain bean. Order3ContactsDB copies each field to a column of the
 * same name and builds an instance back from every row it reads.
 */
package com.privaria.beauty.order3.bo;

/**
 * A contact person of a store (ORDER3_CONTACTS), synchronised from the server.
 */
public class Order3Contact {

	/**
	 * Lookups in Order3ContactsDB match this id together with storeId, so the same id may appear
	 * under different stores.
	 */
	private int orderContactsId;
	private String storeId;
	private String userName;
	private String phone;
	private String address;

	public int getOrderContactsId() {
		return orderContactsId;
	}

	public void setOrderContactsId(int orderContactsId) {
		this.orderContactsId = orderContactsId;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}

