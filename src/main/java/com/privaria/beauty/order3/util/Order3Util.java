/*
 * Stores the order module's product tree in table ORDER3_PRODUCT_CONF, reads it back, and lists
 * the user's stores from ORG_STORE. removeAllProducts empties the table so a new tree can be
 * written row by row with insertProduct. Reads go through find, which turns each cursor row into
 * an Order3Product.
 */
package com.privaria.beauty.order3.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.order3.bo.Order3Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The product tree of the order module (ORDER3_PRODUCT_CONF, from init) and the stores one can order
 * for.
 */
public class Order3Util {

	private DatabaseHelper openHelper;

	public Order3Util(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void removeAllProducts() {
		// A null where clause deletes every row, product classes and products alike.
		openHelper.delete(openHelper.ORDER3_PRODUCT_CONF, null, null);
	}

	public void insertProduct(Order3Product p) {
		ContentValues cv = new ContentValues();
		// The tree node's own id goes to nodeId and its parent to pid; find reads them back in
		// that pairing, so the column names here and there must stay in step.
		cv.put("nodeId", p.getId());
		cv.put("pid", p.getPid());
		cv.put("productId", p.getProductId());
		cv.put("name", p.getName());
		cv.put("unitId", p.getUnitId());
		cv.put("unit", p.getUnit());
		cv.put("price", p.getPrice());
		cv.put("promotionId", p.getPromotionId());
		openHelper.insert(openHelper.ORDER3_PRODUCT_CONF, cv);
	}

	/** All nodes of the tree: product classes and products. */
	public List<Order3Product> products() {
		// Sorted by the table's id column, not by nodeId.
		return find("select * from " + openHelper.ORDER3_PRODUCT_CONF + " order by id", null);
	}

	/** Product productId in unit unitId, or null. */
	public Order3Product product(int productId, int unitId) {
		List<Order3Product> list = find("select * from " + openHelper.ORDER3_PRODUCT_CONF
				+ " where productId = ? and unitId = ?", new String[] { String.valueOf(productId),
				String.valueOf(unitId) });
		// The query has no order by, so when several rows share productId and unitId, the first
		// row it yields is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The user's stores (ORG_STORE) as a choice list: did the store id, ctrlCol its name. */
	public List<Dictionary> stores() {
		List<Dictionary> list = new ArrayList<Dictionary>();
		// Column 0 is storeId and column 1 is storeName, matching the positional reads in the
		// loop.
		Cursor c = openHelper.query("select storeId, storeName from " + openHelper.ORG_STORE_TABLE
				+ " order by storeId", null);
		while (c.moveToNext()) {
			Dictionary d = new Dictionary();
			d.setDid(c.getString(0));
			d.setCtrlCol(c.getString(1));
			list.add(d);
		}
		c.close();
		return list;
	}

	private List<Order3Product> find(String sql, String[] args) {
		List<Order3Product> list = new ArrayList<Order3Product>();
		Cursor c = openHelper.query(sql, args);
		while (c.moveToNext()) {
			Order3Product p = new Order3Product();
			// Columns are looked up by name, so the select may list them in any order, but it must
			// include all eight.
			p.setId(c.getInt(c.getColumnIndex("nodeId")));
			p.setPid(c.getInt(c.getColumnIndex("pid")));
			p.setProductId(c.getInt(c.getColumnIndex("productId")));
			p.setName(c.getString(c.getColumnIndex("name")));
			p.setUnitId(c.getInt(c.getColumnIndex("unitId")));
			p.setUnit(c.getString(c.getColumnIndex("unit")));
			p.setPrice(c.getDouble(c.getColumnIndex("price")));
			p.setPromotionId(c.getInt(c.getColumnIndex("promotionId")));
			list.add(p);
		}
		c.close();
		return list;
	}
}
