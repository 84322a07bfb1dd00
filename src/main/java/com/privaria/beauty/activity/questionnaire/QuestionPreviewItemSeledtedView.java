/*
 * Inflates the activity_question_preview_item_select_view layout with no parent. getView returns
 * the root, which QuestionPreviewItemView adds first in each preview row.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.view.View;

import com.privaria.beauty.R;

public class QuestionPreviewItemSeledtedView {

    private View view;
    private Context context;

    public QuestionPreviewItemSeledtedView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.activity_question_preview_item_select_view, null);
    }

    public void setQuestionPreviewItemSelectedView() {
    }

    public View getView() {
        return view;
    }
}
