/*
 * Stores to-do summary rows (menu id and name, state name, count) in one table. Rows are inserted
 * one at a time, read back in id order and cleared all at once.
 */
package com.privaria.beauty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.activity.todo.Todo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办事宜 (table TODO).
 */
public class TodoDB {

	private DatabaseHelper openHelper;

	public TodoDB(Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertTodo(Todo todo) {
		ContentValues cv = new ContentValues();
		cv.put("menuId", todo.getMenuId());
		cv.put("menuName", todo.getMenuName());
		cv.put("stateName", todo.getStateName());
		cv.put("todoNum", todo.getTodoNum());
		openHelper.insert(openHelper.TO_DO, cv);
	}

	public List<Todo> findAllTodo() {
		List<Todo> list = new ArrayList<Todo>();
		// Columns are read by fixed index, so this select list must keep the order the getters
		// below expect.
		Cursor cursor = openHelper.query("select id,menuId,menuName,stateName,todoNum from " + openHelper.TO_DO + " order by id", null);
		while (cursor.moveToNext()) {
			Todo todo = new Todo();
			todo.setId(cursor.getInt(0));
			todo.setMenuId(cursor.getInt(1));
			todo.setMenuName(cursor.getString(2));
			todo.setStateName(cursor.getString(3));
			todo.setTodoNum(cursor.getInt(4));
			list.add(todo);
		}
		cursor.close();
		return list;
	}

	public void deleteAllToDo() {
		// A null where clause deletes every row of the table.
		openHelper.delete(openHelper.TO_DO, null, null);
	}
}
