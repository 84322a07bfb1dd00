/*
 * Starts the statistics screens from the Context given at construction. Stock-in and stock-out
 * share one activity and differ only by the "stock" extra, set to "in" or "out". Sales and debt
 * each open their own activity with no extras.
 */
package com.privaria.beauty.activity.carSales.statistics;

import android.content.Context;
import android.content.Intent;

public class CarSalesSaleStatistics {

	private Context context;

	public CarSalesSaleStatistics(Context context) {
		this.context = context;
	}

	/**
	 * 打开进货统计
	 */
	public void stockStatistics() {
		Intent stockIntent = new Intent(context,
				CarSalesStockNewStatisticsActivity.class);
		// The receiving activity reads this value to choose its query and its column layout.
		stockIntent.putExtra("stock","in");
		context.startActivity(stockIntent);
	}

	/**
	 * 打开销售统计
	 */
	public void salesStatistics() {
		Intent salesIntent = new Intent(context,
				CarSalesSaleStatisticsActivity.class);
		context.startActivity(salesIntent);
	}

	/**
	 * 打开缺货统计
	 */
	public void stockOutStatistics() {
		Intent stockoutIntent = new Intent(context,
				CarSalesStockNewStatisticsActivity.class);
		stockoutIntent.putExtra("stock", "out");
		context.startActivity(stockoutIntent);
	}

	/**
	 * 打开欠款统计
	 */
	public void debtStatistics() {
		Intent debtIntent = new Intent(context,
				CarSalesDebtStatisticsActivity.class);
		context.startActivity(debtIntent);
	}
}
