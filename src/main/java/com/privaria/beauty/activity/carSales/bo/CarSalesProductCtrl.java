package com.privaria.beauty.activity.carSales.bo;

/**
 * A row of the van's product tree: a product class (label only) or a product in a unit, with the
 * quantities entered for it on the van screens (装车, 卸车, 缺货, 补货) and the stock counted (盘点).
 */
public class CarSalesProductCtrl {

	private int productId;
	private int unitId;
	private String label;
	private String loadingCount;
	private String unLoadingCount;
	private String outCount;
	private String replenishmentCount;
	private String inverty;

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLoadingCount() {
		return loadingCount;
	}

	public void setLoadingCount(String loadingCount) {
		this.loadingCount = loadingCount;
	}

	public String getUnLoadingCount() {
		return unLoadingCount;
	}

	public void setUnLoadingCount(String unLoadingCount) {
		this.unLoadingCount = unLoadingCount;
	}

	public String getOutCount() {
		return outCount;
	}

	public void setOutCount(String outCount) {
		this.outCount = outCount;
	}

	public String getReplenishmentCount() {
		return replenishmentCount;
	}

	public void setReplenishmentCount(String replenishmentCount) {
		this.replenishmentCount = replenishmentCount;
	}

	public String getInverty() {
		return inverty;
	}

	public void setInverty(String inverty) {
		this.inverty = inverty;
	}
}
