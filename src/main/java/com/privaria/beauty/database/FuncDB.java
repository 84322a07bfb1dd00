package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块表单的控件 (table FUNC).
 */
public class FuncDB {

	private DatabaseHelper openHelper;

	public FuncDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	/** The controls that offer a dictionary, which a re-sync fetches again. */
	public List<Func> findSyncDataFuncList() {
		List<Func> list = new ArrayList<Func>();
		Cursor cursor = openHelper.query("select id,func_id,targetid,name,type,dataType,length,orgOption,dictTable from "
				+ table() + " where dictTable is not null and dictTable<>'' order by id", null);
		while (cursor.moveToNext()) {
			int i = 0;
			Func func = new Func();
			func.setId(cursor.getInt(i++));
			func.setFuncId(cursor.getInt(i++));
			func.setTargetid(cursor.getInt(i++));
			func.setName(cursor.getString(i++));
			func.setType(cursor.getInt(i++));
			func.setDataType(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setLength(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setOrgOption(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setDictTable(cursor.getString(i++));
			list.add(func);
		}
		cursor.close();
		return list;
	}

	private static final String COLUMNS = "id,func_id,targetid,name,type,dataType,length,orgOption,dictTable,checkType,isReplenish,isSearch,colWidth,defaultValue,defaultType,menuId,isCacheFun,dictCols,dictDataId,dictOrderBy,dictIsAsc,showColor,tableId,isSearchModify";

	/** The table of the controls: FUNC here, VISIT_FUNC for the visit forms. */
	protected String table() {
		return openHelper.FUNC_TABLE;
	}

	public void insertFunc(Func func) {
		ContentValues cv = new ContentValues();
		cv.put("func_id", func.getFuncId());
		cv.put("targetid", func.getTargetid());
		cv.put("name", func.getName());
		cv.put("type", func.getType());
		cv.put("dataType", func.getDataType());
		cv.put("length", func.getLength());
		cv.put("orgOption", func.getOrgOption());
		cv.put("dictTable", func.getDictTable());
		cv.put("checkType", func.getCheckType());
		cv.put("isReplenish", func.getIsReplenish());
		cv.put("isSearch", func.getIsSearch());
		cv.put("colWidth", func.getColWidth());
		cv.put("defaultValue", func.getDefaultValue());
		cv.put("defaultType", func.getDefaultType());
		cv.put("menuId", func.getMenuId());
		cv.put("isCacheFun", func.getIsCacheFun());
		cv.put("dictCols", func.getDictCols());
		cv.put("dictDataId", func.getDictDataId());
		cv.put("dictOrderBy", func.getDictOrderBy());
		cv.put("dictIsAsc", func.getDictIsAsc());
		cv.put("showColor", func.getShowColor());
		cv.put("tableId", func.getTableId());
		cv.put("isSearchModify", func.getIsSearchModify());
		openHelper.insert(table(), cv);
	}

	public void removeFuncByTargetid(int targetId) {
		removeFuncByTargetid(String.valueOf(targetId));
	}

	public void removeFuncByTargetid(String targetId) {
		openHelper.delete(table(), "targetid=?", new String[] { targetId });
	}

	/** The controls of one form (targetid), in the order they came. */
	public List<Func> findFuncListByTargetid(int targetId) {
		return find("targetid=?", new String[] { String.valueOf(targetId) });
	}

	public Func findFuncByFuncId(int funcId) {
		List<Func> list = find("func_id=?", new String[] { String.valueOf(funcId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The control whose value names a row of the form's lists: its first shown control. */
	public Func findFuncByFirstColumn(int targetId) {
		List<Func> list = find("targetid=? and type<>14", new String[] { String.valueOf(targetId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The controls a double task's detail shows, read-only: all of its form's. */
	public List<Func> findFuncListByDoubleReadOnly(int targetId) {
		return findFuncListByTargetid(targetId);
	}

	/**
	 * The controls of form targetId for its lists and query: isReplenish 1 those shown in a list's
	 * row, 0 those shown when a row is opened; isSearch 1 the conditions of its query screen;
	 * isEdit (not kept: any) the editable ones. A null leaves that filter out.
	 */
	public List<Func> findFuncListReplenish(Integer targetId, Integer isReplenish, Integer isSearch, Integer isEdit) {
		StringBuilder where = new StringBuilder("targetid=?");
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(targetId));
		if (isReplenish != null) {
			// a control not marked is shown when a row is opened
			where.append(" and ifnull(isReplenish,0)=cast(? as integer)");
			args.add(String.valueOf(isReplenish));
		}
		if (isSearch != null) {
			where.append(" and ifnull(isSearch,0)=cast(? as integer)");
			args.add(String.valueOf(isSearch));
		}
		return find(where.toString(), args.toArray(new String[args.size()]));
	}

	/** The controls of a form (targetId) whose values a list row of state status carries: all of them. */
	public List<Func> findFuncListByTargetidReplash(int targetId, String status, boolean isSqlLink) {
		return findFuncListByTargetid(targetId);
	}

	/** The controls of the nearby form (targetId) that a copy of a row of state status takes: all of them. */
	public List<Func> findNearbyFuncList(int targetId, String status) {
		return findFuncListByTargetid(targetId);
	}

	public List<Func> findFuncListByTargetid(int targetId, boolean isSqlLink) {
		return findFuncListByTargetid(targetId);
	}

	/** The controls of a form (a table control's rows), hidden ones too. */
	public List<Func> findFuncListContainHiddenByTargetid(Integer targetId) {
		return findFuncListByTargetid(targetId == null ? 0 : targetId);
	}

	/** Control funcId of form targetId, or null. */
	public Func findFuncListByFuncIdAndTargetId(String funcId, Integer targetId) {
		List<Func> list = find("func_id=cast(? as integer) and targetid=cast(? as integer)",
				new String[] { funcId, String.valueOf(targetId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The controls of one kind (type) of form targetId; every status sees them all. */
	public List<Func> findFuncListByType(int targetId, int type, String status) {
		return findFuncListByType(targetId, type);
	}

	public List<Func> findFuncListByType(int targetId, int type) {
		return find("targetid=? and type=?", new String[] { String.valueOf(targetId), String.valueOf(type) });
	}

	/**
	 * The input groups (input orders) of form targetId: the form keeps no order of its own, so all
	 * of its controls are one group, 0.
	 */
	public Integer[] findFuncListByInputOrder(int targetId) {
		return new Integer[] { 0 };
	}

	/** The controls of one input group of form targetId: all of them (see above). */
	public ArrayList<Func> findFuncListByInputOrder(int targetId, Integer id, int inputOrder) {
		return new ArrayList<Func>(findFuncListByTargetid(targetId));
	}

	/** The button controls (order buttons, ...) of form targetId in a status: the form keeps none. */
	public List<Func> findButtonFuncListReplenish(int targetId, String status) {
		return new ArrayList<Func>();
	}

	private List<Func> find(String where, String[] args) {
		List<Func> list = new ArrayList<Func>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + table() + " where " + where
				+ " order by id", args);
		while (cursor.moveToNext()) {
			int i = 0;
			Func func = new Func();
			func.setId(cursor.getInt(i++));
			func.setFuncId(cursor.getInt(i++));
			func.setTargetid(cursor.getInt(i++));
			func.setName(cursor.getString(i++));
			func.setType(cursor.getInt(i++));
			func.setDataType(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setLength(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setOrgOption(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setDictTable(cursor.getString(i++));
			func.setCheckType(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setIsReplenish(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setIsSearch(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setColWidth(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setDefaultValue(cursor.getString(i++));
			func.setDefaultType(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setMenuId(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setIsCacheFun(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setDictCols(cursor.getString(i++));
			func.setDictDataId(cursor.getString(i++));
			func.setDictOrderBy(cursor.getString(i++));
			func.setDictIsAsc(cursor.getString(i++));
			func.setShowColor(cursor.getString(i++));
			func.setTableId(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			func.setIsSearchModify(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			list.add(func);
		}
		cursor.close();
		return list;
	}
}
