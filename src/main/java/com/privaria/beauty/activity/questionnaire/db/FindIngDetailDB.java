/*
 * Stores and reads FindIngDetail rows in the FINDING_DETAIL table through the helper returned by
 * DatabaseHelper.getInstance. Reads build SQL text, run it through the helper, and turn each
 * cursor row into an object with putFindIngDetail, which depends on the table's column order.
 * Writes use putContentValues, which maps every field except id. Single-row lookups return the
 * first matching row or null, and list lookups return an empty list when nothing matches. The
 * update and the delete by option go straight to the writable SQLiteDatabase with bound arguments,
 * while the other deletes run raw SQL through the helper.
 */
package com.privaria.beauty.activity.questionnaire.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class FindIngDetailDB {
	/**
	 * Helper from DatabaseHelper.getInstance; every query and write in this class goes through it
	 * or through its writable database.
	 */
	private DatabaseHelper openHelper;

	public FindIngDetailDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertFindIngDetail(FindIngDetail FindIngDetail) {
		ContentValues cv = putContentValues(FindIngDetail);
		openHelper.insert("FINDING_DETAIL", cv);
	}
	
	/**
	 * Matches the choiceOptions column against cId, not the id column. When several rows match,
	 * only the first row the cursor yields is returned, and null is returned when none match.
	 */
	public FindIngDetail findFindIngDetailById(int cId) {
		FindIngDetail findIngDetail = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append("FINDING_DETAIL")
				.append(" where choiceOptions = ").append(cId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				findIngDetail = putFindIngDetail(cursor);
			}
		}
		cursor.close();
		return findIngDetail;
	}
	/**
	 * Returns the first row for questionId, or null. Without ORDER BY, SQLite decides which of
	 * several matching rows comes first.
	 */
	public FindIngDetail findFindIngDetailByQId(int qId) {
		FindIngDetail findIngDetail = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append("FINDING_DETAIL")
				.append(" where questionId = ").append(qId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				findIngDetail = putFindIngDetail(cursor);
			}
		}
		cursor.close();
		return findIngDetail;
	}
	/**
	 * Uses the same pair of conditions as findFindIngDetailListByQId, but only the first matching
	 * row is mapped.
	 */
	public FindIngDetail findFindIngDetailByQId(int qId, int rId) {
		FindIngDetail findIngDetail = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append("FINDING_DETAIL")
				.append(" where questionId = ").append(qId).append(" and findIngId = ").append(rId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				findIngDetail = putFindIngDetail(cursor);
			}
		}
		cursor.close();
		return findIngDetail;
	}
	/**
	 * Collects every row whose questionId and findIngId both equal the arguments. For example, qId
	 * 3 and rId 7 give the rows where questionId = 3 and findIngId = 7, or an empty list if there
	 * are none.
	 */
	public List<FindIngDetail> findFindIngDetailListByQId(int qId, int rId) {
		List<FindIngDetail> findIngDetail = new ArrayList<FindIngDetail>();
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ").append("FINDING_DETAIL")
				.append(" where questionId = ").append(qId).append(" and findIngId = ").append(rId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FindIngDetail f = putFindIngDetail(cursor);
				findIngDetail.add(f);
			}
		}
		cursor.close();
		return findIngDetail;
	}

	/**
	 * Rows are located by the object's own questionId and findIngId, turned into strings for the
	 * bound arguments, so those two columns are rewritten with their own values and the other
	 * mapped columns are overwritten. Every row sharing that pair is changed, and the id column
	 * keeps its stored value because it is not in the values.
	 */
	public void updateFindIngDetail(FindIngDetail findIngDetail) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues cv = putContentValues(findIngDetail);
		db.update("FINDING_DETAIL", cv, " questionId=? and findIngId=? ", new String[] { findIngDetail.getQuestionId() + "", findIngDetail.getFindIngId() + "" });
	}

	public List<FindIngDetail> findAllFindIngDetail() {
		List<FindIngDetail> list = new ArrayList<FindIngDetail>();
		StringBuffer findSql = new StringBuffer();
		findSql.append("select * from ").append("FINDING_DETAIL");
		Cursor cursor = openHelper.query(findSql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(putFindIngDetail(cursor));
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes every row of FINDING_DETAIL; clearFindIngDetail below runs the same statement.
	 */
	public void clearFindIngDetail111() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("FINDING_DETAIL");
		openHelper.execSQL(sql.toString());
	}
	public void clearFindIngDetail() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("FINDING_DETAIL");
		openHelper.execSQL(sql.toString());
	}
	
	/**
	 * Deletes all rows for one question, whatever their findIngId.
	 */
	public void deleteFindIngDetailByQId(int qId) {
		StringBuffer sql = new StringBuffer();
		sql.append(" delete from ").append("FINDING_DETAIL")
				.append(" where questionId = ").append(qId);
		openHelper.execSQL(sql.toString());
	}

	public void deleteFindIngDetailByOptionId(String choiceOptions) {
		// a comparison with null never matches, so there is nothing to delete
		if (choiceOptions == null) {
			return;
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// choiceOptions is passed as a bound argument, so it is compared as a text value rather
		// than being spliced into the SQL.
		db.delete("FINDING_DETAIL", " choiceOptions = ? ", new String[] { choiceOptions });
	}

	/**
	 * Reads columns by position, so it relies on select * returning id, findIngId, questionId,
	 * choiceOptions, fillOptions and attachment in that order. The id column is checked for SQL
	 * NULL first so that a missing id stays null instead of becoming a number.
	 */
	private FindIngDetail putFindIngDetail(Cursor cursor) {
		int index = 0;
		FindIngDetail data = new FindIngDetail();
		data.setId(cursor.isNull(index) ? null : cursor.getInt(index));
		// Advanced on its own line because the ternary above reads the id column twice.
		index++;
		data.setFindIngId(cursor.getInt(index++));
		data.setQuestionId(cursor.getInt(index++));
		data.setChoiceOptions(cursor.getString(index++));
		data.setFillOptions(cursor.getString(index++));
		data.setAttachment(cursor.getString(index++));
		return data;
	}

	/**
	 * Maps all fields except id. The keys must match the FINDING_DETAIL column names that the
	 * queries above use.
	 */
	private ContentValues putContentValues(FindIngDetail data) {
		ContentValues cv = new ContentValues();
		cv.put("findIngId", data.getFindIngId());
		cv.put("questionId", data.getQuestionId());
		cv.put("choiceOptions", data.getChoiceOptions());
		cv.put("fillOptions", data.getFillOptions());
		cv.put("attachment", data.getAttachment());
		return cv;
	}
}
