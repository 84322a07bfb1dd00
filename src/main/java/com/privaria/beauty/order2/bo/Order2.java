/*
 * Holds one order as it is sent and found. Order2Data.json2Order2 and OrderCreateActivity.submit
 * fill it, and order2Json reads it back; nothing is checked, so strings stay null and amount 0
 * until set. setDetails keeps the list it is given, not a copy.
 */
package com.privaria.beauty.order2.bo;

/**
 * An order (订单2) as sent and found: its number, store, time, amount and lines.
 */
public class Order2 {

	private String orderNo;
	private String storeId;
	private String storeName;
	private String orderTime;
	private double amount;
	/**
	 * Null until set; json2Order2 always sets a list, possibly empty.
	 */
	private java.util.List<OrderDetail> details;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public java.util.List<OrderDetail> getDetails() {
		return details;
	}

	public void setDetails(java.util.List<OrderDetail> details) {
		this.details = details;
	}
}

