/*
 * Keeps the menu pictures of the STYLE table. insertStyle adds rows and removeAll clears the
 * table. Both readers go through find, which adds an optional where clause and sorts by id.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业样式 (table STYLE): the pictures of the company's menus.
 */
public class StyleDB {

	private DatabaseHelper openHelper;

	public StyleDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertStyle(Style style) {
		ContentValues cv = new ContentValues();
		cv.put("type", style.getType());
		cv.put("menuId", style.getMenuId());
		cv.put("imgName", style.getImgName());
		cv.put("imgUrl", style.getImgUrl());
		openHelper.insert(openHelper.STYLE, cv);
	}

	public void removeAll() {
		openHelper.delete(openHelper.STYLE, null, null);
	}

	public List<Style> findAllStyle() {
		// A null clause makes find omit the where and pass null arguments.
		return find(null, null);
	}

	/** The picture of a menu, or null. */
	public Style findStyle(int type, int menuId) {
		// The first row in id order wins; no match gives null.
		List<Style> list = find("type=? and menuId=?", new String[] { String.valueOf(type), String.valueOf(menuId) });
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Style> find(String where, String[] args) {
		List<Style> list = new ArrayList<Style>();
		Cursor cursor = openHelper.query("select id,type,menuId,imgName,imgUrl from " + openHelper.STYLE
				+ (where == null ? "" : " where " + where) + " order by id", args);
		while (cursor.moveToNext()) {
			Style style = new Style();
			style.setId(cursor.getInt(0));
			style.setType(cursor.getInt(1));
			style.setMenuId(cursor.getInt(2));
			style.setImgName(cursor.getString(3));
			style.setImgUrl(cursor.getString(4));
			list.add(style);
		}
		cursor.close();
		return list;
	}
}
