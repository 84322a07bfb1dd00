/*
 * Stores and reads customer store contacts in one table through the shared DatabaseHelper
 * instance. Each insert appends a row with no duplicate check, and clearing deletes every row, so
 * a full refresh is a clear followed by inserts. Both finders go through one private query, which
 * returns rows ordered by the table's id column.
 */
package com.privaria.beauty.activity.carSales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.activity.carSales.bo.CarSalesContact;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/** The customer stores' contacts (CAR_SALES_CONTACTS), as the contact sync brings them. */
public class CarSalesContactsDB {

	private DatabaseHelper openHelper;

	public CarSalesContactsDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertCarSalesContact(CarSalesContact contact) {
		ContentValues cv = new ContentValues();
		cv.put("contactsId", contact.getContactsId());
		cv.put("storeId", contact.getStoreId());
		cv.put("userName", contact.getUserName());
		cv.put("phone", contact.getPhone());
		openHelper.getWritableDatabase().insert(openHelper.CAR_SALES_CONTACTS, null, cv);
	}

	public void clearCarSalesContacts() {
		openHelper.getWritableDatabase().delete(openHelper.CAR_SALES_CONTACTS, null, null);
	}

	public List<CarSalesContact> findAllCarSalesContactsByStoreId(String storeId) {
		// String.valueOf turns a null storeId into the text "null", which is then matched like any
		// other value.
		return find("storeId = ?", new String[] { String.valueOf(storeId) });
	}

	/** The contact, or null. */
	public CarSalesContact findCarSalesContactByContactsIdAndStoreId(int contactsId, String storeId) {
		List<CarSalesContact> list = find("contactsId = ? and storeId = ?",
				new String[] { String.valueOf(contactsId), String.valueOf(storeId) });
		// If the pair occurs more than once, the row with the lowest id is returned, because find
		// sorts by id ascending.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<CarSalesContact> find(String where, String[] args) {
		List<CarSalesContact> list = new ArrayList<CarSalesContact>();
		// Sorts by the id column, which is used only for ordering and is not read back into the
		// contact.
		Cursor c = openHelper.getReadableDatabase().query(openHelper.CAR_SALES_CONTACTS,
				new String[] { "contactsId", "storeId", "userName", "phone" }, where, args, null, null, "id");
		while (c.moveToNext()) {
			CarSalesContact contact = new CarSalesContact();
			contact.setContactsId(c.getInt(0));
			contact.setStoreId(c.getString(1));
			contact.setUserName(c.getString(2));
			contact.setPhone(c.getString(3));
			list.add(contact);
		}
		c.close();
		return list;
	}
}
