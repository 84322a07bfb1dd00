/*
 * Identifies a chosen product by productId and unitId. number is carried along but ignored by
 * equals and hashCode, so two entries for the same product and unit with different numbers are
 * equal.
 */
package com.privaria.beauty.order3.bo;

/**
 * A product chosen in the shopping cart: one per product and unit.
 */
public class Order3ProductCtrl {

	private int productId;
	private int unitId;
	private double number;

	public Order3ProductCtrl(int productId, int unitId, double number) {
		this.productId = productId;
		this.unitId = unitId;
		this.number = number;
	}

	public int getProductId() {
		return productId;
	}

	public int getUnitId() {
		return unitId;
	}

	public double getNumber() {
		return number;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Order3ProductCtrl && ((Order3ProductCtrl) o).productId == productId
				&& ((Order3ProductCtrl) o).unitId == unitId;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, for example productId 2 and unitId 3 give 2*31+3 =
		// 65, so equal objects always hash alike.
		return productId * 31 + unitId;
	}
}
