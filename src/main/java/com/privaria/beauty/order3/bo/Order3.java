/*
 * Holds one order as a plain bean: number, store name, time, state, the actual amount and
 * shouKuan. It has getters and setters only, with no checks. Unset strings stay null and unset
 * amounts stay 0.0.
 */
package com.privaria.beauty.order3.bo;

/**
 * An order as the server's search answers it.
 */
public class Order3 {

	private String orderNo;
	private String storeName;
	private String orderTime;
	private String orderState;
	/**
	 * Both amounts are doubles, so fractional values such as 120.5 are kept as given.
	 */
	private double actualAmount;
	private double shouKuan;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public double getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(double actualAmount) {
		this.actualAmount = actualAmount;
	}

	public double getShouKuan() {
		return shouKuan;
	}

	public void setShouKuan(double shouKuan) {
		this.shouKuan = shouKuan;
	}
}

