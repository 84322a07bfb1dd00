/*
 * Lists what the store has sold of each product, one row per product.
 */
package com.privaria.beauty.order;

import com.privaria.beauty.utility.UrlInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销量: what the store has sold of each product.
 */
public class OrderSalePreviewActivity extends OrderReportActivity {

	@Override
	protected String url() {
		return UrlInfo.UrlPSSInventory(this, storeId);
	}

	@Override
	protected String row(JSONObject o) throws JSONException {
		// A row reads as the product name, then "销量：" and the totalsales value.
		return o.getString("productname") + "  销量：" + o.getString("totalsales");
	}
}
