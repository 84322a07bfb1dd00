package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.bo.SubmitItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报值 (table SUBMIT_ITEM): the values of a submit, one per control, named by the control's func
 * id (paramName).
 */
public class SubmitItemDB {

	private static final String COLUMNS = "id,submitId,paramName,paramValue,type,orderId,isCacheFun,note,isSave";
	protected DatabaseHelper openHelper;

	public SubmitItemDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	protected String table() {
		return openHelper.SUBMIT_ITEM_TABLE;
	}

	public long insertSubmitItem(SubmitItem item) {
		return openHelper.insert(table(), values(item));
	}

	/** As insertSubmitItem(item); isSave true marks the item saved (isSave 1). */
	public long insertSubmitItem(SubmitItem item, boolean isSave) {
		if (isSave) {
			item.setIsSave(1);
		}
		return insertSubmitItem(item);
	}

	/** Replaces the value of the item of the same submit and paramName. */
	public void updateSubmitItem(SubmitItem item) {
		openHelper.update(table(), values(item), "submitId=? and paramName=?",
				new String[] { String.valueOf(item.getSubmitId()), item.getParamName() });
	}

	public boolean findIsHaveParamName(String paramName, int submitId) {
		Cursor cursor = openHelper.query("select id from " + table() + " where submitId=? and paramName=?",
				new String[] { String.valueOf(submitId), paramName });
		boolean has = cursor.moveToNext();
		cursor.close();
		return has;
	}

	public List<SubmitItem> findSubmitItemBySubmitId(int submitId) {
		return find("submitId=?", new String[] { String.valueOf(submitId) });
	}

	public SubmitItem findSubmitItemBySubmitIdAndFuncId(int submitId, int funcId) {
		List<SubmitItem> list = find("submitId=? and paramName=?",
				new String[] { String.valueOf(submitId), String.valueOf(funcId) });
		return list.isEmpty() ? null : list.get(0);
	}

	public void deleteSubmitItemBySubmitId(int submitId) {
		openHelper.delete(table(), "submitId=?", new String[] { String.valueOf(submitId) });
	}


	/** The item of a submit marked with a note (e.g. "store"). */
	public SubmitItem findSubmitItemByNote(int submitId, String note) {
		List<SubmitItem> list = find("submitId=? and note=?", new String[] { String.valueOf(submitId), note });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The photo items (type 1, and the photo controls 36 and 37) of a submit. */
	public List<SubmitItem> findPhotoSubmitItemBySubmitId(int submitId) {
		return find("submitId=? and type in (1,36,37)", new String[] { String.valueOf(submitId) });
	}

	/** The items of one kind of control, of every submit. */
	public List<SubmitItem> findSubmitItemByType(int type) {
		return find("type=?", new String[] { String.valueOf(type) });
	}

	/**
	 * The item paramName of the newest submit in state with these keys (a null or 0 key: none set);
	 * timestamp, when given, names the submit by its time.
	 */
	public SubmitItem findSubmitItem(String timestamp, Integer state, Integer planId, Integer wayId, Integer storeId,
			Integer targetId, Integer menuType, String paramName) {
		String submit = "select id from " + openHelper.SUBMIT_TABLE
				+ " where ifnull(planId,0)=cast(? as integer) and ifnull(wayId,0)=cast(? as integer)"
				+ " and ifnull(storeId,0)=cast(? as integer) and targetid=cast(? as integer)"
				+ " and ifnull(menuType,0)=cast(? as integer) and state=cast(? as integer)"
				+ (timestamp != null ? " and timestamp=?" : "") + " order by id desc limit 1";
		List<String> args = new ArrayList<String>();
		for (Integer key : new Integer[] { planId, wayId, storeId, targetId, menuType, state }) {
			args.add(String.valueOf(key == null ? 0 : key));
		}
		if (timestamp != null) {
			args.add(timestamp);
		}
		args.add(paramName);
		List<SubmitItem> list = find("submitId=(" + submit + ") and paramName=?", args.toArray(new String[args.size()]));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The item paramName of submit submitId, or null. */
	public SubmitItem findSubmitItem(int submitId, String paramName) {
		List<SubmitItem> list = find("submitId=? and paramName=?", new String[] { String.valueOf(submitId), paramName });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The newest item named paramName, of any submit, or null. */
	public SubmitItem findSubmitItemByParamName(String paramName) {
		List<SubmitItem> list = find("paramName=?", new String[] { paramName });
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** The newest item of control funcId (a link control's item in its form), or null. */
	public SubmitItem findSubmitItemByFuncId(int funcId) {
		return findSubmitItemByParamName(String.valueOf(funcId));
	}

	/** The link controls' items (type 13) of submit submitId. */
	public List<SubmitItem> findLinkSubmitItemBySubmitId(int submitId) {
		return find("submitId=? and type=13", new String[] { String.valueOf(submitId) });
	}

	/** The items of one kind of control (type) of submit submitId. */
	public List<SubmitItem> findSubmitItemBySubmitIdAndType(int submitId, int type) {
		return find("submitId=? and type=?", new String[] { String.valueOf(submitId), String.valueOf(type) });
	}

	/** Removes one item (a photo deleted from the preview). */
	public void deleteSubmitItemById(Integer id) {
		openHelper.delete(table(), "id=?", new String[] { String.valueOf(id) });
	}

	private List<SubmitItem> find(String where, String[] args) {
		List<SubmitItem> list = new ArrayList<SubmitItem>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + table() + " where " + where + " order by id",
				args);
		while (cursor.moveToNext()) {
			int i = 0;
			SubmitItem item = new SubmitItem();
			item.setId(cursor.getInt(i++));
			item.setSubmitId(cursor.getInt(i++));
			item.setParamName(cursor.getString(i++));
			item.setParamValue(cursor.getString(i++));
			item.setType(cursor.getInt(i++));
			item.setOrderId(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			item.setIsCacheFun(cursor.isNull(i) ? null : cursor.getInt(i));
			i++;
			item.setNote(cursor.getString(i++));
			item.setIsSave(cursor.getInt(i++));
			list.add(item);
		}
		cursor.close();
		return list;
	}

	private static ContentValues values(SubmitItem item) {
		ContentValues cv = new ContentValues();
		cv.put("submitId", item.getSubmitId());
		cv.put("paramName", item.getParamName());
		cv.put("paramValue", item.getParamValue());
		cv.put("type", item.getType());
		cv.put("orderId", item.getOrderId());
		cv.put("isCacheFun", item.getIsCacheFun());
		cv.put("note", item.getNote());
		cv.put("isSave", item.getIsSave());
		return cv;
	}
}
