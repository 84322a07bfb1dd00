/*
 * One line of the order being built for a store, as stored in the order cache.
 * CreateOrderDetailActivity fills it in and saves it, and CreateOrderActivity lists, totals and
 * sends the lines.
 */
package com.privaria.beauty.order.bo;

/**
 * A line of the order being made for a store (ORDER_CACHE): product, quantity, unit price and total.
 */
public class OrderCache {

	/**
	 * The cache row's key. The detail screen receives it as the "id" extra, as a string, to load a
	 * line for editing.
	 */
	private int id;
	private String storeId;
	/**
	 * Stays 0 until a product is chosen; the detail screen refuses to save a line with 0 here.
	 */
	private int orderProductId;
	private String orderProductName;
	private int orderQuantity;
	/**
	 * Prices stay strings as typed, for example "12.50". totalPrice is derived from quantity and
	 * unit price by OrderCalculate.computeMultiply.
	 */
	private String unitPrice;
	private String totalPrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public int getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(int orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getOrderProductName() {
		return orderProductName;
	}

	public void setOrderProductName(String orderProductName) {
		this.orderProductName = orderProductName;
	}

	public int getOrderQuantity() {
		return orderQuantity;
	}

	public void setOrderQuantity(int orderQuantity) {
		this.orderQuantity = orderQuantity;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}

