package com.privaria.beauty.activity.carSales.bo;

/**
 * A van document (车销单) as queryLoadingInfo.do lists it: a loading, with the products loaded
 * (products, a JSON array of productId, unitId, productName, unit, count).
 */
public class CarSales {

	private String carSalesNo;
	private String createTime;
	private String storeName;
	private String count;
	private String products;

	public String getCarSalesNo() {
		return carSalesNo;
	}

	public void setCarSalesNo(String carSalesNo) {
		this.carSalesNo = carSalesNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}
}
