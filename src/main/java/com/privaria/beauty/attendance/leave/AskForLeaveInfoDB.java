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

	public Long insert(AskForLeaveInfo productConf) {
		// SQLiteDatabase.insert returns -1 when the row could not be inserted.
		Long rowId = openHelper.getWritableDatabase().insert(openHelper.AF_LEAVE_INFO,null, putContentValues(productConf));
		return rowId;
	}
	
	/**
	 * 查找所有数据
	 */
	public List<AskForLeaveInfo> findAllLeaves() {
		List<AskForLeaveInfo> productConfs = new ArrayList<AskForLeaveInfo>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.AF_LEAVE_INFO).append(" where 1=1");
		Cursor cursor = openHelper.query(sql.toString(), null);
		// An empty table yields an empty list, never null.
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				AskForLeaveInfo product = putProductConf(cursor);
				productConfs.add(product);
			}
		}
		cursor.close();
		return productConfs;
	}
	//查找一条数据
	public AskForLeaveInfo findLeavesById(int id){
		// With no matching row this returns an empty AskForLeaveInfo, not null; if several rows
		// match, the last one wins.
		AskForLeaveInfo product = new AskForLeaveInfo();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(openHelper.AF_LEAVE_INFO).append(" where id=").append(id);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				product = putProductConf(cursor);
			}
		}
		cursor.close();
		return product;
	}
	public void updateLeave(AskForLeaveInfo product) {
		openHelper.getWritableDatabase().update(openHelper.AF_LEAVE_INFO, putContentValues(product), "id="+product.getId(), null);
	}
	public void deleteLeave(String msgKey){
		// Removes every row with this msgKey, not just one.
		openHelper.delete(openHelper.AF_LEAVE_INFO, "msgKey=?", new String[] {msgKey});//按msgKey删除
	}
	public void delete(){
		// A null where clause removes all rows in the table.
		openHelper.delete(openHelper.AF_LEAVE_INFO, null, null);
	}
	/**
	 * Columns are read by position from "select *", so the table must hold id first, then the
	 * columns in exactly this order; adding or reordering columns shifts every field after it.
	 */
	private AskForLeaveInfo putProductConf(Cursor cursor) {
		int index = 0;
		AskForLeaveInfo product = new AskForLeaveInfo();
		// A null id stays null instead of being read as a number.
		product.setId(cursor.isNull(index) ? null : cursor.getInt(index));
		product.setUserId(cursor.getString(++index));
		product.setName(cursor.getString(++index));
		product.setStatus(cursor.getString(++index));
		product.setStatusName(cursor.getString(++index));
		product.setMarks(cursor.getString(++index));
		product.setUserName(cursor.getString(++index));
		product.setStartTime(cursor.getString(++index));
		product.setEndTime(cursor.getString(++index));
		product.setImageUrl(cursor.getString(++index));
		product.setDays(cursor.getString(++index));
		product.setHours(cursor.getString(++index));
		product.setLeaveName(cursor.getString(++index));
		product.setType(cursor.getString(++index));
		product.setImageName(cursor.getString(++index));
		product.setMsgKey(cursor.getString(++index));
		product.setAuditComment(cursor.getString(++index));
		product.setLeaveDay(cursor.getString(++index));
		product.setOrgName(cursor.getString(++index));

		return product;
	}
	private ContentValues putContentValues(AskForLeaveInfo product) {
		// id is never written here, so an update keeps the row's id and an insert takes whatever
		// id the table gives.
		ContentValues cv = new ContentValues();
		cv.put("userId", product.getUserId());
		cv.put("name", product.getName());
		cv.put("status", product.getStatus());
		cv.put("statusName", product.getStatusName());
		cv.put("marks", product.getMarks());
		cv.put("userName", product.getUserName());
		cv.put("startTime", product.getStartTime());
		cv.put("endTime", product.getEndTime());
		cv.put("imageUrl", product.getImageUrl());
		cv.put("days", product.getDays());
		cv.put("hours", product.getHours());
		cv.put("leaveName", product.getLeaveName());
		cv.put("type", product.getType());
		cv.put("imageName", product.getImageName());
		cv.put("msgKey", product.getMsgKey());
		cv.put("auditComment", product.getAuditComment());
		cv.put("leaveDay", product.getLeaveDay());
		cv.put("orgName", product.getOrgName());

		return cv;
	}

}
