package com.privaria.beauty.order3.bo;

/**
 * A product of the order (订单3) modules: its dictionary id and name.
 */
public class Order3Product {

	private int productId;
	private String name;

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
}
