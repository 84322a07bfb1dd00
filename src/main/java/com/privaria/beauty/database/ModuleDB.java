/*
 * Reads and writes the module rows of the MODULE table through the helper taken from
 * DatabaseHelper.getInstance in the constructor. insertModule adds one row per call, and
 * findModuleByMenuId returns a menu's rows in id order. findModuleByTargetId searches that same
 * list for a type, and removeModuleByMenuId deletes all of a menu's rows.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块 (table MODULE): the modules under each menu.
 */
public class ModuleDB {

	/**
	 * findModuleByMenuId reads the result by position in this order with i++, so adding or moving
	 * a column here means changing those setters too.
	 */
	private static final String COLUMNS = "id,menuId,type,name,dynamicStatus,isReportTask,phoneTaskFuns";
	private DatabaseHelper openHelper;

	public ModuleDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertModule(Module module) {
		ContentValues cv = new ContentValues();
		cv.put("menuId", module.getMenuId());
		cv.put("type", module.getType());
		cv.put("name", module.getName());
		cv.put("dynamicStatus", module.getDynamicStatus());
		cv.put("isReportTask", module.getIsReportTask());
		cv.put("phoneTaskFuns", module.getPhoneTaskFuns());
		// id is not put, so the table assigns it; nothing checks for an existing row, so inserting
		// the same module twice leaves two rows.
		openHelper.insert(openHelper.MODULE_TABLE, cv);
	}

	public List<Module> findModuleByMenuId(int menuId) {
		List<Module> list = new ArrayList<Module>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.MODULE_TABLE
				+ " where menuId=? order by id", new String[] { String.valueOf(menuId) });
		while (cursor.moveToNext()) {
			int i = 0;
			Module module = new Module();
			module.setId(cursor.getInt(i++));
			module.setMenuId(cursor.getInt(i++));
			module.setType(cursor.getInt(i++));
			module.setName(cursor.getString(i++));
			module.setDynamicStatus(cursor.getString(i++));
			module.setIsReportTask(cursor.getString(i++));
			module.setPhoneTaskFuns(cursor.getString(i++));
			list.add(module);
		}
		// An unknown menuId gives an empty list, never null.
		cursor.close();
		return list;
	}

	/** The first module of that type under the menu, or null. */
	public Module findModuleByTargetId(int menuId, int type) {
		for (Module module : findModuleByMenuId(menuId)) {
			// getType returns a wrapper, so the null check keeps the unboxing in == from throwing;
			// the first match in id order wins.
			if (module.getType() != null && module.getType() == type) {
				return module;
			}
		}
		return null;
	}

	public void removeModuleByMenuId(int menuId) {
		openHelper.delete(openHelper.MODULE_TABLE, "menuId=?", new String[] { String.valueOf(menuId) });
	}
}
