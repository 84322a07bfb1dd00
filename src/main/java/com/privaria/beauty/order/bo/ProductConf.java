package com.privaria.beauty.order.bo;

/**
 * 产品配置项 of the order modules: a control of an order line (unit, quantity, ...) and the dictionary it offers.
 */
public class ProductConf {

	private int id;
	private String name;
	private int type;
	private String dictTable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDictTable() {
		return dictTable;
	}

	public void setDictTable(String dictTable) {
		this.dictTable = dictTable;
	}
}
