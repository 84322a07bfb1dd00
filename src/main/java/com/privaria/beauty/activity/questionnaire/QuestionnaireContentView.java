package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.bo.Question;

import java.util.List;

/**
 * One first-level question (a heading) with its second-level questions, each shown by a
 * QuestionContentItemView. isAnswering is true where the questions are answered, false in the
 * preview, which shows the answers stored.
 */
public class QuestionnaireContentView {

	private Context context;
	private boolean isAnswering;
	private View view;
	private TextView tv_title;
	private LinearLayout ll_items;
	private Context qActivity;
	private Question question;

	public QuestionnaireContentView(Context context, boolean isAnswering) {
		this.context = context;
		this.isAnswering = isAnswering;
		view = View.inflate(context, R.layout.question_content_view, null);
		tv_title = (TextView) view.findViewById(R.id.tv_question_content_title);
		ll_items = (LinearLayout) view.findViewById(R.id.ll_question_content_items);
	}

	/** The answering screen, which collects the item views to read the answers from. */
	public void setQActivity(Context qActivity) {
		this.qActivity = qActivity;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	/** Shows the heading as number index+1 and adds the questions under it. */
	public void setQuestionContent(List<Question> problems, int index) {
		tv_title.setText((index + 1) + "、" + (question == null ? "" : question.getTopic()));
		for (Question problem : problems) {
			QuestionContentItemView itemView = new QuestionContentItemView(context, isAnswering);
			if (qActivity != null) {
				itemView.setQActivity3(qActivity);
			}
			itemView.setQuestionContentItemView(problem, false);
			ll_items.addView(itemView.getView());
		}
	}

	public View getView() {
		return view;
	}
}
