/*
 * Stores and checks (menuId, dataId) pairs in the DOUBLE_TASK_MANAGER table through the shared
 * DatabaseHelper instance. Callers insert a pair, ask whether a pair is already recorded, and call
 * controlDoubleTaskManagerNum to keep the table small. Once the row count reaches 1000, the oldest
 * rows are pruned in one batch by id.
 */
package com.privaria.beauty.doubletask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.database.DatabaseHelper;

public class DoubleTaskManagerDB {
	private DatabaseHelper openHelper;
	
	
	public DoubleTaskManagerDB(final Context context) {
		this.openHelper = DatabaseHelper.getInstance(context);
	}
	
	public void insert(DoubleTaskManager doubleTaskManager) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues cv = putContentValues(doubleTaskManager);
		db.insert("DOUBLE_TASK_MANAGER", null, cv);
	}
	
	
	/**
	 * Returns true only when the first matching row's menuId and dataId equal the arguments. Both
	 * values are ints concatenated into the SQL text.
	 */
	public boolean isHasDoubleTaskManager(final int menuId,final int dataId) {
		boolean result=false;
		
		StringBuffer sql=new StringBuffer();
		sql.append(" select * from ").append("DOUBLE_TASK_MANAGER").append(" where menuId=");
		sql.append(menuId).append(" and dataId=").append(dataId);
		Cursor cursor=openHelper.query(sql.toString(),null);
	    if(cursor!=null&&cursor.getCount()>0){
	       if(cursor.moveToNext()){
	    	   DoubleTaskManager temp=putDoubleTaskManager(cursor);
				if(temp!=null&&temp.getDataId()==dataId&&temp.getMenuId()==menuId){
					result=true;
				}
			}
		}
	    cursor.close();
	    
	    return result;
	}
	
	/**
	 * The threshold is checked against the current count, so each call at or above 1000 rows
	 * prunes one more batch.
	 */
	public void controlDoubleTaskManagerNum() {
		int number=findCounts();
		if(number>=1000) {
			delDoubleTaskManagerList();
		}
	}
	

	/**
	 * Reads the single count(*) value from column 0 and returns 0 when the cursor has no row.
	 */
	public int findCounts() {
		StringBuffer sql=new StringBuffer(" select count(*) from ");
		sql.append("DOUBLE_TASK_MANAGER");
		int number=0;
		Cursor cursor=openHelper.query(sql.toString(),null);
	    if(cursor!=null&&cursor.getCount()>0){
	       if(cursor.moveToNext()){
	    	   number=cursor.getInt(0);
			}
		}
	    cursor.close();
	    return number;
	}
	

	/**
	 * Finds the smallest id and deletes every row whose id is below that id plus 100. For example,
	 * a smallest id of 5 removes ids 5 to 104, or fewer rows where ids have gaps.
	 */
	public void delDoubleTaskManagerList() {
		StringBuffer sql=new StringBuffer();
		sql.append(" select * from ").append("DOUBLE_TASK_MANAGER");
		sql.append(" order by id limit 1");
		Cursor cursor=openHelper.query(sql.toString(),null);
		DoubleTaskManager module=null;
	    if(cursor!=null&&cursor.getCount()>0){
	       while(cursor.moveToNext()){
	    	   module=putDoubleTaskManager(cursor);
			}
		}
	    if(cursor!=null){
	       cursor.close();
	    }
	    
	    if(module!=null) {
	    	int id=module.getId();
	    	int deId=id+100;
	    	deleteById(deId);
	    }
	}
	

	/**
	 * The comparison is strict, so the row holding the given id itself is kept.
	 */
	public void deleteById(final int id) {
    	String sql="delete from DOUBLE_TASK_MANAGER where id<"+id;
    	openHelper.execSQL(sql);
    }
	
	/***
	 * 获得要保存到数据ContentValues
	 * 
	 * @param data
	 */
	private ContentValues putContentValues(final DoubleTaskManager data) {
		// Only menuId and dataId are written, and no id is put here.
		ContentValues cv = new ContentValues();
		cv.put("menuId", data.getMenuId());
		cv.put("dataId", data.getDataId());
		return cv;
	}


	/***
	 * 把相关数据添加到bean
	 * 
	 * @param cursor
	 */
	private DoubleTaskManager putDoubleTaskManager(final Cursor cursor) {
		// Columns are read by position 0, 1 and 2, so the select * results must list id, menuId
		// and dataId in that order.
		int i = 0;
		DoubleTaskManager module = new DoubleTaskManager();
		module.setId(cursor.isNull(i) ? null : cursor.getInt(i));
		module.setMenuId(cursor.getInt(++i));
		module.setDataId(cursor.getInt(++i));
		return module;
	}

}
