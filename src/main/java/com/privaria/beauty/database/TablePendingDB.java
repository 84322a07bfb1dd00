/*
 * Stores queued upload requests as rows of one table. On insert each entry is flattened together
 * with its HTTP request: url, exec type, and the params and files maps stored as JSON text. On
 * read both objects are rebuilt. Every reader returns rows in id order, so findFirstReady's first
 * ready row is the oldest one. Single updates and deletes are keyed by id, while bulk moves,
 * counts and deletes work per state.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.submitManager.bo.CoreHttpPendingRequest;
import com.privaria.beauty.submitManager.bo.TablePending;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The upload queue (table TABLE_PENDING): the requests waiting to be sent by SubmitWorkService.
 */
public class TablePendingDB {

	private DatabaseHelper openHelper;

	public TablePendingDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the row id from the helper's insert. The request must be non-null, since its fields
	 * are read without a check. Null params or files maps are stored as SQL null.
	 */
	public long insertTablePending(TablePending pending) {
		ContentValues cv = new ContentValues();
		CoreHttpPendingRequest request = pending.getRequest();
		cv.put("title", pending.getTitle());
		cv.put("content", pending.getContent());
		cv.put("type", pending.getType());
		cv.put("state", pending.getState());
		cv.put("numberOfTimes", pending.getNumberOfTimes());
		cv.put("createTime", pending.getCreateTime());
		// Kept as 1 or 0; find turns it back into a boolean by comparing with 1, which is also
		// what findAllCarSalesTablePending matches.
		cv.put("carSales", pending.isCarSales() ? 1 : 0);
		cv.put("url", request.getUrl());
		cv.put("execType", request.getExecType());
		cv.put("params", toJson(request.getParams()));
		cv.put("files", toJson(request.getFiles()));
		return openHelper.insert(openHelper.TABLE_PENDING, cv);
	}

	public List<TablePending> findAllTablePending() {
		return find(null, null);
	}

	public List<TablePending> findAllCarSalesTablePending() {
		return find("carSales=?", new String[] { "1" });
	}

	/** The oldest entry waiting to be sent, or null. */
	public TablePending findFirstReady() {
		List<TablePending> list = find("state=?", new String[] { String.valueOf(TablePending.STATE_READY) });
		return list.isEmpty() ? null : list.get(0);
	}

	public int countByState(int state) {
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.TABLE_PENDING + " where state=?",
				new String[] { String.valueOf(state) });
		// count(*) yields a row even for no matches; the 0 fallback only covers an empty cursor.
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/** Entries still waiting, not counting those the server rejected. */
	public int tablePendingCountNotErrorServer() {
		Cursor cursor = openHelper.query("select count(*) from " + openHelper.TABLE_PENDING + " where state<>?",
				new String[] { String.valueOf(TablePending.STATE_SERVER_ERROR) });
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	public void updateState(int id, int state) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		openHelper.update(openHelper.TABLE_PENDING, cv, "id=?", new String[] { String.valueOf(id) });
	}

	public void updateNumberOfTimes(int id, int numberOfTimes) {
		ContentValues cv = new ContentValues();
		cv.put("numberOfTimes", numberOfTimes);
		openHelper.update(openHelper.TABLE_PENDING, cv, "id=?", new String[] { String.valueOf(id) });
	}

	/** Moves all entries in state from to state to and gives how many moved. */
	public int updateAllState(int from, int to) {
		ContentValues cv = new ContentValues();
		cv.put("state", to);
		// Returning entries to ready also restarts their numberOfTimes at 0, while moves to any
		// other state keep the count.
		if (to == TablePending.STATE_READY) {
			cv.put("numberOfTimes", 0);
		}
		// The helper's update result is returned as the number moved; for example, three rows in
		// state from give 3.
		return openHelper.update(openHelper.TABLE_PENDING, cv, "state=?", new String[] { String.valueOf(from) });
	}

	public void deleteById(int id) {
		openHelper.delete(openHelper.TABLE_PENDING, "id=?", new String[] { String.valueOf(id) });
	}

	public void deleteByState(int state) {
		openHelper.delete(openHelper.TABLE_PENDING, "state=?", new String[] { String.valueOf(state) });
	}

	private List<TablePending> find(String where, String[] args) {
		List<TablePending> list = new ArrayList<TablePending>();
		// The order of this column list fixes the index each getter below reads, so a new column
		// needs the list and the reads changed together. A null where clause reads the whole
		// table.
		String sql = "select id,title,content,type,state,numberOfTimes,createTime,carSales,url,execType,params,files from "
				+ openHelper.TABLE_PENDING + (where == null ? "" : " where " + where) + " order by id";
		Cursor cursor = openHelper.query(sql, args);
		while (cursor.moveToNext()) {
			int i = 0;
			TablePending pending = new TablePending();
			pending.setId(cursor.getInt(i++));
			pending.setTitle(cursor.getString(i++));
			pending.setContent(cursor.getString(i++));
			pending.setType(cursor.getInt(i++));
			pending.setState(cursor.getInt(i++));
			pending.setNumberOfTimes(cursor.getInt(i++));
			pending.setCreateTime(cursor.getString(i++));
			pending.setCarSales(cursor.getInt(i++) == 1);
			CoreHttpPendingRequest request = new CoreHttpPendingRequest();
			// The request carries the row id, which is the key that updateState,
			// updateNumberOfTimes and deleteById take.
			request.setRequestID(pending.getId());
			request.setUrl(cursor.getString(i++));
			request.setExecType(cursor.getInt(i++));
			request.setParams(fromJson(cursor.getString(i++)));
			request.setFiles(fromJson(cursor.getString(i++)));
			pending.setRequest(request);
			list.add(pending);
		}
		cursor.close();
		return list;
	}

	private String toJson(HashMap<String, String> map) {
		return map == null ? null : new JSONObject(map).toString();
	}

	/**
	 * Reverses toJson, reading each property back with getString. On malformed text the exception
	 * is printed and the map parsed so far, possibly empty, is returned rather than null.
	 */
	private HashMap<String, String> fromJson(String json) {
		if (json == null) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject o = new JSONObject(json);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, o.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
