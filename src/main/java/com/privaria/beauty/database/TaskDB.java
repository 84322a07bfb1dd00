/*
 * Stores task rows in the local SQLite task table and reads them back as Task objects, mostly
 * filtered by moduleid and ordered newest first by createTime. Every method takes its database
 * from the shared DatabaseHelper instance. Each query turns rows into tasks through putTask, which
 * reads columns by position. Inserting a task also trims that module's tasks so that at most one
 * row over the 80 limit is removed per insert.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privaria.beauty.bo.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskDB {
	/**
	 * Prefix for the Log.d tags written after saves, read-state changes and deletes.
	 */
	private String TAG = "TaskDB";
	/**
	 * Shared helper from DatabaseHelper.getInstance, so every TaskDB uses the same database
	 * connection.
	 */
	private DatabaseHelper openHelper;

	public TaskDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * 把任务插入本地数据库
	 * 
	 * @param task
	 */
	public Long insertTaskData(Task task) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("createUser", task.getCreateUser());
		cv.put("taskTitle", task.getTaskTitle());
		cv.put("detailTask", task.getDetailTask());
		cv.put("createTime", task.getCreateTime());
		cv.put("moduleid", task.getModuleid());
		cv.put("isread", task.getIsread());
		cv.put("taskId", task.getTaskId());
		// insert returns the new row id, or -1 if the insert fails; that value is what the method
		// returns.
		Long id = database.insert(openHelper.TASK, null, cv);

		/** 判断集合里面的数量是否超过80 */
		List<Task> tasks = findTaskListByModuleid(task.getModuleid());
		// Only one row is removed per call, so a module that already held more than 81 rows
		// shrinks by one at a time.
		if (tasks.size() - 80 > 0) {
			// The list is sorted newest first, so its last entry is the oldest task of this
			// moduleid.
			Task oldTask = tasks.get(tasks.size() - 1);
			deleteTaskById(oldTask.getId());
		}
		Log.d(TAG + "===保存任务==>", "id = " + id);
		return id;
	}

	/**
	 * 根据模块ID搜索所有任务
	 * 
	 * @param moduleid
	 * @return
	 */
	public List<Task> findTaskListByModuleid(int moduleid) {
		List<Task> taskList = new ArrayList<Task>();
		StringBuffer findSQL = new StringBuffer();
		findSQL.append("select * from ").append(openHelper.TASK)
				.append(" where moduleid=").append(moduleid)
				.append(" order by createTime desc");
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(findSQL.toString(), null);
		// An empty result skips the loop and returns an empty list, never null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				taskList.add(putTask(cursor));
			}
		}
		cursor.close();
		return taskList;
	}

	/**
	 * 通过id修改任务是否已阅读
	 * 
	 * @param id
	 * @param isread
	 */
	public void updateTaskReadStateById(int id, int isread) {
		SQLiteDatabase database = openHelper.getWritableDatabase();

		StringBuffer sql = new StringBuffer();
		// isread and id are ints, so they are joined straight into the SQL text.
		sql.append("update ").append(openHelper.TASK).append(" set isread =")
				.append(isread).append(" where id=").append(id);
		database.execSQL(sql.toString());
		Log.d(TAG + "===修改公任务已阅读==>", "id = " + id);
	}

	/**
	 * 查询20条任务
	 * 
	 * @param moduleid
	 * @return
	 */
	public List<Task> findAllTaskByModuleid(int moduleid) {
		List<Task> taskList = new ArrayList<Task>();
		StringBuffer findSQL = new StringBuffer();
		findSQL.append("select * from ").append(openHelper.TASK)
				.append(" where moduleid=").append(moduleid)
				.append(" order by createTime desc limit 20");
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(findSQL.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				taskList.add(putTask(cursor));
			}
		}
		cursor.close();
		return taskList;
	}

	/**
	 * 查询所有任务
	 * 
	 * @return
	 */
	public List<Task> findAllTask() {
		List<Task> taskList = new ArrayList<Task>();
		StringBuffer findSQL = new StringBuffer();
		findSQL.append("select * from ").append(openHelper.TASK).append(
				" order by createTime desc");
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(findSQL.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				taskList.add(putTask(cursor));
			}
		}
		cursor.close();
		return taskList;
	}

	/**
	 * 根据日期和模型查询任务
	 * 
	 * @param date
	 * @param moduleid
	 * @return
	 */
	public List<Task> findTaskByDateAndModuleid(String date, int moduleid) {
		StringBuffer findSQL = new StringBuffer();
		findSQL.append("select * from ").append(openHelper.TASK).append(
				" where createTime < ?");
		findSQL.append(" and moduleid=").append(moduleid).append(
				" order by createTime desc limit 20");
		SQLiteDatabase db = openHelper.getReadableDatabase();
		List<Task> list = new ArrayList<Task>();
		Cursor cursor = db.rawQuery(findSQL.toString(),
				new String[] { String.valueOf(date) });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Task task = putTask(cursor);
				list.add(task);
			}
		}
		cursor.close();
		return list;

	}

	/**
	 * 查找最后时间的那条公任务
	 * 
	 * @return
	 */
	public Task findTaskLastDate() {
		StringBuffer findSQL = new StringBuffer();
		findSQL.append("select * from ").append(openHelper.TASK).append(
				" order by createTime desc limit 1");
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Task task = null;
		Cursor cursor = db.rawQuery(findSQL.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				task = putTask(cursor);
			}
		}
		cursor.close();
		return task;
	}

	/**
	 * 将查询到的结果封装到一个任务对象里
	 * 
	 * @param cursor
	 * @return
	 */
	private Task putTask(Cursor cursor) {
		Task task = new Task();
		// Columns are read by position from "select *", so this order must match the table's
		// column order: id, taskTitle, detailTask, createUser, createTime, isread, moduleid,
		// taskId.
		int index = 0;
		// Integer columns are checked with isNull so a SQL NULL becomes a null field rather than a
		// number.
		task.setId(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		task.setTaskTitle(cursor.getString(index++));
		task.setDetailTask(cursor.getString(index++));
		task.setCreateUser(cursor.getString(index++));
		task.setCreateTime(cursor.getString(index++));
		task.setIsread(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		task.setModuleid(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		task.setTaskId(cursor.isNull(index) ? null : cursor.getInt(index));
		index++;
		return task;
	}

	/**
	 * 统计所有的未阅读的任务数量
	 * 
	 * @return
	 */
	public int findAllUnreadTaskNumber(int moduleid) {
		StringBuffer findSQL = new StringBuffer();
		// Counts only rows whose isread equals 1 within the given module.
		findSQL.append("select count(*) from ").append(openHelper.TASK)
				.append(" where isread = 1").append(" and moduleid=").append(
						moduleid);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(findSQL.toString(), null);
		int resultNumber = 0;
		// count(*) always yields exactly one row, so the loop sets resultNumber once. The count is
		// 0 when nothing matches.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				resultNumber = cursor.getInt(0);
			}
		}
		cursor.close();
		return resultNumber;
	}

	/**
	 * 根据表的id删除任务
	 * 
	 * @param id
	 */
	public void deleteTaskById(int id) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		StringBuffer deleteSQL = new StringBuffer();
		deleteSQL.append("delete from ").append(openHelper.TASK).append(
				" where id = ").append(id);
		database.execSQL(deleteSQL.toString());
		Log.d(TAG + "==delete Task success==>", String.valueOf(id));
	}

	/**
	 * 根据模块ID和任务ID删除任务
	 * 
	 * @param moduleid
	 * @param taskId
	 */
	public void removeTask(String moduleid, String taskId) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		StringBuffer deleteSQL = new StringBuffer();
		deleteSQL.append("delete from ").append(openHelper.TASK).append(
				" where moduleid = ?");
		deleteSQL.append(" and taskId = ?");
		// Both values are bound as strings, so callers pass moduleid and taskId as text. Nothing
		// happens if no row matches both.
		database.execSQL(deleteSQL.toString(), new Object[] { moduleid,
				taskId });
	}

}
