/*
 * Shows one stored questionnaire's name, period and explanation, looked up in QuestionnaireDB by
 * the int extra "qId"; the back button only finishes the screen.
 */
package com.privaria.beauty.activity.questionnaire;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.activity.questionnaire.db.QuestionnaireDB;

/**
 * 问卷说明: the name, the days open and the explanation of questionnaire "qId" (an int extra).
 */
public class QuestionExplainActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_explain);
		// A missing extra gives id 0. When no questionnaire is found, the three texts keep the
		// layout's defaults, but the back button still works.
		Questionnaire q = new QuestionnaireDB(this).findQuestionnaireById(getIntent().getIntExtra("qId", 0));
		if (q != null) {
			((TextView) findViewById(R.id.tv_question_explain_title)).setText(q.getName());
			((TextView) findViewById(R.id.tv_question_explain_date)).setText(q.getStartDate() + " ~ " + q.getEndDate());
			((TextView) findViewById(R.id.tv_question_explain_content)).setText(q.getExplain());
		}
		findViewById(R.id.btn_question_explain_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
