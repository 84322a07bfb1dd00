/*
 * Stores ExamQuestion rows in the EXAM_QUESTION table through DatabaseHelper. insertExamQuestion
 * turns a question into ContentValues, findAllExamQuestion runs select * and rebuilds one
 * ExamQuestion per row by column position, and clearAnswerOptions deletes every row. Reading
 * depends on the table's column order: id first, then the ten fields in the same order
 * putContentValues writes them.
 */
package com.solvovan.yhshxc.activity.onlineExamination.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solvovan.yhshxc.activity.onlineExamination.bo.ExamQuestion;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionDB {

    private DatabaseHelper openHelper;

    public ExamQuestionDB(Context context) {
        openHelper = DatabaseHelper.getInstance(context);
    }

    /** 添加 */
    public void insertExamQuestion(ExamQuestion data) {
        ContentValues cv = putContentValues(data);
        // The id column is not among the values, so its value is left to the table definition.
        openHelper.insert("EXAM_QUESTION", cv);
    }

    /** 查询全部 */
    public List<ExamQuestion> findAllExamQuestion() {
        List<ExamQuestion> list = new ArrayList<ExamQuestion>();
        StringBuffer findSql = new StringBuffer();
        findSql.append("select * from ").append("EXAM_QUESTION");
        Cursor cursor = openHelper.query(findSql.toString(), null);

        // moveToNext starts before the first row, so the loop visits each row once; with zero rows
        // the list comes back empty.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ExamQuestion data = putExamQuestion(cursor);
                list.add(data);
            }
        }
        cursor.close();
        return list;
    }


    /**
     * 清空数据
     */
    public void clearAnswerOptions() {
        // Builds a delete with no WHERE clause, so every row of EXAM_QUESTION is removed.
        StringBuffer sql = new StringBuffer();
        sql.append("delete from ").append("EXAM_QUESTION");
        openHelper.execSQL(sql.toString());
    }

    private ExamQuestion putExamQuestion(Cursor cursor) {
        int column = 0;
        ExamQuestion data = new ExamQuestion();
        // A NULL id column yields null instead of whatever getInt would return for NULL.
        data.setId(cursor.isNull(column)?null:cursor.getInt(column));
        // The index is advanced on its own line because the ternary reads it twice.
        column++;
        // Each column++ reads the current index, then advances it: questionId is column 1, paperId
        // 2, and so on up to score at 10.
        data.setQuestionId(cursor.getInt(column++));
        data.setPaperId(cursor.getInt(column++));
        data.setPaperNum(cursor.getInt(column++));
        data.setQuestionLevel(cursor.getInt(column++));
        data.setQuestionsDif(cursor.getInt(column++));
        data.setTopic(cursor.getString(column++));
        data.setRemarks(cursor.getString(column++));
        data.setMulChoiceStandard(cursor.getInt(column++));
        data.setAnswer(cursor.getString(column++));
        data.setScore(cursor.getInt(column++));
        return data;
    }

    private ContentValues putContentValues(ExamQuestion data) {
        ContentValues cv = new ContentValues();
        cv.put("questionId", data.getQuestionId());
        cv.put("paperId", data.getPaperId());
        cv.put("paperNum", data.getPaperNum());
        cv.put("questionLevel", data.getQuestionLevel());
        cv.put("questionsDif", data.getQuestionsDif());
        cv.put("topic", data.getTopic());
        cv.put("remarks", data.getRemarks());
        cv.put("mulChoiceStandard", data.getMulChoiceStandard());
        cv.put("answer", data.getAnswer());
        cv.put("score", data.getScore());
        return cv;
    }

}
