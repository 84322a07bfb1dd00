/*
 * Stores answer sheets in FINDINGS and reads them back per questionnaire through the shared
 * DatabaseHelper. insertFindings writes every column except id. findFindingsByQId returns one
 * Findings per row in id order, and an empty list when none match.
 */
package com.privaria.beauty.activity.questionnaire.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.activity.questionnaire.bo.Findings;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes FINDINGS rows (id, findIngId, questionnaireId, createTime): the answer sheets
 * handed in.
 */
public class FindingsDB {
	private DatabaseHelper openHelper;

	public FindingsDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertFindings(Findings data) {
		ContentValues cv = new ContentValues();
		cv.put("findIngId", data.getFindIngId());
		cv.put("questionnaireId", data.getQuestionnaireId());
		cv.put("createTime", data.getCreateTime());
		openHelper.insert("FINDINGS", cv);
	}

	/** The answer sheets of questionnaire qId. */
	public List<Findings> findFindingsByQId(int qId) {
		List<Findings> list = new ArrayList<Findings>();
		// Uses select * and reads by position, so the columns must stay in the order id,
		// findIngId, questionnaireId, createTime.
		Cursor cursor = openHelper.query("select * from FINDINGS where questionnaireId=? order by id",
				new String[] { qId + "" });
		while (cursor.moveToNext()) {
			int index = 0;
			Findings f = new Findings();
			// A NULL id stays null instead of becoming 0 through getInt.
			f.setId(cursor.isNull(index) ? null : cursor.getInt(index));
			index++;
			f.setFindIngId(cursor.getInt(index++));
			f.setQuestionnaireId(cursor.getInt(index++));
			f.setCreateTime(cursor.getString(index++));
			list.add(f);
		}
		cursor.close();
		return list;
	}
}
