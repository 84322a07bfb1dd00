/*
 * Holds one row of the van's stock for one product in one unit, with its quantities as doubles.
 * The management screen and the shopping cart read a row, change a quantity and write the whole
 * row back.
 */
package com.privaria.beauty.activity.carSales.bo;

/**
 * What the van holds of one product in one unit (CAR_SALES_STOCK): the stock, the quantity out of
 * stock and the quantity asked for as replenishment.
 */
public class CarSalesStock {

	/**
	 * Boxed so that a new row can have no id yet; LoadingListActivity sets it from the insert
	 * result before it updates the row.
	 */
	private Integer id;
	private int productId;
	private int unitId;
	private String productName;
	/**
	 * Loading adds to it, while unloading and a sale subtract from it, and stock taking overwrites
	 * it; the cart hides rows at 0 or below.
	 */
	private double stockNum;
	/**
	 * Out-of-stock registration and replenishment overwrite these two values rather than adding to
	 * them.
	 */
	private double stockoutNum;
	private double replenishmentNum;
	private String unit;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getStockNum() {
		return stockNum;
	}

	public void setStockNum(double stockNum) {
		this.stockNum = stockNum;
	}

	public double getStockoutNum() {
		return stockoutNum;
	}

	public void setStockoutNum(double stockoutNum) {
		this.stockoutNum = stockoutNum;
	}

	public double getReplenishmentNum() {
		return replenishmentNum;
	}

	public void setReplenishmentNum(double replenishmentNum) {
		this.replenishmentNum = replenishmentNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
