/*
 * Manages per-form tables named DOUBLE_ followed by a targetId, each holding an autoincrement id
 * and one VARCHAR column per code, in the database owned by the shared DatabaseHelper. Rows come
 * from Content key-value lists and are skipped when DoubleTaskManagerDB already knows the task.
 * They are read back as DoubleTask lists or as a column-to-value map. Every method appends
 * targetId to the prefix, so the same targetId must be used to create, write, read and delete.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.bo.Content;
import com.privaria.beauty.bo.DoubleTask;
import com.privaria.beauty.doubletask.DoubleTaskManagerDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoubleDB {

	private Context context;
	/**
	 * Shared singleton, fetched directly, so calls here bypass its synchronized wrappers.
	 */
	private DatabaseHelper openHelper;
	private String TAG = "DoubleDB";

	public DoubleDB(Context context) {
		this.context = context;
		openHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * 创建生动化表
	 */
	public void createDoubleTable(String targetId, String[] codelist) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		// Dropping first loses any earlier rows and columns for this targetId, so the new table
		// has exactly the codes in codelist.
		sql.append("DROP TABLE IF EXISTS ").append(openHelper.DOUBLE_TABLE)
				.append(targetId);
		db.execSQL(sql.toString());
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(openHelper.DOUBLE_TABLE)
				.append(targetId);
		sql.append("(id INTEGER primary key autoincrement not null");
		// Codes become unquoted VARCHAR columns: targetId 7 with {taskid, createtime} gives
		// DOUBLE_7(id INTEGER primary key autoincrement not null,taskid VARCHAR,createtime
		// VARCHAR). An empty codelist leaves only id.
		for (String str : codelist) {
			sql.append(",").append(str).append(" VARCHAR");
		}
		sql.append(")");

		db.execSQL(sql.toString());
	}

	public void createDoubleTable2(String targetId, String[] codelist) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql = new StringBuffer();
		// No drop here: an existing DOUBLE_<targetId> keeps its rows and old columns, even when
		// codelist differs.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(openHelper.DOUBLE_TABLE)
				.append(targetId);
		sql.append("(id INTEGER primary key autoincrement not null");
		for (String str : codelist) {
			sql.append(",").append(str).append(" VARCHAR");
		}
		sql.append(")");

		db.execSQL(sql.toString());
	}

	/**
	 * 保存生动化任务
	 * 
	 * @param obs
	 * @return
	 */
	public Long insert(List<Content> obs, String targetId) {
		Long status = null;
		// Stays 0 when no Content has the key taskid; a non-numeric value throws
		// NumberFormatException, as does a non-numeric targetId below.
		int taskid = 0;
		for (int i = 0; i < obs.size(); i++) {
			Content ob = obs.get(i);
			if ("taskid".equals(ob.getKey())) {
				taskid = Integer.parseInt(ob.getValue());
				break;
			}
		}
		boolean isHas = new DoubleTaskManagerDB(context)
				.isHasDoubleTaskManager(Integer.parseInt(targetId), taskid);
		// Returns null without writing when the task is already recorded for this targetId.
		if (!isHas) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			if (obs != null) {
				// Each key must be a column of the table, and null values are stored as empty
				// strings; the insert returns the new row id, or -1 on failure.
				for (Content stc : obs) {
					values.put(stc.getKey(),
							stc.getValue() == null ? "" : stc.getValue());
				}
				status = db.insert(openHelper.DOUBLE_TABLE + targetId,
						null, values);
			}
		}
		return status;
	}

	/**
	 * 获取插入任务的信息列表
	 * 
	 * @param targetId
	 * @return
	 */
	public List<DoubleTask> findDoubleTaskList(String firstColumn,
			Integer targetId) {
		List<DoubleTask> taskList = new ArrayList<DoubleTask>();
		SQLiteDatabase db = this.openHelper.getReadableDatabase();
		StringBuffer sql = new StringBuffer();
		// firstColumn gets the prefix data_, so "3" reads the column data_3; the four values are
		// then read back by position.
		sql.append("select ").append("data_").append(firstColumn)
				.append(",").append("taskid").append(",")
				.append("createtime").append(",")
				.append("createuser");
		sql.append(" from ").append(openHelper.DOUBLE_TABLE).append(targetId);
		sql.append(" order by ").append("createtime").append(" desc");
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int i = 0;
				DoubleTask task = new DoubleTask();
				task.setFirstColumn(cursor.getString(i++));
				task.setTaskId(cursor.getInt(i++));
				task.setCreateTime(cursor.getString(i++));
				task.setCreateUser(cursor.getString(i++));
				taskList.add(task);
			}
		}
		cursor.close();
		return taskList;
	}

	/**
	 * 根据任务id获取任务的信息
	 * 
	 * @param taskId
	 * @return
	 */
	public Map<String, String> findDoubleTask(String taskId, Integer targetId) {
		SQLiteDatabase db = this.openHelper.getReadableDatabase();
		Map<String, String> map = new HashMap<String, String>();
		StringBuffer sql = new StringBuffer();
		sql.append("select *");
		sql.append(" from ").append(openHelper.DOUBLE_TABLE).append(targetId);
		sql.append(" where ").append("taskid").append("=?");
		Cursor cursor = db.rawQuery(sql.toString(),
				new String[] { String.valueOf(taskId) });
		if (cursor.getCount() > 0) {
			int columnCount = cursor.getColumnCount();
			// If several rows share the taskid, each later row overwrites the same keys, so the
			// map holds the last row's values; no match gives an empty map.
			while (cursor.moveToNext()) {
				for (int i = 0; i < columnCount; i++) {
					String key = cursor.getColumnName(i);
					String value = cursor.getString(i);
					map.put(key, value);
				}
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * 根据创建时间获取生动化任务
	 * 
	 * @param date
	 * @param targetId
	 * @return
	 */
	public List<DoubleTask> findDoubleTaskByDate(String date, String targetId) {
		StringBuffer sql = new StringBuffer();
		// Returns at most 20 rows whose createTime sorts below date as text, newest first; passing
		// the last row's createTime fetches the next older page.
		sql.append("select * from ").append(openHelper.DOUBLE_TABLE).append(targetId)
				.append(" where ").append("createTime")
				.append(" < ?")
				.append(" order by ").append("createTime")
				.append(" desc limit 20");
		SQLiteDatabase db = this.openHelper.getReadableDatabase();
		List<DoubleTask> taskList = new ArrayList<DoubleTask>();
		Cursor cursor = db.rawQuery(sql.toString(),
				new String[] { String.valueOf(date) });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Fields are read by position from select *, so this mapping depends on the column
				// order used when the table was created.
				int i = 0;
				DoubleTask task = new DoubleTask();
				task.setFirstColumn(cursor.getString(i++));
				task.setTaskId(cursor.getInt(i++));
				task.setCreateTime(cursor.getString(i++));
				task.setCreateUser(cursor.getString(i++));
				task.setTaskNo(cursor.getString(i++));
				task.setDataStatus(cursor.getString(i++));
				task.setTatol(cursor.getString(i++));
				task.setCut(cursor.getString(i++));
				taskList.add(task);
			}
		}
		cursor.close();
		return taskList;
	}

	/**
	 * 根据任务id删除任务
	 * 
	 * @param taskId
	 * @return
	 */
	public int removeDoubleTask(String taskId, String targetId) {
		SQLiteDatabase db = this.openHelper.getWritableDatabase();
		// Returns the number of rows deleted.
		return db.delete(openHelper.DOUBLE_TABLE + targetId, "taskid=?",
				new String[] { taskId });
	}

	/**
	 * 删除所有任务
	 */
	public void removeAllDoubleTask(String targetId) {
		SQLiteDatabase db = this.openHelper.getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		// Removes the rows but keeps the table and its columns; with AUTOINCREMENT, new ids
		// continue past the old ones instead of restarting.
		sql.append("delete from ").append(openHelper.DOUBLE_TABLE)
				.append(targetId);
		db.execSQL(sql.toString());
	}

	/**
	 * 获取生动化任务总数
	 * 
	 * @param targetId
	 * @return
	 */
	public int findAllDoubleTaskNumber(int targetId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select count(*) ");
		// The int targetId 5 builds the same name, DOUBLE_5, as the String "5" used by the other
		// methods.
		sql.append(" from ").append(openHelper.DOUBLE_TABLE).append(targetId);
		SQLiteDatabase db = this.openHelper.getReadableDatabase();
		Cursor cursor;
		try {
			cursor = db.rawQuery(sql.toString(), null);
		} catch (android.database.sqlite.SQLiteException e) {
			// init makes DOUBLE_<targetId> only for a form that has tasks: none here
			return 0;
		}
		int count = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		}
		cursor.close();
		return count;
	}

}
