package com.privaria.beauty.activity.carSales.bo;

/**
 * A unit a product of the car-sales (车销) modules is sold in, with its price.
 */
public class CarSalesProductUnti {

	private int unitId;
	private String unit;
	private double price;

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
