package com.privaria.beauty.order;

import com.privaria.beauty.utility.UrlInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货: what the store has sent back of each product.
 */
public class OrderReturnedListActivity extends OrderReportActivity {

	@Override
	protected String url() {
		return UrlInfo.UrlPSSInventory(this, storeId);
	}

	@Override
	protected String row(JSONObject o) throws JSONException {
		return o.getString("productname") + "  退货：" + o.getString("returnedcount");
	}
}
