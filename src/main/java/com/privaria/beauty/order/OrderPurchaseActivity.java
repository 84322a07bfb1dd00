package com.privaria.beauty.order;

import com.privaria.beauty.utility.UrlInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货: what the store has taken in of each product.
 */
public class OrderPurchaseActivity extends OrderReportActivity {

	@Override
	protected String url() {
		return UrlInfo.UrlPSSInventory(this, storeId);
	}

	@Override
	protected String row(JSONObject o) throws JSONException {
		return o.getString("productname") + "  进货：" + o.getString("stockcount");
	}
}
