/*
 * Persists Questionnaire objects in the QUESTIONNAIRE table through the helper from
 * DatabaseHelper.getInstance. The lookup by questionid and the full listing build SQL text, run it
 * through the helper, and map each row with putQuestionnaire, which reads columns by position.
 * Both update paths match rows on questionid: updateQuestionnaire writes every mapped field, while
 * updateQuestionnaireResult writes only the descriptive fields and leaves the count and state
 * columns as stored.
 */
package com.privaria.beauty.activity.questionnaire.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDB {
	private DatabaseHelper openHelper;
	
	public QuestionnaireDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}
	
	public void insertQuestionnaire(Questionnaire data) {
		ContentValues cv = putContentValues(data);
		openHelper.insert("QUESTIONNAIRE", cv);
	}
	
	/**
	 * Returns the first row whose questionid equals qId, or null if there is none.
	 */
	public Questionnaire findQuestionnaireById(int qId) {
		Questionnaire questionnaire = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ");
		sql.append("QUESTIONNAIRE");
		sql.append(" where questionid = ").append(qId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToNext())
				questionnaire = putQuestionnaire(cursor);
		}
		cursor.close();
		return questionnaire;
	}
	
	/**
	 * Writes all mapped fields except id to each row that has the object's questionid.
	 */
	public void updateQuestionnaire(Questionnaire questionnaire) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues cv = putContentValues(questionnaire);
		db.update("QUESTIONNAIRE", cv, " questionid=? ", new String[]{questionnaire.getQuestionId()+""});
	}
	
	/**
	 * Uses putContentValuesResult, so numbers, questionnaireState and findingState keep their
	 * stored values. For example, a stored findingState of 1 stays 1 even if the object holds 0.
	 */
	public void updateQuestionnaireResult(Questionnaire questionnaire) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues cv = putContentValuesResult(questionnaire);
		db.update("QUESTIONNAIRE", cv, " questionid=? ", new String[]{questionnaire.getQuestionId()+""});
	}
	
	/**
	 * Returns every row in cursor order, or an empty list when the table is empty.
	 */
	public List<Questionnaire> findAllQuestionnaire() {
		List<Questionnaire> list = new ArrayList<Questionnaire>();
		StringBuffer findSql = new StringBuffer();
		findSql.append("select * from ").append("QUESTIONNAIRE");
		Cursor cursor = openHelper.query(findSql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(putQuestionnaire(cursor));
			}
		}
		cursor.close();
		return list;
	}
	
	public void clearQuestionnaire() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("QUESTIONNAIRE");
		openHelper.execSQL(sql.toString());
	}
	
	/**
	 * Assumes the column order id, questionId, name, explain, startDate, endDate, numbers,
	 * questionnaireState, findingState, so any change to the table layout must be mirrored here.
	 * The id field stays null when the column is SQL NULL.
	 */
	private Questionnaire putQuestionnaire(Cursor cursor) {
		int index = 0;
		Questionnaire data = new Questionnaire();
		data.setId(cursor.isNull(index)?null:cursor.getInt(index));
		index++;
		data.setQuestionId(cursor.getInt(index++));
		data.setName(cursor.getString(index++));
		data.setExplain(cursor.getString(index++));
		data.setStartDate(cursor.getString(index++));
		data.setEndDate(cursor.getString(index++));
		data.setNumbers(cursor.getInt(index++));
		data.setQuestionnaireState(cursor.getInt(index++));
		data.setFindingState(cursor.getInt(index++));
		return data;
	}
	
	private ContentValues putContentValues(Questionnaire data) {
		ContentValues cv = new ContentValues();
		cv.put("name", data.getName());
		cv.put("explain", data.getExplain());
		cv.put("startDate", data.getStartDate());
		cv.put("endDate", data.getEndDate());
		cv.put("numbers", data.getNumbers());
		cv.put("questionnaireState", data.getQuestionnaireState());
		cv.put("findingState", data.getFindingState());
		cv.put("questionid", data.getQuestionId());
		return cv;
	}
	
	/**
	 * A subset of putContentValues without numbers and the two state columns. The questionid
	 * column is rewritten with the same value the update matched on.
	 */
	private ContentValues putContentValuesResult(Questionnaire data) {
		ContentValues cv = new ContentValues();
		cv.put("name", data.getName());
		cv.put("explain", data.getExplain());
		cv.put("startDate", data.getStartDate());
		cv.put("endDate", data.getEndDate());
		cv.put("questionid", data.getQuestionId());
		return cv;
	}
}
