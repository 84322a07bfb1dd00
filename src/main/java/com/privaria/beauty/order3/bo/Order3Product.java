package com.privaria.beauty.order3.bo;

import com.privaria.beauty.order3.zhy.tree.bean.TreeNodeId;
import com.privaria.beauty.order3.zhy.tree.bean.TreeNodeLabel;
import com.privaria.beauty.order3.zhy.tree.bean.TreeNodePid;

/**
 * A product of the order (订单3) modules: its dictionary id and name. In the product tree
 * (ORDER3_PRODUCT_CONF) a node is a product class (productId 0) or a product in one unit, under
 * its class (pid).
 */
public class Order3Product {

	@TreeNodeId
	private int id;
	@TreeNodePid
	private int pid;
	private int productId;
	@TreeNodeLabel
	private String name;
	private int unitId;
	private String unit;
	private double price;
	private int promotionId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public int getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}
}
