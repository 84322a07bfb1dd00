/*
 * Reads and writes the cart table through the shared DatabaseHelper. addProduct looks up a line by
 * productId and unitId, then either inserts a new checked line with a number of 1 or adds one to
 * the existing line, so adding only this way keeps at most one line per product and unit.
 * updateCart writes a whole line back by id. findCheckedList and deleteChecked share the condition
 * pitcOn = 1. Every read goes through find, which maps rows to Order3ShoppingCart and closes the
 * cursor.
 */
package com.privaria.beauty.order3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.order3.bo.Order3Product;
import com.privaria.beauty.order3.bo.Order3ShoppingCart;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart (ORDER3_SHOPPING_CART): one line per product and unit.
 */
public class Order3ShoppingCartDB {

	private DatabaseHelper openHelper;

	public Order3ShoppingCartDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public List<Order3ShoppingCart> findAllList() {
		// Returns every line, checked or not, ordered by id.
		return find("select * from " + openHelper.ORDER3_SHOPPING_CART + " order by id", null);
	}

	/** The lines checked for the order. */
	public List<Order3ShoppingCart> findCheckedList() {
		// ShoppingCarActivity.submit sends these lines. deleteChecked uses the same condition, so
		// after success it removes the lines that were sent along with any other checked ones.
		return find("select * from " + openHelper.ORDER3_SHOPPING_CART + " where pitcOn = 1 order by id", null);
	}

	/** One more of product in the cart: a new checked line, or one more on its line. */
	public void addProduct(Order3Product product) {
		List<Order3ShoppingCart> lines = find("select * from " + openHelper.ORDER3_SHOPPING_CART
				+ " where productId = ? and unitId = ?", new String[] { String.valueOf(product.getProductId()),
				String.valueOf(product.getUnitId()) });
		// New line: number 1, subtotal equal to the price, checked, with the product's single
		// promotion id stored as text. For example, a price of 8.0 inserts number 1 and subtotal
		// 8.0.
		if (lines.isEmpty()) {
			Order3ShoppingCart cart = new Order3ShoppingCart();
			cart.setProductId(product.getProductId());
			cart.setProductName(product.getName());
			cart.setUnitId(product.getUnitId());
			cart.setUnit(product.getUnit());
			cart.setPrice(product.getPrice());
			cart.setNumber(1);
			cart.setSubtotal(product.getPrice());
			cart.setPitcOn(1);
			cart.setPromotionIds(String.valueOf(product.getPromotionId()));
			openHelper.insert(openHelper.ORDER3_SHOPPING_CART, values(cart));
		} else {
			// Only the first match is updated. The subtotal is recomputed from the line's stored
			// price, not from the product's current price: at price 8.0, number 2 becomes 3 and
			// the subtotal 24.0. pitcOn is kept, so an unchecked line stays unchecked.
			Order3ShoppingCart cart = lines.get(0);
			cart.setNumber(cart.getNumber() + 1);
			cart.setSubtotal(cart.getPrice() * cart.getNumber());
			updateCart(cart);
		}
	}

	public void updateCart(Order3ShoppingCart cart) {
		// Overwrites every column except id with the values from cart, on the row whose id equals
		// cart.getId().
		openHelper.update(openHelper.ORDER3_SHOPPING_CART, values(cart), "id = ?",
				new String[] { String.valueOf(cart.getId()) });
	}

	/** Removes the lines that were ordered. */
	public void deleteChecked() {
		// Lines with any other pitcOn value stay in the cart.
		openHelper.delete(openHelper.ORDER3_SHOPPING_CART, "pitcOn = 1", null);
	}

	/**
	 * id is left out, so an update never changes the row key.
	 */
	private ContentValues values(Order3ShoppingCart cart) {
		ContentValues cv = new ContentValues();
		cv.put("productId", cart.getProductId());
		cv.put("productName", cart.getProductName());
		cv.put("unitId", cart.getUnitId());
		cv.put("unit", cart.getUnit());
		cv.put("price", cart.getPrice());
		cv.put("number", cart.getNumber());
		cv.put("subtotal", cart.getSubtotal());
		cv.put("pitcOn", cart.getPitcOn());
		cv.put("promotionIds", cart.getPromotionIds());
		cv.put("disAmount", cart.getDisAmount());
		cv.put("discountPrice", cart.getDiscountPrice());
		return cv;
	}

	private List<Order3ShoppingCart> find(String sql, String[] args) {
		List<Order3ShoppingCart> list = new ArrayList<Order3ShoppingCart>();
		Cursor c = openHelper.query(sql, args);
		while (c.moveToNext()) {
			Order3ShoppingCart cart = new Order3ShoppingCart();
			cart.setId(c.getInt(c.getColumnIndex("id")));
			cart.setProductId(c.getInt(c.getColumnIndex("productId")));
			cart.setProductName(c.getString(c.getColumnIndex("productName")));
			cart.setUnitId(c.getInt(c.getColumnIndex("unitId")));
			cart.setUnit(c.getString(c.getColumnIndex("unit")));
			cart.setPrice(c.getDouble(c.getColumnIndex("price")));
			cart.setNumber(c.getDouble(c.getColumnIndex("number")));
			cart.setSubtotal(c.getDouble(c.getColumnIndex("subtotal")));
			cart.setPitcOn(c.getInt(c.getColumnIndex("pitcOn")));
			cart.setPromotionIds(c.getString(c.getColumnIndex("promotionIds")));
			cart.setDisAmount(c.getDouble(c.getColumnIndex("disAmount")));
			cart.setDiscountPrice(c.getDouble(c.getColumnIndex("discountPrice")));
			list.add(cart);
		}
		c.close();
		return list;
	}
}
