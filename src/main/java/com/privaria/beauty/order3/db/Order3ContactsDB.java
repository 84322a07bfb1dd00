/*
 * Stores and looks up contacts in the ORDER3_CONTACTS table through the shared DatabaseHelper.
 * clearOrderContacts empties the table and insertOrderContants adds one row, so a full refresh is
 * a clear followed by one insert per contact. Both lookups go through find, which builds an
 * Order3Contact from each cursor row by column name and closes the cursor before returning.
 */
package com.privaria.beauty.order3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.order3.bo.Order3Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores' contact persons (ORDER3_CONTACTS), synchronised from the server.
 */
public class Order3ContactsDB {

	private DatabaseHelper openHelper;

	public Order3ContactsDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void clearOrderContacts() {
		// A null where clause deletes every row, for all stores.
		openHelper.delete(openHelper.ORDER3_CONTACTS, null, null);
	}

	/**
	 * Nothing checks for an existing row, so inserting the same contact twice without clearing
	 * leaves two rows.
	 */
	public void insertOrderContants(Order3Contact contact) {
		ContentValues cv = new ContentValues();
		cv.put("orderContactsId", contact.getOrderContactsId());
		cv.put("storeId", contact.getStoreId());
		cv.put("userName", contact.getUserName());
		cv.put("phone", contact.getPhone());
		cv.put("address", contact.getAddress());
		openHelper.insert(openHelper.ORDER3_CONTACTS, cv);
	}

	public List<Order3Contact> findAllOrderContactsByStoreId(String storeId) {
		return find("select * from " + openHelper.ORDER3_CONTACTS + " where storeId = ?",
				new String[] { String.valueOf(storeId) });
	}

	public Order3Contact findOrderContactsByContactsIdAndStoreId(int contactsId, String storeId) {
		List<Order3Contact> list = find("select * from " + openHelper.ORDER3_CONTACTS
				+ " where orderContactsId = ? and storeId = ?", new String[] { String.valueOf(contactsId),
				String.valueOf(storeId) });
		// Returns null when nothing matches. When rows are duplicated, it returns the first one
		// the query yields.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Order3Contact> find(String sql, String[] args) {
		List<Order3Contact> list = new ArrayList<Order3Contact>();
		// The list is empty when the cursor has no rows; it is never null.
		Cursor c = openHelper.query(sql, args);
		while (c.moveToNext()) {
			Order3Contact o = new Order3Contact();
			o.setOrderContactsId(c.getInt(c.getColumnIndex("orderContactsId")));
			o.setStoreId(c.getString(c.getColumnIndex("storeId")));
			o.setUserName(c.getString(c.getColumnIndex("userName")));
			o.setPhone(c.getString(c.getColumnIndex("phone")));
			o.setAddress(c.getString(c.getColumnIndex("address")));
			list.add(o);
		}
		c.close();
		return list;
	}
}
