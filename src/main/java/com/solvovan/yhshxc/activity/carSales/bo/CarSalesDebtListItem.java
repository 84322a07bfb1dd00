package com.solvovan.yhshxc.activity.carSales.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * 欠款查询的一条结果: a customer (resultName), the total owed (resultTotalPrice) and each debt with
 * its time and amount (prices as number text).
 */
public class CarSalesDebtListItem {

	private String resultName;
	private String resultTotalPrice;
	private List<Debt> data = new ArrayList<Debt>();

	public String getResultName() {
		return resultName;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}

	public String getResultTotalPrice() {
		return resultTotalPrice;
	}

	public void setResultTotalPrice(String resultTotalPrice) {
		this.resultTotalPrice = resultTotalPrice;
	}

	public List<Debt> getData() {
		return data;
	}

	public void setData(List<Debt> data) {
		this.data = data;
	}

	/** One debt: when, and how much. */
	public static class Debt {

		private String time;
		private String price;

		public Debt(String time, String price) {
			this.time = time;
			this.price = price;
		}

		public String getTime() {
			return time;
		}

		public String getPrice() {
			return price;
		}
	}
}
