/*
 * Turns the order module's server answers into settings, stored rows and objects. parseOrder3
 * first writes the settings through SharedPreferencesForOrder3Util. It then empties and refills
 * the products kept through Order3Util and the promotions kept in Order3PromotionDB. The other two
 * methods each map one JSON object to an Order3Contact or an Order3 without storing anything. A
 * required field that is missing throws JSONException, which ends parseOrder3 with only the rows
 * inserted so far.
 */
package com.privaria.beauty.parser;

import android.content.Context;

import com.privaria.beauty.order3.bo.Order3;
import com.privaria.beauty.order3.bo.Order3Contact;
import com.privaria.beauty.order3.bo.Order3Product;
import com.privaria.beauty.order3.bo.Order3Promotion;
import com.privaria.beauty.order3.db.Order3PromotionDB;
import com.privaria.beauty.order3.util.Order3Util;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order module's answers: init's "order3" section (settings, product tree, promotions), the
 * stores' contacts and the orders found.
 */
public class Order3Parse {

	private Context context;

	public Order3Parse(Context context) {
		this.context = context;
	}

	/**
	 * init's "order3": orgid, storelevel, is_promotion, is_order_user, unable_date, unable_week;
	 * "products" (id, pid, name and, for a product, productid, unitid, unit, price, promotionid) and
	 * "promotions"; both replace what was kept.
	 */
	public void parseOrder3(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		SharedPreferencesForOrder3Util pref = SharedPreferencesForOrder3Util.getInstance(context);
		// A missing orgid, storelevel, is_promotion or is_order_user is stored as "0". A missing
		// unable_date or unable_week becomes "" through optString.
		pref.setOrder3OrgId(o.optString("orgid", "0"));
		pref.setOrder3StoreLevel(o.optString("storelevel", "0"));
		pref.setIsPromotion(o.optString("is_promotion", "0"));
		pref.setIsOrderUser(o.optString("is_order_user", "0"));
		pref.setUnableDate(o.optString("unable_date"));
		pref.setUnableWeek(o.optString("unable_week"));
		Order3Util util = new Order3Util(context);
		// Products are removed before "products" is read, so an answer without that array leaves
		// no products at all.
		util.removeAllProducts();
		JSONArray products = o.optJSONArray("products");
		for (int i = 0; products != null && i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			Order3Product product = new Order3Product();
			// Only id and name are required here. pid, productid, unitid and promotionid fall back
			// to 0 through optInt, and unit falls back to "".
			product.setId(p.getInt("id"));
			product.setPid(p.optInt("pid"));
			product.setName(p.getString("name"));
			product.setProductId(p.optInt("productid"));
			product.setUnitId(p.optInt("unitid"));
			product.setUnit(p.optString("unit"));
			product.setPrice(p.optDouble("price", 0));
			product.setPromotionId(p.optInt("promotionid"));
			util.insertProduct(product);
		}
		Order3PromotionDB db = new Order3PromotionDB(context);
		// Promotions are replaced in the same way: an absent "promotions" array leaves the table
		// empty.
		db.removeAll();
		JSONArray promotions = o.optJSONArray("promotions");
		for (int i = 0; promotions != null && i < promotions.length(); i++) {
			JSONObject p = promotions.getJSONObject(i);
			Order3Promotion pro = new Order3Promotion();
			pro.setPromotionId(p.getInt("promotionid"));
			pro.setOrgId(p.optInt("orgid"));
			pro.setName(p.optString("name"));
			pro.setPreType(p.optInt("pretype"));
			pro.setDisType(p.optInt("distype"));
			pro.setLevel(p.optInt("level"));
			pro.setmCnt(p.optDouble("mcnt", 0));
			pro.setAmount(p.optDouble("amount", 0));
			pro.setDisAmount(p.optDouble("disamount", 0));
			// disrate stays a string and falls back to null, while the other amounts and counts
			// fall back to 0.
			pro.setDisRate(p.optString("disrate", null));
			pro.setsCnt(p.optDouble("scnt", 0));
			pro.setIsDouble(p.optInt("isdouble"));
			db.insertPromotion(pro);
		}
	}

	/** A contact of the "orderUser" list: id, storeid, username, phone, address. */
	public Order3Contact parserContact(JSONObject o) throws JSONException {
		Order3Contact c = new Order3Contact();
		// id, storeid and username are required; a missing phone or address becomes "".
		c.setOrderContactsId(o.getInt("id"));
		c.setStoreId(o.getString("storeid"));
		c.setUserName(o.getString("username"));
		c.setPhone(o.optString("phone"));
		c.setAddress(o.optString("address"));
		return c;
	}

	/** An order found: orderno, storename, ordertime, orderstate, actualamount, shoukuan. */
	public Order3 parserOrder3(JSONObject o) throws JSONException {
		Order3 order = new Order3();
		// orderno is required. Missing amounts become 0, and other missing text fields become "".
		order.setOrderNo(o.getString("orderno"));
		order.setStoreName(o.optString("storename"));
		order.setOrderTime(o.optString("ordertime"));
		order.setOrderState(o.optString("orderstate"));
		order.setActualAmount(o.optDouble("actualamount", 0));
		order.setShouKuan(o.optDouble("shoukuan", 0));
		return order;
	}
}
