/*
 * Carries one configured product in one unit: ids, display name and unit text, the class name that
 * LoadingListActivity groups rows under, and a price that the shopping cart multiplies by the sold
 * quantity.
 */
package com.privaria.beauty.activity.carSales.bo;

/**
 * A product the van sells, in one unit (CAR_SALES_PRODUCT_CONF).
 */
public class CarSalesProduct {

	private int productId;
	private int unitId;
	private String name;
	private String unit;
	/**
	 * A new class row starts whenever this differs from the previous product's class, so a class
	 * split by other products shows up twice.
	 */
	private String className;
	/**
	 * The cart uses 0 instead when no product matches a stock row.
	 */
	private double price;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
