/*
 * Shows a questionnaire's name, the submitted count passed in by the caller, and its questions,
 * read from QuestionDB and shown through QuestionContentItemAdapter.
 */
package com.privaria.beauty.activity.questionnaire;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.activity.questionnaire.db.QuestionDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionnaireDB;

/**
 * 查看结果: questionnaire "qId" (a string extra) with the number of sheets handed in ("Count") and
 * its questions.
 */
public class QuestionResultPreviewActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_result_preview);
		// The id arrives as a string extra and is parsed here; a missing or non-numeric value
		// throws NumberFormatException before anything is shown.
		int qId = Integer.parseInt(getIntent().getStringExtra("qId"));
		Questionnaire q = new QuestionnaireDB(this).findQuestionnaireById(qId);
		if (q != null) {
			((TextView) findViewById(R.id.tv_question_result_title)).setText(q.getName());
		}
		((TextView) findViewById(R.id.tv_question_result_count)).setText("已提交 " + getIntent().getIntExtra("Count", 0) + " 份");
		QuestionContentItemAdapter adapter = new QuestionContentItemAdapter(this,
				new QuestionDB(this).findQuestionListById(qId, 2), false, true);
		((ListView) findViewById(R.id.lv_question_result)).setAdapter(adapter);
		findViewById(R.id.btn_question_result_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
