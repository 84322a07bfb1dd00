/*
 * Reads and writes leave records in the AF_LEAVE_INFO table of the shared DatabaseHelper instance.
 * Writes go through putContentValues, which maps AskForLeaveInfo fields to named columns. Reads go
 * through putLeave, which maps cursor columns back by position, so both depend on the table's
 * column layout. Rows can be fetched all at once or by numeric id, updated by id, or deleted by
 * msgKey or all together.
 */
package com.privaria.beauty.attendance.leave;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AskForLeaveInfoDB {
	private DatabaseHelper openHelper;

	public AskForLeaveInfoDB(Context context) {
		openHelper = com.privaria.beauty.database.DatabaseHelper.getInstance(context);
	}

	public Long insert(AskForLeaveInfo leave) {
		// The id is never put into the values, so the stored id is left to the database; the
		// returned value is the row id that the insert reports.
		Long rowId = openHelper.getWritableDatabase().insert(openHelper.AF_LEAVE_INFO,null, putContentValues(leave));
		return rowId;
	}
	
	/**
	 * 查找所有数据
	 */
	public List<AskForLeaveInfo> findAllLeaves() {
		List<AskForLeaveInfo> leaves = new ArrayList<AskForLeaveInfo>();
		StringBuffer sql = new StringBuffer();
		// "where 1=1" is always true, so every row is returned; an empty table gives an empty list
		// rather than null.
		sql.append("select * from ").append(openHelper.AF_LEAVE_INFO).append(" where 1=1");
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				AskForLeaveInfo leave = putLeave(cursor);
				leaves.add(leave);
			}
		}
		cursor.close();
		return leaves;
	}
	//查找一条数据
	public AskForLeaveInfo findLeavesById(int id){
		// If no row matches, this blank instance is returned instead of null, so a miss cannot be
		// told apart by a null check; if several rows match, the loop leaves the last one.
		AskForLeaveInfo leave = new AskForLeaveInfo();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.AF_LEAVE_INFO).append(" where id=").append(id);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				leave = putLeave(cursor);
			}
		}
		cursor.close();
		return leave;
	}
	public void updateLeave(AskForLeaveInfo leave) {
		// Rows are matched on getId(), and id is not among the written values, so the row keeps
		// its id; a null id turns the clause into "id=null", which matches no row in SQL.
		openHelper.getWritableDatabase().update(openHelper.AF_LEAVE_INFO, putContentValues(leave), "id="+leave.getId(), null);
	}
	public void deleteLeave(String msgKey){
		openHelper.delete(openHelper.AF_LEAVE_INFO, "msgKey=?", new String[] {msgKey});//按msgKey删除
	}
	public void delete(){
		openHelper.delete(openHelper.AF_LEAVE_INFO, null, null);
	}
	/**
	 * Columns are read by position, not by name: index 0 is id, and each ++index steps to the next
	 * column, ending at 18 for orgName. So the table's 19 columns must be in exactly this order,
	 * with id first.
	 */
	private AskForLeaveInfo putLeave(Cursor cursor) {
		int index = 0;
		AskForLeaveInfo leave = new AskForLeaveInfo();
		// The isNull check keeps a NULL id as null, because getInt cannot report NULL.
		leave.setId(cursor.isNull(index) ? null : cursor.getInt(index));
		leave.setUserId(cursor.getString(++index));
		leave.setName(cursor.getString(++index));
		leave.setStatus(cursor.getString(++index));
		leave.setStatusName(cursor.getString(++index));
		leave.setMarks(cursor.getString(++index));
		leave.setUserName(cursor.getString(++index));
		leave.setStartTime(cursor.getString(++index));
		leave.setEndTime(cursor.getString(++index));
		leave.setImageUrl(cursor.getString(++index));
		leave.setDays(cursor.getString(++index));
		leave.setHours(cursor.getString(++index));
		leave.setLeaveName(cursor.getString(++index));
		leave.setType(cursor.getString(++index));
		leave.setImageName(cursor.getString(++index));
		leave.setMsgKey(cursor.getString(++index));
		leave.setAuditComment(cursor.getString(++index));
		leave.setLeaveDay(cursor.getString(++index));
		leave.setOrgName(cursor.getString(++index));

		return leave;
	}
	private ContentValues putContentValues(AskForLeaveInfo leave) {
		ContentValues cv = new ContentValues();
		cv.put("userId", leave.getUserId());
		cv.put("name", leave.getName());
		cv.put("status", leave.getStatus());
		cv.put("statusName", leave.getStatusName());
		cv.put("marks", leave.getMarks());
		cv.put("userName", leave.getUserName());
		cv.put("startTime", leave.getStartTime());
		cv.put("endTime", leave.getEndTime());
		cv.put("imageUrl", leave.getImageUrl());
		cv.put("days", leave.getDays());
		cv.put("hours", leave.getHours());
		cv.put("leaveName", leave.getLeaveName());
		cv.put("type", leave.getType());
		cv.put("imageName", leave.getImageName());
		cv.put("msgKey", leave.getMsgKey());
		cv.put("auditComment", leave.getAuditComment());
		cv.put("leaveDay", leave.getLeaveDay());
		cv.put("orgName", leave.getOrgName());

		return cv;
	}

}
