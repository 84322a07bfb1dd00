/*
 * Follows the same pattern for the EXAM_RESULT_DETAIL table. Insert maps an ExamResultDetail to
 * ContentValues, the full query maps each row back by position, and clearAnswerOptions deletes all
 * rows. Rows are read as id, resultId, questionId, optionIds, fillContent, attachmentUrl, which
 * after the id matches the order the values are written.
 */
package com.solvovan.yhshxc.activity.onlineExamination.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solvovan.yhshxc.activity.onlineExamination.bo.ExamResultDetail;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ExamResultDetailDB {

    private DatabaseHelper openHelper;

    public ExamResultDetailDB(Context context) {
        openHelper = DatabaseHelper.getInstance(context);
    }

    /** 添加 */
    public void insertExamResultDetail(ExamResultDetail data) {
        ContentValues cv = putContentValues(data);
        // No id is written; the table decides it.
        openHelper.insert("EXAM_RESULT_DETAIL", cv);
    }

    /** 查询全部 */
    public List<ExamResultDetail> findAllExamResultDetail() {
        List<ExamResultDetail> list = new ArrayList<ExamResultDetail>();
        StringBuffer findSql = new StringBuffer();
        findSql.append("select * from ").append("EXAM_RESULT_DETAIL");
        Cursor cursor = openHelper.query(findSql.toString(), null);

        // An empty table skips the loop and returns an empty list, and the cursor is closed either
        // way.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ExamResultDetail data = putExamResultDetail(cursor);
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
        StringBuffer sql = new StringBuffer();
        // No WHERE clause, so every row of EXAM_RESULT_DETAIL is removed.
        sql.append("delete from ").append("EXAM_RESULT_DETAIL");
        openHelper.execSQL(sql.toString());
    }

    private ExamResultDetail putExamResultDetail(Cursor cursor) {
        int column = 0;
        ExamResultDetail data = new ExamResultDetail();
        // A NULL id gives null rather than getInt's result, and the index is advanced separately
        // because the ternary uses it twice.
        data.setId(cursor.isNull(column)?null:cursor.getInt(column));
        column++;
        // Post-increment walks the columns: resultId is 1, questionId 2, optionIds 3, fillContent
        // 4, attachmentUrl 5.
        data.setResultId(cursor.getInt(column++));
        data.setQuestionId(cursor.getInt(column++));
        data.setOptionIds(cursor.getString(column++));
        data.setFillContent(cursor.getString(column++));
        data.setAttachmentUrl(cursor.getString(column++));
        return data;
    }

    private ContentValues putContentValues(ExamResultDetail data) {
        ContentValues cv = new ContentValues();
        // Keys must match the table's column names exactly, and any column not put here is left to
        // its default.
        cv.put("resultId", data.getResultId());
        cv.put("questionId", data.getQuestionId());
        cv.put("optionIds", data.getOptionIds());
        cv.put("fillContent", data.getFillContent());
        cv.put("attachmentUrl", data.getAttachmentUrl());
        return cv;
    }

}
