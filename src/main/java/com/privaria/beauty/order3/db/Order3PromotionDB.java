/*
 * Keeps the promotions in the ORDER3_PROMOTION table through the shared DatabaseHelper. removeAll
 * followed by one insertPromotion per promotion replaces the whole set, and two finders read it
 * back. Both finders go through find, which builds a new Order3Promotion from each cursor row by
 * column name and closes the cursor, so callers receive separate objects, or an empty list when
 * nothing matches.
 */
package com.privaria.beauty.order3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.order3.bo.Order3Promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotions of the order module (ORDER3_PROMOTION), from init.
 */
public class Order3PromotionDB {

	private DatabaseHelper openHelper;

	public Order3PromotionDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void removeAll() {
		// A null where clause removes every promotion of every org.
		openHelper.delete(openHelper.ORDER3_PROMOTION, null, null);
	}

	/**
	 * Copies each field into its column. Nothing checks for an existing promotionId, so inserting
	 * without removeAll first can store a promotion twice.
	 */
	public void insertPromotion(Order3Promotion p) {
		ContentValues cv = new ContentValues();
		cv.put("promotionId", p.getPromotionId());
		cv.put("orgId", p.getOrgId());
		cv.put("name", p.getName());
		cv.put("preType", p.getPreType());
		cv.put("disType", p.getDisType());
		cv.put("level", p.getLevel());
		cv.put("mCnt", p.getmCnt());
		cv.put("amount", p.getAmount());
		cv.put("disAmount", p.getDisAmount());
		cv.put("disRate", p.getDisRate());
		cv.put("sCnt", p.getsCnt());
		cv.put("isDouble", p.getIsDouble());
		openHelper.insert(openHelper.ORDER3_PROMOTION, cv);
	}

	/** The promotions of org orgId for stores of level level, of one kind (preType) and reward (disType). */
	public List<Order3Promotion> findPromotionByPreType(int orgId, int preType, int disType, int level) {
		// All four values must match exactly. For example, orgId 7, preType 6, disType 2 and level
		// 1 return only rows with those four values, in no stated order, or an empty list.
		return find("select * from " + openHelper.ORDER3_PROMOTION
				+ " where orgId = ? and preType = ? and disType = ? and level = ?", new String[] {
				String.valueOf(orgId), String.valueOf(preType), String.valueOf(disType), String.valueOf(level) });
	}

	public Order3Promotion findPromotionByPromotionId(int promotionId) {
		List<Order3Promotion> list = find("select * from " + openHelper.ORDER3_PROMOTION + " where promotionId = ?",
				new String[] { String.valueOf(promotionId) });
		// Returns null for an unknown id, or the first matching row when the id occurs more than
		// once.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Order3Promotion> find(String sql, String[] args) {
		List<Order3Promotion> list = new ArrayList<Order3Promotion>();
		Cursor c = openHelper.query(sql, args);
		while (c.moveToNext()) {
			Order3Promotion p = new Order3Promotion();
			p.setPromotionId(c.getInt(c.getColumnIndex("promotionId")));
			p.setOrgId(c.getInt(c.getColumnIndex("orgId")));
			p.setName(c.getString(c.getColumnIndex("name")));
			p.setPreType(c.getInt(c.getColumnIndex("preType")));
			p.setDisType(c.getInt(c.getColumnIndex("disType")));
			p.setLevel(c.getInt(c.getColumnIndex("level")));
			p.setmCnt(c.getDouble(c.getColumnIndex("mCnt")));
			p.setAmount(c.getDouble(c.getColumnIndex("amount")));
			p.setDisAmount(c.getDouble(c.getColumnIndex("disAmount")));
			// disRate is read as text, which matches how insertPromotion writes it.
			p.setDisRate(c.getString(c.getColumnIndex("disRate")));
			p.setsCnt(c.getDouble(c.getColumnIndex("sCnt")));
			p.setIsDouble(c.getInt(c.getColumnIndex("isDouble")));
			list.add(p);
		}
		c.close();
		return list;
	}
}
