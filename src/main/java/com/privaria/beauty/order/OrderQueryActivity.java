/*
 * Lists a store's orders, one row per entry.
 */
package com.privaria.beauty.order;

import com.privaria.beauty.utility.UrlInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询: the store's orders.
 */
public class OrderQueryActivity extends OrderReportActivity {

	@Override
	protected String url() {
		return UrlInfo.urlOrderQuery(this, storeId);
	}

	@Override
	protected String row(JSONObject o) throws JSONException {
		// A row reads as the order number, the order time, then "合计：" and the total.
		return o.getString("orderno") + "  " + o.getString("ordertime") + "  合计：" + o.getString("total");
	}
}
