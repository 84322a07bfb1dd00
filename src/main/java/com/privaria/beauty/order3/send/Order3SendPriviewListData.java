package com.privaria.beauty.order3.send;

/**
 * A line of a delivery slip: a product, its unit and how many, over the orders sent.
 */
public class Order3SendPriviewListData {

	private String name;
	private String unit;
	private double number;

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

	public double getNumber() {
		return number;
	}

	public void setNumber(double number) {
		this.number = number;
	}
}

