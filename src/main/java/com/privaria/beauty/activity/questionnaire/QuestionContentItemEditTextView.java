package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.bo.Question;
import com.privaria.beauty.activity.questionnaire.db.FindIngDetailDB;

/**
 * The text answer of a question of type 5. Where answering is off (the preview) it shows the
 * stored answer of answer sheet rId, or the one being written, and cannot be edited.
 */
public class QuestionContentItemEditTextView {

	private View view;
	private EditText editText;
	private Question question;
	private boolean isAnswering;
	private int rId;
	private FindIngDetailDB findIngDetailDB;

	public QuestionContentItemEditTextView(Context context, boolean isAnswering, int rId) {
		this.isAnswering = isAnswering;
		this.rId = rId;
		findIngDetailDB = new FindIngDetailDB(context);
		view = View.inflate(context, R.layout.question_content_item_edit, null);
		editText = (EditText) view.findViewById(R.id.ed_question_content_item);
		editText.setEnabled(isAnswering);
	}

	public void setQuestionContentItemRadioButtonView(Question question) {
		this.question = question;
		editText.setHint(question.getRemarks());
		if (!isAnswering) {
			FindIngDetail f = rId == 0 ? findIngDetailDB.findFindIngDetailByQId(question.getQuestionId())
					: findIngDetailDB.findFindIngDetailByQId(question.getQuestionId(), rId);
			if (f != null) {
				editText.setText(f.getFillOptions());
			}
		}
	}

	/** Whether something is written. */
	public boolean ifEdit() {
		return !TextUtils.isEmpty(getContent());
	}

	public int getQId() {
		return question.getQuestionId();
	}

	public String getContent() {
		return editText.getText().toString();
	}

	public View getView() {
		return view;
	}
}
