/*
 * Stores and reads main-menu rows in MAIN_MENU. insertMenu writes one row, and the finders share
 * one query helper that maps each row to a Menu. Every read is ordered by phoneSerialNo, then by
 * id. Single-menu lookups return the first row in that order, or null.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单 (table MAIN_MENU), in the company's order (phoneSerialNo).
 */
public class MainMenuDB {

	/**
	 * The column order here must match the index order that find reads.
	 */
	private static final String COLUMNS = "id,menuId,type,name,moduleType,baseTime,phoneUsableTime,submitTime,phoneSerialNo,isNoWait,updateNote";
	private DatabaseHelper openHelper;

	public MainMenuDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertMenu(Menu menu) {
		ContentValues cv = new ContentValues();
		cv.put("menuId", menu.getMenuId());
		cv.put("type", menu.getType());
		cv.put("name", menu.getName());
		cv.put("moduleType", menu.getModuleType());
		cv.put("baseTime", menu.getBaseTime());
		cv.put("phoneUsableTime", menu.getPhoneUsableTime());
		cv.put("submitTime", menu.getSubmitTime());
		cv.put("phoneSerialNo", menu.getPhoneSerialNo());
		cv.put("isNoWait", menu.getIsNoWait());
		cv.put("updateNote", menu.getUpdateNote());
		openHelper.insert(openHelper.MAIN_MENU_TABLE, cv);
	}

	public List<Menu> findAllMenuList() {
		return find(null, null);
	}

	/** The menus whose configuration can be synchronised on their own (all but the fixed ones). */
	public List<Menu> findAllSyncMenuList() {
		return find("type in(1,3,7,13,14)", null);
	}

	/** The first menu of this type, or null. */
	public Menu findMenuListByMenuType(int type) {
		List<Menu> list = find("type=?", new String[] { String.valueOf(type) });
		// Several menus may share a type; the one with the lowest phoneSerialNo, then the lowest
		// id, is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	public Menu findMenuListByMenuId(int menuId) {
		List<Menu> list = find("menuId=?", new String[] { String.valueOf(menuId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Deletes every row with this menuId, not only the first one found.
	 */
	public void removeMenu(String menuId) {
		openHelper.delete(openHelper.MAIN_MENU_TABLE, "menuId=?", new String[] { menuId });
	}

	public void removeAllMenu() {
		openHelper.delete(openHelper.MAIN_MENU_TABLE, null, null);
	}

	private List<Menu> find(String where, String[] args) {
		List<Menu> list = new ArrayList<Menu>();
		// With a null where the query has no filter, and args must then be null. Otherwise the ?
		// placeholders in where must match args one to one.
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.MAIN_MENU_TABLE
				+ (where == null ? "" : " where " + where) + " order by phoneSerialNo, id", args);
		// Each pass maps one row. i walks the columns in COLUMNS order and is bumped after every
		// read, including the reads of nullable columns.
		while (cursor.moveToNext()) {
			int i = 0;
			Menu menu = new Menu();
			menu.setId(cursor.getInt(i++));
			menu.setMenuId(cursor.getInt(i++));
			menu.setType(cursor.getInt(i++));
			menu.setName(cursor.getString(i++));
			// moduleType keeps a stored null as null rather than reading it as a number.
			menu.setModuleType(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			menu.setBaseTime(cursor.getString(i++));
			menu.setPhoneUsableTime(cursor.getString(i++));
			menu.setSubmitTime(cursor.getString(i++));
			menu.setPhoneSerialNo(cursor.getInt(i++));
			menu.setIsNoWait(cursor.getInt(i++));
			menu.setUpdateNote(cursor.getString(i++));
			list.add(menu);
		}
		cursor.close();
		return list;
	}
}
