/*
 * Builds one CheckBoxView row per entry of the topic's options, a JSON array of strings, inside
 * ll_survey_options, and keeps the rows in checkBoxViewList, which each row is given through
 * setSurDialog. On 确定 it joins the options the rows report, in row order, and passes them to
 * SurveyActivity.answer before closing.
 */
package com.privaria.beauty.wechat.survey;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.bo.Survey;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a survey or approval topic as check boxes (CheckBoxView); with one choice
 * allowed, checking a box clears the others. 确定 hands the chosen texts to the SurveyActivity.
 */
public class SurveyDialiog extends Dialog {

	/**
	 * Filled in the order the options appear; each row gets this dialog through setSurDialog, so
	 * rows can reach the list.
	 */
	public List<CheckBoxView> checkBoxViewList = new ArrayList<CheckBoxView>();
	private final SurveyActivity surveyActivity;
	private final Topic topic;

	public SurveyDialiog(Context context, Topic topic) {
		super(context);
		// The cast means the dialog can only be opened from a SurveyActivity; any other Context
		// throws ClassCastException here.
		this.surveyActivity = (SurveyActivity) context;
		this.topic = topic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_survey_dialog);
		((TextView) findViewById(R.id.tv_survey_title)).setText(topic.getTitle());
		LinearLayout ll_survey_options = (LinearLayout) findViewById(R.id.ll_survey_options);
		try {
			// An empty or null options string is read as an empty array, so no rows are added;
			// malformed JSON throws before any row is added and is only logged.
			JSONArray options = new JSONArray(TextUtils.isEmpty(topic.getOptions()) ? "[]" : topic.getOptions());
			for (int i = 0; i < options.length(); i++) {
				Survey survey = new Survey();
				survey.setOptions(options.getString(i));
				// an approval takes one answer
				survey.setType(surveyActivity.isApproval ? 1 : topic.getSurveyType());
				CheckBoxView view = new CheckBoxView(getContext());
				view.setSurDialog(this);
				view.setSurvey(survey);
				checkBoxViewList.add(view);
				ll_survey_options.addView(view.getView());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		findViewById(R.id.btn_survey_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder chosen = new StringBuilder();
				for (CheckBoxView view : checkBoxViewList) {
					// A row whose getOptions is empty counts as unchosen; chosen ones are joined
					// with commas, so rows A and C give "A,C".
					if (!TextUtils.isEmpty(view.getOptions())) {
						chosen.append(chosen.length() == 0 ? "" : ",").append(view.getOptions());
					}
				}
				// Nothing chosen keeps the dialog open with a hint instead of sending an empty
				// reply.
				if (chosen.length() == 0) {
					ToastOrder.makeText(getContext(), "请选择", Toast.LENGTH_SHORT).show();
					return;
				}
				surveyActivity.answer(chosen.toString());
				dismiss();
			}
		});
	}
}
