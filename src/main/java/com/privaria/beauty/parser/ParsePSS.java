package com.privaria.beauty.parser;

import android.content.Context;

import com.privaria.beauty.order.bo.Inventory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * 进销存 (PSS) configuration of the init answer: which steps of the sale process are checked.
 * Kept as sent, under "pss", for the order modules.
 */
public class ParsePSS {

	private final Context context;

	public ParsePSS(Context context) {
		this.context = context;
	}

	public void pssconfig(String json) throws JSONException {
		Object value = new JSONTokener(json).nextValue();
		new CacheData(context).keep("pss", value.toString());
	}

	/**
	 * The stock list of a store from the answer of UrlPSSInventory: "data" holds one object per
	 * product ("productid", "productname", "reporttime", "inventorycount", "stockcount",
	 * "returnedcount", "totalsales").
	 */
	public List<Inventory> getInventoryList(String json) throws JSONException {
		List<Inventory> list = new ArrayList<Inventory>();
		JSONArray array = new JSONObject(json).optJSONArray("data");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Inventory inventory = new Inventory();
			inventory.setProductId(o.getInt("productid"));
			inventory.setProductName(o.optString("productname"));
			inventory.setReportTime(o.optString("reporttime"));
			inventory.setInventoryCount(o.optLong("inventorycount"));
			inventory.setStockCount(o.optLong("stockcount"));
			inventory.setReturnedCount(o.optLong("returnedcount"));
			inventory.setTotalSales(o.optLong("totalsales"));
			list.add(inventory);
		}
		return list;
	}
}
