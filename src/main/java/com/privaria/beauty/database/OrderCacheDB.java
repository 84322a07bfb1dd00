/*
 * Keeps the lines of orders being made in the ORDER_CACHE table, grouped by store. saveOrderCache
 * inserts a line whose id is 0 and otherwise updates the row with that id. Both finders go through
 * find, which maps each row by column name. removeOrderCacheByStoreId clears a store's lines.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.order.bo.OrderCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the orders being made (ORDER_CACHE), per store.
 */
public class OrderCacheDB {

	private DatabaseHelper openHelper;

	public OrderCacheDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public List<OrderCache> findOrderCacheByStoreId(String storeId) {
		// Lines come back in id order.
		return find("select * from " + openHelper.ORDER_CACHE + " where storeId = ? order by id",
				new String[] { String.valueOf(storeId) });
	}

	public OrderCache findOrderCacheById(int id) {
		List<OrderCache> list = find("select * from " + openHelper.ORDER_CACHE + " where id = ?",
				new String[] { String.valueOf(id) });
		// An id with no row gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	/** Inserts the line, or updates it when it has an id. */
	public void saveOrderCache(OrderCache cache) {
		ContentValues cv = new ContentValues();
		cv.put("storeId", cache.getStoreId());
		cv.put("orderProductId", cache.getOrderProductId());
		cv.put("orderProductName", cache.getOrderProductName());
		cv.put("orderQuantity", cache.getOrderQuantity());
		cv.put("unitPrice", cache.getUnitPrice());
		cv.put("totalPrice", cache.getTotalPrice());
		// The row id from insert is not copied back, so the object keeps id 0 and saving it again
		// inserts a second line.
		if (cache.getId() == 0) {
			openHelper.insert(openHelper.ORDER_CACHE, cv);
		} else {
			// All six value columns are rewritten; an id that matches no row changes nothing.
			openHelper.update(openHelper.ORDER_CACHE, cv, "id = ?", new String[] { String.valueOf(cache.getId()) });
		}
	}

	public void removeOrderCacheByStoreId(String storeId) {
		openHelper.delete(openHelper.ORDER_CACHE, "storeId = ?", new String[] { String.valueOf(storeId) });
	}

	private List<OrderCache> find(String sql, String[] args) {
		List<OrderCache> list = new ArrayList<OrderCache>();
		Cursor c = openHelper.query(sql, args);
		while (c.moveToNext()) {
			OrderCache o = new OrderCache();
			// The query uses select *, so columns are looked up by name and the table's column
			// order does not matter; a column missing from the table gives index -1, and the
			// getter then throws.
			o.setId(c.getInt(c.getColumnIndex("id")));
			o.setStoreId(c.getString(c.getColumnIndex("storeId")));
			o.setOrderProductId(c.getInt(c.getColumnIndex("orderProductId")));
			o.setOrderProductName(c.getString(c.getColumnIndex("orderProductName")));
			o.setOrderQuantity(c.getInt(c.getColumnIndex("orderQuantity")));
			o.setUnitPrice(c.getString(c.getColumnIndex("unitPrice")));
			o.setTotalPrice(c.getString(c.getColumnIndex("totalPrice")));
			list.add(o);
		}
		c.close();
		return list;
	}
}
