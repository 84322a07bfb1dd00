/*
 * Reuses the sale statistics screen with its own title, query address and row text, showing each
 * store's sold amount and its debt.
 */
package com.privaria.beauty.activity.carSales.statistics;

import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;

import org.json.JSONObject;

/** 欠款统计: what each customer store still owes of the van's sales (queryCarSalesDebt.do). */
public class CarSalesDebtStatisticsActivity extends CarSalesSaleStatisticsActivity {

	@Override
	protected String title() {
		return "欠款统计";
	}

	@Override
	protected String url() {
		return UrlInfo.queryCarSalesDebtInfo(this);
	}

	@Override
	protected String row(JSONObject o) {
		// For a missing key, optDouble yields NaN, and that NaN is what formatDouble then
		// receives.
		return o.optString("storeName") + "  销售¥" + PublicUtils.formatDouble(o.optDouble("amount")) + "  欠款¥"
				+ PublicUtils.formatDouble(o.optDouble("debt"));
	}
}
