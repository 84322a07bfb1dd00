/*
 * Adapts a list of questionnaires to list rows. getView fills each row's title, explanation and
 * period from one Questionnaire, and refresh swaps the whole backing list and redraws.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;

import java.util.List;

/**
 * List adapter for the questionnaires to answer: name, explanation and the days they are open.
 */
public class QuestionAdapter extends BaseAdapter {

	private Context mContext;
	private List<Questionnaire> questionnaires;

	public QuestionAdapter(Context mContext, List<Questionnaire> questionnaires) {
		this.mContext = mContext;
		// The list is kept by reference, not copied, and must not be null, since getCount calls
		// size on it.
		this.questionnaires = questionnaires;
	}

	public int getCount() {
		return questionnaires.size();
	}

	public Object getItem(int position) {
		return questionnaires.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every text below is set again, so nothing from the
		// previous questionnaire remains.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.actiity_question_item, null);
		}
		Questionnaire q = questionnaires.get(position);
		((TextView) convertView.findViewById(R.id.tv_question_item_title)).setText(q.getName());
		((TextView) convertView.findViewById(R.id.tv_question_item_explain)).setText(q.getExplain());
		// Without a start date the period is blank; with start A and end B it reads "A ~ B", even
		// if B is empty.
		String days = TextUtils.isEmpty(q.getStartDate()) ? "" : q.getStartDate() + " ~ " + q.getEndDate();
		((TextView) convertView.findViewById(R.id.tv_question_item_time)).setText(days);
		((TextView) convertView.findViewById(R.id.tv_question_item_nums)).setText("");
		return convertView;
	}

	public void refresh(List<Questionnaire> questionnaires) {
		this.questionnaires = questionnaires;
		notifyDataSetChanged();
	}
}
