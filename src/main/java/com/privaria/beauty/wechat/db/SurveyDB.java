/*
 * Adds one row to the SURVEY table with a Survey's options text and its type; this class only
 * writes and never reads back.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.Survey;

/**
 * The choices of survey and vote topics (table SURVEY).
 */
public class SurveyDB {

	private DatabaseHelper openHelper;

	public SurveyDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(Survey bo) {
		ContentValues cv = new ContentValues();
		cv.put("options", bo.getOptions());
		cv.put("type", bo.getType());
		openHelper.insert(openHelper.SURVEY, cv);
	}
}
