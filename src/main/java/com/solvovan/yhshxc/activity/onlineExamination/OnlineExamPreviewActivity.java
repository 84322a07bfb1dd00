/*
 * Lists every stored exam question by topic, numbered from 1, inside a vertical scroll so a long
 * paper can be read in full.
 */
package com.solvovan.yhshxc.activity.onlineExamination;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privaria.beauty.activity.AbsBaseActivity;
import com.solvovan.yhshxc.activity.onlineExamination.db.ExamQuestionDB;
import com.solvovan.yhshxc.activity.onlineExamination.view.ExamContentView;

/**
 * 预览: the exam paper's questions as stored (EXAM_QUESTION), without the answers.
 */
public class OnlineExamPreviewActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExamContentView content = new ExamContentView(this);
		// Loads the whole question table at once.
		content.setQuestionContent(new ExamQuestionDB(this).findAllExamQuestion());
		ScrollView scroll = new ScrollView(this);
		// A ScrollView holds only one child, so the question block goes in whole, full width and
		// as tall as its content needs.
		scroll.addView(content.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(scroll);
	}
}
