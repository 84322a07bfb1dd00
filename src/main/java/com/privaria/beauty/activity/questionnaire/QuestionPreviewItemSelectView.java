/*
 * Inflates the activity_question_preview_item_selected_view layout with no parent. getView hands
 * its root to the caller, as QuestionPreviewItemView does when it builds a preview row.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.view.View;

import com.privaria.beauty.R;

public class QuestionPreviewItemSelectView {

    private View view;
    private Context context;

    public QuestionPreviewItemSelectView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.activity_question_preview_item_selected_view, null);
    }

    public void setQuestionPreviewItemSelectedView() {
    }

    public View getView() {
        return view;
    }
}
