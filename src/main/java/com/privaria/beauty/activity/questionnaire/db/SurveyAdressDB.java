/*
 * Keeps SurveyAdress records in the SURVEY_ADRESS table through the helper from
 * DatabaseHelper.getInstance. Queries build SQL text, run it through the helper, and turn rows
 * into objects with putSurveyAdress; writes use putContentValues, which leaves out id. Records can
 * be fetched all at once, by surveyAdressId or by questionnaireId, updated by surveyAdressId, or
 * all cleared together.
 */
package com.privaria.beauty.activity.questionnaire.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.beauty.activity.questionnaire.bo.SurveyAdress;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SurveyAdressDB {
	
private DatabaseHelper openHelper;
	
	public SurveyAdressDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}
	
	public void insertSurveyAdress(SurveyAdress data) {
		ContentValues cv = putContentValues(data);
		openHelper.insert("SURVEY_ADRESS", cv);
	}
	
	/**
	 * Returns every row, or an empty list when the table is empty.
	 */
	public List<SurveyAdress> findAllSurveyAdress(){
		List<SurveyAdress> list = new ArrayList<SurveyAdress>();
		StringBuffer findSql = new StringBuffer();
		findSql.append("select * from ").append("SURVEY_ADRESS");
		Cursor cursor = openHelper.query(findSql.toString(), null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(putSurveyAdress(cursor));
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Looks up by the surveyAdressId column, not the id column, and returns the first match or
	 * null.
	 */
	public SurveyAdress findSurveyAdressById(int sId) {
		SurveyAdress surveyAdress = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ");
		sql.append("SURVEY_ADRESS");
		sql.append(" where surveyAdressId = ").append(sId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToNext())
				surveyAdress = putSurveyAdress(cursor);
		}
		cursor.close();
		return surveyAdress;
	}
	
	/**
	 * Several rows may share a questionnaireId; only the first one the cursor returns is mapped,
	 * and null means none matched.
	 */
	public SurveyAdress findSurveyAdressByqId(int qId) {
		SurveyAdress surveyAdress = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ");
		sql.append("SURVEY_ADRESS");
		sql.append(" where questionnaireId = ").append(qId);
		Cursor cursor = openHelper.query(sql.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToNext())
				surveyAdress = putSurveyAdress(cursor);
		}
		cursor.close();
		return surveyAdress;
	}
	
	/**
	 * Rewrites questionnaireId and adress for every row with the object's surveyAdressId, leaving
	 * the id column untouched.
	 */
	public void updateSurveyAdress(SurveyAdress surveyAdress) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues cv = putContentValues(surveyAdress);
		db.update("SURVEY_ADRESS", cv, " surveyAdressId=? ", new String[]{surveyAdress.getSurveyAdressId()+""});
	}
	
	public void clearSurveyAdress() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("SURVEY_ADRESS");
		openHelper.execSQL(sql.toString());
	}
	
	/**
	 * Reads by position, assuming the columns come in the order id, surveyAdressId,
	 * questionnaireId, adress. The id field stays null when the column is SQL NULL.
	 */
	private SurveyAdress putSurveyAdress(Cursor cursor) {
		int index = 0;
		SurveyAdress data = new SurveyAdress();
		data.setId(cursor.isNull(index)?null:cursor.getInt(index));
		index++;
		data.setSurveyAdressId(cursor.getInt(index++));
		data.setQuestionnaireId(cursor.getInt(index++));
		data.setAdress(cursor.getString(index++));
		return data;
	}
	
	private ContentValues putContentValues(SurveyAdress data) {
		ContentValues cv = new ContentValues();
		cv.put("surveyAdressId", data.getSurveyAdressId());
		cv.put("questionnaireId", data.getQuestionnaireId());
		cv.put("adress", data.getAdress());
		return cv;
	}
}
