/*
 * Holds one product's stock figures for a store: the last count, goods received, goods returned
 * and sales, plus the report time. It only stores values through getters and setters. Counts are
 * long and default to 0.
 */
package com.privaria.beauty.order.bo;

/**
 * 库存: the stock figures of one product in a store, as the server reports them.
 */
public class Inventory {

	private int productId;
	private String productName;
	/**
	 * Kept as the string it arrived as; nothing here parses it.
	 */
	private String reportTime;
	private long inventoryCount;
	private long stockCount;
	private long returnedCount;
	private long totalSales;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	/** 上次盘点 */
	public long getInventoryCount() {
		return inventoryCount;
	}

	public void setInventoryCount(long inventoryCount) {
		this.inventoryCount = inventoryCount;
	}

	/** 进货 */
	public long getStockCount() {
		return stockCount;
	}

	public void setStockCount(long stockCount) {
		this.stockCount = stockCount;
	}

	/** 退货 */
	public long getReturnedCount() {
		return returnedCount;
	}

	public void setReturnedCount(long returnedCount) {
		this.returnedCount = returnedCount;
	}

	/** 销量 */
	public long getTotalSales() {
		return totalSales;
	}

	public void setTotalSales(long totalSales) {
		this.totalSales = totalSales;
	}
}
