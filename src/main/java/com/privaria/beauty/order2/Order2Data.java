/*
 * Converts between the server's JSON and the order objects: it parses unit and product controls
 * into ProductConf, stores init's "order2" settings in preferences and its "dict" tables in the
 * local database, and maps OrderDetail and Order2 to and from JSON. Absent keys take the opt*
 * defaults instead of throwing, so a JSONException comes from malformed text or from an element
 * that must be an object and is not. detailObject writes the same {did,name} shape that
 * json2OrderDetail reads back, which lets OrderCreateActivity send a line to its edit screen and
 * take it back unchanged.
 */
package com.privaria.beauty.order2;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.order.bo.ProductConf;
import com.privaria.beauty.order2.bo.Order2;
import com.privaria.beauty.order2.bo.OrderDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The order configuration as the server sends it (JSON) turned into its objects.
 */
public class Order2Data {

	/** 单位控制: {"id":..,"name":..,"type":..,"dicttable":..} */
	public static ProductConf unitCtrlJson2Obj(String json) throws JSONException {
		// The string must hold one JSON object; an absent id or type becomes 0, an absent name "".
		return productConf(new JSONObject(json));
	}

	/** 定量控制: an array of the unit control's objects. */
	public static List<ProductConf> productCtrlJson2Obj(String json) throws JSONException {
		List<ProductConf> list = new ArrayList<ProductConf>();
		// An empty array "[]" gives an empty list; an element that is not an object makes
		// getJSONObject throw, and no list is returned.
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
		// Defaults to null rather than "", so a control without a table can be told apart from one
		// with an empty name.
		conf.setDictTable(o.optString("dicttable", null));
		return conf;
	}

	/**
	 * init's "order2": is_phone_price, price_ctrl ("table|column|title"), unit_ctrl, product_ctrl
	 * and "dict": the dictionary tables they name, table -> rows (did and data_<id> columns).
	 */
	public static void saveConf(Context context, String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		SharedPreferencesForOrder2Util pref = SharedPreferencesForOrder2Util.getInstance(context);
		// When the key is absent the flag is stored as 2; the three control strings fall back to
		// "".
		pref.setIsPhonePrice(o.optInt("is_phone_price", 2));
		pref.setPriceCtrl(o.optString("price_ctrl"));
		pref.setUnitCtrl(o.optString("unit_ctrl"));
		pref.setProductCtrl(o.optString("product_ctrl"));
		JSONObject dict = o.optJSONObject("dict");
		// The preferences above are saved even when "dict" is missing; only the tables are
		// skipped.
		if (dict == null) {
			return;
		}
		DictDB dictDB = new DictDB(context);
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		for (Iterator<String> it = dict.keys(); it.hasNext();) {
			String table = it.next();
			JSONArray rows = dict.getJSONArray(table);
			// Columns are the union of every row's keys in first-seen order, so a key present only
			// in a later row still gets a column: rows {did,data_3} and {did,productid} give did,
			// data_3, productid.
			List<String> columns = new ArrayList<String>();
			for (int i = 0; i < rows.length(); i++) {
				for (Iterator<String> c = rows.getJSONObject(i).keys(); c.hasNext();) {
					String column = c.next();
					if (!columns.contains(column)) {
						columns.add(column);
					}
				}
			}
			// The table is created with all gathered columns before any row is inserted.
			dictDB.createDictTable(table, columns.toArray(new String[columns.size()]));
			for (int i = 0; i < rows.length(); i++) {
				ContentValues cv = new ContentValues();
				JSONObject row = rows.getJSONObject(i);
				for (String column : columns) {
					// A row lacking a column gets "" from optString, so every insert carries the
					// same columns.
					cv.put(column, row.optString(column));
				}
				helper.insert("DICT_" + table, cv);
			}
		}
	}

	public static OrderDetail json2OrderDetail(JSONObject o) throws JSONException {
		OrderDetail d = new OrderDetail();
		// An absent "product" or "unit" object leaves that field null.
		d.setProduct(dictionary(o.optJSONObject("product")));
		d.setProductUnit(dictionary(o.optJSONObject("unit")));
		d.setPrice(o.optDouble("price", 0));
		d.setQuantity(o.optDouble("quantity", 0));
		d.setAmount(o.optDouble("amount", 0));
		d.setRemark(o.optString("remark"));
		return d;
	}

	public static String orderDetail2Json(OrderDetail d) throws JSONException {
		return detailObject(d).toString();
	}

	/**
	 * Shared by orderDetail2Json and order2Json, so a line has one JSON shape whether it is sent
	 * alone or inside an order.
	 */
	private static JSONObject detailObject(OrderDetail d) throws JSONException {
		JSONObject o = new JSONObject().put("price", d.getPrice()).put("quantity", d.getQuantity())
				.put("amount", d.getAmount()).put("remark", d.getRemark());
		// A null product or unit writes no key, which json2OrderDetail reads back as null.
		if (d.getProduct() != null) {
			o.put("product", new JSONObject().put("did", d.getProduct().getDid()).put("name", d.getProduct().getCtrlCol()));
		}
		if (d.getProductUnit() != null) {
			o.put("unit", new JSONObject().put("did", d.getProductUnit().getDid())
					.put("name", d.getProductUnit().getCtrlCol()));
		}
		return o;
	}

	private static Dictionary dictionary(JSONObject o) {
		if (o == null) {
			return null;
		}
		Dictionary d = new Dictionary();
		d.setDid(o.optString("did"));
		d.setCtrlCol(o.optString("name"));
		return d;
	}

	public static String order2Json(Order2 order) throws JSONException {
		JSONArray details = new JSONArray();
		// A null details list gives an empty "details" array rather than an error.
		for (int i = 0; order.getDetails() != null && i < order.getDetails().size(); i++) {
			details.put(detailObject(order.getDetails().get(i)));
		}
		return new JSONObject().put("orderno", order.getOrderNo()).put("storeid", order.getStoreId())
				.put("storename", order.getStoreName()).put("ordertime", order.getOrderTime())
				.put("amount", order.getAmount()).put("details", details).toString();
	}

	/**
	 * Inverse of order2Json; absent strings become "" and an absent amount 0.
	 */
	public static Order2 json2Order2(JSONObject o) throws JSONException {
		Order2 order = new Order2();
		order.setOrderNo(o.optString("orderno"));
		order.setStoreId(o.optString("storeid"));
		order.setStoreName(o.optString("storename"));
		order.setOrderTime(o.optString("ordertime"));
		order.setAmount(o.optDouble("amount", 0));
		List<OrderDetail> details = new ArrayList<OrderDetail>();
		JSONArray array = o.optJSONArray("details");
		// Without a "details" array the order gets an empty list, never null, so callers can loop
		// over getDetails() directly.
		for (int i = 0; array != null && i < array.length(); i++) {
			details.add(json2OrderDetail(array.getJSONObject(i)));
		}
		order.setDetails(details);
		return order;
	}
}
