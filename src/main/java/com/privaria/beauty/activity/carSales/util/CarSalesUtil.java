package com.privaria.beauty.activity.carSales.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.activity.carSales.bo.CarSalesProduct;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The products the van sells (CAR_SALES_PRODUCT_CONF), as queryCarSalesProduct.do gives them. */
public class CarSalesUtil {

	private DatabaseHelper openHelper;

	public CarSalesUtil(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	/** The product in that unit, or null when the van has no such product. */
	public CarSalesProduct product(int productId, int unitId) {
		List<CarSalesProduct> list = find("productId = ? and unitId = ?",
				new String[] { String.valueOf(productId), String.valueOf(unitId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** All products, in the order the server gave them. */
	public List<CarSalesProduct> products() {
		return find(null, null);
	}

	/** Replaces the products with those of the array (productId, unitId, name, unit, className, price). */
	public void saveProducts(JSONArray array) throws JSONException {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete(openHelper.CAR_SALES_PRODUCT_CONF, null, null);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			ContentValues cv = new ContentValues();
			cv.put("productId", o.getInt("productId"));
			cv.put("unitId", o.getInt("unitId"));
			cv.put("name", o.optString("name"));
			cv.put("unit", o.optString("unit"));
			cv.put("className", o.optString("className"));
			cv.put("price", o.optDouble("price", 0));
			db.insert(openHelper.CAR_SALES_PRODUCT_CONF, null, cv);
		}
	}

	private List<CarSalesProduct> find(String where, String[] args) {
		List<CarSalesProduct> list = new ArrayList<CarSalesProduct>();
		Cursor c = openHelper.getReadableDatabase().query(openHelper.CAR_SALES_PRODUCT_CONF,
				new String[] { "productId", "unitId", "name", "unit", "className", "price" }, where, args, null, null,
				"id");
		while (c.moveToNext()) {
			CarSalesProduct p = new CarSalesProduct();
			p.setProductId(c.getInt(0));
			p.setUnitId(c.getInt(1));
			p.setName(c.getString(2));
			p.setUnit(c.getString(3));
			p.setClassName(c.getString(4));
			p.setPrice(c.getDouble(5));
			list.add(p);
		}
		c.close();
		return list;
	}
}
