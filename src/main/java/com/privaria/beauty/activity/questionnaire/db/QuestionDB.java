/*
 * Maps Question beans to and from the QUESTION table through the shared DatabaseHelper. The three
 * finders differ only in the where clause they pass to find: all questions of a questionnaire,
 * those on one level, or those on one level under one parent. Together they let a caller load the
 * level-1 headings and then each heading's level-2 questions. putContentValues writes every column
 * except id, and clearQuestionByQId deletes all of one questionnaire's questions.
 */
package com.privaria.beauty.activity.questionnaire.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.activity.questionnaire.bo.Question;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes QUESTION rows (id, questionId, questionnaireId, level, parentId, topic, remarks,
 * questionDiscriminate, isAnswer).
 */
public class QuestionDB {
	private DatabaseHelper openHelper;

	public QuestionDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insertQuestion(Question data) {
		openHelper.insert("QUESTION", putContentValues(data));
	}

	public void clearQuestionByQId(int qId) {
		openHelper.delete("QUESTION", "questionnaireId=?", new String[] { qId + "" });
	}

	/** Every question of questionnaire qId. */
	public List<Question> findAllQuestion(int qId) {
		return find("questionnaireId=?", new String[] { qId + "" });
	}

	/** The questions of questionnaire qId on the given level. */
	public List<Question> findQuestionListById(int qId, int level) {
		return find("questionnaireId=? and level=?", new String[] { qId + "", level + "" });
	}

	/** The questions of questionnaire qId on the given level under question parentId. */
	public List<Question> findQuestionListByCId(int qId, int level, int parentId) {
		// parentId is compared with the parent question's questionId, not with its row id.
		return find("questionnaireId=? and level=? and parentId=?", new String[] { qId + "", level + "", parentId + "" });
	}

	private List<Question> find(String where, String[] args) {
		List<Question> list = new ArrayList<Question>();
		// Callers pass only fixed where text with ? placeholders; rows come back in id order, and
		// as an empty list when nothing matches.
		Cursor cursor = openHelper.query("select * from QUESTION where " + where + " order by id", args);
		while (cursor.moveToNext()) {
			// Nine columns are read by position, so the schema order must match id, questionId,
			// questionnaireId, level, parentId, topic, remarks, questionDiscriminate, isAnswer.
			int index = 0;
			Question q = new Question();
			// getInt would turn a NULL id into 0, so it is checked first and the index is moved on
			// afterwards.
			q.setId(cursor.isNull(index) ? null : cursor.getInt(index));
			index++;
			q.setQuestionId(cursor.getInt(index++));
			q.setQuestionnaireId(cursor.getInt(index++));
			q.setLevel(cursor.getInt(index++));
			q.setParentId(cursor.getInt(index++));
			q.setTopic(cursor.getString(index++));
			q.setRemarks(cursor.getString(index++));
			q.setQuestionDiscriminate(cursor.getInt(index++));
			q.setIsAnswer(cursor.getInt(index++));
			list.add(q);
		}
		// Closed after the loop, once every row has been copied, before the list is returned.
		cursor.close();
		return list;
	}

	private ContentValues putContentValues(Question data) {
		ContentValues cv = new ContentValues();
		cv.put("questionId", data.getQuestionId());
		cv.put("questionnaireId", data.getQuestionnaireId());
		cv.put("level", data.getLevel());
		cv.put("parentId", data.getParentId());
		cv.put("topic", data.getTopic());
		cv.put("remarks", data.getRemarks());
		cv.put("questionDiscriminate", data.getQuestionDiscriminate());
		cv.put("isAnswer", data.getIsAnswer());
		return cv;
	}
}
