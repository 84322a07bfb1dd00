package com.solvovan.yhshxc.activity.onlineExamination.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvovan.yhshxc.activity.onlineExamination.bo.ExamQuestion;

import java.util.List;

/**
 * One block of an exam paper: its questions, one line each, numbered from 1 in list order.
 */
public class ExamContentView {
	private Context context;
	private LinearLayout view;

	public ExamContentView(Context context) {
		this.context = context;
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
	}

	/** Shows the given questions in place of the ones shown before. */
	public void setQuestionContent(List<ExamQuestion> questions) {
		view.removeAllViews();
		for (int i = 0; i < questions.size(); i++) {
			TextView topic = new TextView(context);
			topic.setPadding(20, 10, 20, 10);
			topic.setText((i + 1) + ". " + questions.get(i).getTopic());
			view.addView(topic);
		}
	}

	public View getView() {
		return view;
	}
}
