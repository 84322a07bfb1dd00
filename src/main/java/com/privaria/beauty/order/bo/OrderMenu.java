package com.privaria.beauty.order.bo;

/**
 * A tile of the order menu: its type (1 create order, 2 order search, 3 stock report, 4 sales report, 5 returns, 6 stock control), name, count and the hours it can be used.
 */
public class OrderMenu {

	private int type;
	private String orderMenuName;
	private int number;
	private String effectiveDate;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrderMenuName() {
		return orderMenuName;
	}

	public void setOrderMenuName(String orderMenuName) {
		this.orderMenuName = orderMenuName;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
}

