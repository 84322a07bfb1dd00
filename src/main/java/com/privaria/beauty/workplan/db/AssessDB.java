/*
 * Reads and writes assessment rows in the table named by DatabaseHelper.PLAN_ASSESS, through the
 * helper returned by DatabaseHelper.getInstance. Writes go through putContentValues, which maps
 * each Assess field to a column of the same name. WorkPlanUtils clears the table with clearAssess
 * and then inserts each parsed item. checkAllAssessByPlanId reads rows back by column name, so it
 * does not depend on column order.
 */
package com.privaria.beauty.workplan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.workplan.bo.Assess;

import java.util.ArrayList;
import java.util.List;

public class AssessDB {

    private DatabaseHelper openHelper;

    public AssessDB(Context context) {
    	openHelper = DatabaseHelper.getInstance(context);
    }
    
    /**
     * 插入一条评价
     * @param assess
     */
    public void insertAssess(Assess assess) {
        ContentValues cv = putContentValues(assess);
        // Only rows with a plan id above 0 are inserted; for example, an Assess with plan id 0 is
        // dropped without notice.
        if(null!=assess && assess.getPlan_id()>0) {
            openHelper.insert(openHelper.PLAN_ASSESS, cv);
        }
    }
    
    /**
     * 清空评价数据
     */
    public void clearAssess(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("delete from ").append(openHelper.PLAN_ASSESS);
    	openHelper.execSQL(sb.toString());
    }
   
    /**
     * 抽象对接
     * @param cursor
     * @return
     */
    private Assess putAssess(Cursor cursor){
    	// Columns are read by position starting at index 1, so this relies on plan_id, user_id,
    	// user_name and marks being the second to fifth columns in that order.
    	int  _id = 1;
    	Assess assess = new Assess();
    	assess.setPlan_id(cursor.getInt(_id++));
    	assess.setUser_id(cursor.getString(_id++));
    	assess.setUser_name(cursor.getString(_id++));
    	assess.setMarks(cursor.getString(_id++));
      	
        return assess;
    }
    /**
     * 抽象加入
     * @param assess
     * @return
     */
    private ContentValues putContentValues(Assess assess) {
        ContentValues cv = new ContentValues();
        cv.put("plan_id",assess.getPlan_id());
        cv.put("user_id", assess.getUser_id());
        cv.put("user_name", assess.getUser_name());
        cv.put("marks", assess.getMarks());
        return cv;
    }
    
    /**
     * 查询某工作计划的所有评价
     * @return
     */
    public List<Assess> checkAllAssessByPlanId(int planID) {
    	SQLiteDatabase db = openHelper.getReadableDatabase();
    	List<Assess> lists = new ArrayList<Assess>();
    	StringBuilder sb = new StringBuilder();
    	sb.append("select * from ").append(openHelper.PLAN_ASSESS).append(" where plan_id = ?");
     	Cursor cursor = db.rawQuery(sb.toString(),
                new String[] { planID + "" });
    	Assess as = null;
	    while (cursor.moveToNext()) {
	    	as = new Assess();
	    	as.setPlan_id(cursor.getInt(cursor.getColumnIndex("plan_id")));
	    	as.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
	    	as.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
	    	as.setMarks(cursor.getString(cursor.getColumnIndex("marks")));
			lists.add(as);
		}
		cursor.close();

    	return lists;
    	
    }
    
  }
