/*
 * Maps AnswerOptions beans to and from the ANSWER_OPTIONS table through the shared DatabaseHelper.
 * Writes go through putContentValues, which fills every column except id. Reads go through find,
 * which appends a where clause, orders by id and reads the columns by position. clearOptionsByQId
 * removes every option of one questionnaire, so inserting again after it leaves no duplicates.
 */
package com.privaria.beauty.activity.questionnaire.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.activity.questionnaire.bo.AnswerOptions;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes ANSWER_OPTIONS rows (id, optionsId, problemId, questionnaireId, options,
 * optionsRemarks, isSave).
 */
public class AnswerOptionsDB {
	/**
	 * Obtained from DatabaseHelper.getInstance instead of being opened by this class.
	 */
	private DatabaseHelper openHelper;

	public AnswerOptionsDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertOption(AnswerOptions data) {
		openHelper.insert("ANSWER_OPTIONS", putContentValues(data));
	}

	public void clearOptionsByQId(int qId) {
		// qId + "" turns the int into the string form that selection arguments require.
		openHelper.delete("ANSWER_OPTIONS", "questionnaireId=?", new String[] { qId + "" });
	}

	/** The options of question problemId of questionnaire qId. */
	public List<AnswerOptions> findAnswerOptionById(int qId, int problemId) {
		return find("questionnaireId=? and problemId=?", new String[] { qId + "", problemId + "" });
	}

	/** Every option of questionnaire qId. */
	public List<AnswerOptions> findAnswerOptionsByQId(int qId) {
		return find("questionnaireId=?", new String[] { qId + "" });
	}

	/** Rewrites the option's row, found by its optionsId. */
	public void updateOption(AnswerOptions data) {
		// Goes to the writable database directly. The where clause matches only optionsId, so
		// every row with that optionsId, in any questionnaire, receives all of the bean's values.
		openHelper.getWritableDatabase().update("ANSWER_OPTIONS", putContentValues(data), "optionsId=?",
				new String[] { data.getOptionsId() + "" });
	}

	private List<AnswerOptions> find(String where, String[] args) {
		List<AnswerOptions> list = new ArrayList<AnswerOptions>();
		// The where text comes only from this class's own finders, with values passed as ?
		// arguments; order by id returns rows in id order, and an empty list when nothing matches.
		Cursor cursor = openHelper.query("select * from ANSWER_OPTIONS where " + where + " order by id", args);
		while (cursor.moveToNext()) {
			// Columns are read by position, so the table must keep the order id, optionsId,
			// problemId, questionnaireId, options, optionsRemarks, isSave; a reordered schema
			// would put values into the wrong fields.
			int index = 0;
			AnswerOptions a = new AnswerOptions();
			// id is checked for NULL because getInt would return 0 for it; the index is advanced
			// on its own line because it is used twice here.
			a.setId(cursor.isNull(index) ? null : cursor.getInt(index));
			index++;
			a.setOptionsId(cursor.getInt(index++));
			a.setProblemId(cursor.getInt(index++));
			a.setQuestionnaireId(cursor.getInt(index++));
			a.setOptions(cursor.getString(index++));
			a.setOptionsRemarks(cursor.getString(index++));
			a.setIsSave(cursor.getInt(index++));
			list.add(a);
		}
		// Releases the cursor once every row has been copied into a bean.
		cursor.close();
		return list;
	}

	private ContentValues putContentValues(AnswerOptions data) {
		ContentValues cv = new ContentValues();
		cv.put("optionsId", data.getOptionsId());
		cv.put("problemId", data.getProblemId());
		cv.put("questionnaireId", data.getQuestionnaireId());
		cv.put("options", data.getOptions());
		cv.put("optionsRemarks", data.getOptionsRemarks());
		cv.put("isSave", data.getIsSave());
		return cv;
	}
}
