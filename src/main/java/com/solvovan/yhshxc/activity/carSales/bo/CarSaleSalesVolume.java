package com.solvovan.yhshxc.activity.carSales.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * 销量统计的一行: its cells in column order (product class names ..., the price last); the title
 * row holds the column names.
 */
public class CarSaleSalesVolume {

	private List<String> productClass = new ArrayList<String>();

	public List<String> getProductClass() {
		return productClass;
	}

	public void setProductClass(List<String> productClass) {
		this.productClass = productClass;
	}
}
