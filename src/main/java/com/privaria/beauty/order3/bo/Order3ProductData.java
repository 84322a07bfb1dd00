/*
 * Holds one product line of a sent order as a plain bean: product and unit ids, unit name, product
 * name, quantity, actual amount and promotion id, with no checks or derived values.
 */
package com.privaria.beauty.order3.bo;

/**
 * A product line of a sent order; a promotion line (gift or reduction) names its promotion.
 */
public class Order3ProductData {

	private int productId;
	private int unitId;
	private String productUnit;
	private String name;
	/**
	 * orderCount and actualAmount are doubles, so fractional quantities and amounts are kept
	 * exactly as they are set.
	 */
	private double orderCount;
	private double actualAmount;
	/**
	 * promotionId stays 0 when it is never set.
	 */
	private int promotionId;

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

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(double orderCount) {
		this.orderCount = orderCount;
	}

	public double getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(double actualAmount) {
		this.actualAmount = actualAmount;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}
}

