package com.privaria.beauty.order2;

import com.privaria.beauty.order.bo.ProductConf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The order configuration as the server sends it (JSON) turned into its objects.
 */
public class Order2Data {

	/** 单位控制: {"id":..,"name":..,"type":..,"dicttable":..} */
	public static ProductConf unitCtrlJson2Obj(String json) throws JSONException {
		return productConf(new JSONObject(json));
	}

	/** 定量控制: an array of the unit control's objects. */
	public static List<ProductConf> productCtrlJson2Obj(String json) throws JSONException {
		List<ProductConf> list = new ArrayList<ProductConf>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			list.add(productConf(array.getJSONObject(i)));
		}
		return list;
	}

	private static ProductConf productConf(JSONObject o) throws JSONException {
		ProductConf conf = new ProductConf();
		conf.setId(o.optInt("id"));
		conf.setName(o.optString("name"));
		conf.setType(o.optInt("type"));
		conf.setDictTable(o.optString("dicttable", null));
		return conf;
	}
}
