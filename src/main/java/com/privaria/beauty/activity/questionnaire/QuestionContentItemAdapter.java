/*
 * Adapts a list of Question objects into rows, each a new QuestionContentItemView built with the
 * preview flag. getView hands each row the activity, the question id paired with rId, the question
 * and the clear-options flag. setId and setQActivity2 must be called before rows are drawn,
 * because their values are read at bind time; otherwise rId is 0 and the activity is null.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privaria.beauty.activity.questionnaire.bo.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionContentItemAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Question> questionList = new ArrayList<Question>();
	/**
	 * Passed to every item view; the option views use it to decide whether their rows accept
	 * clicks.
	 */
	private boolean isPreview;
	private int rId;
	private int pId;
	private QuestionnaireContentActivity questionnaireContentActivity;
	private boolean isClearOPtions;
	
	public QuestionContentItemAdapter(Context mContext,List<Question> questionList,boolean isPreview,boolean isClearOPtions){
		this.mContext = mContext;
		this.questionList = questionList;
		this.isPreview = isPreview;
		this.isClearOPtions = isClearOPtions;
	}
	
	
	public int getCount() {
		return questionList.size();
	}

	public Object getItem(int position) {
		return questionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The condition is constant true, so every call inflates a new item view and convertView's tag
	 * is not read.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Question question = questionList.get(position);
		QuestionContentItemView questionContentItemView = null;
		// 每次都新建视图，不复用convertView
		if (true) {
			questionContentItemView = new QuestionContentItemView(mContext,isPreview);
			convertView = questionContentItemView.getView();
			// 绑定视图
			convertView.setTag(questionContentItemView);
		} else {
			questionContentItemView = (QuestionContentItemView) convertView.getTag();
		}
		if (question != null) {
			// This passes null if setQActivity2 has not been called yet.
			questionContentItemView.setQActivity3(questionnaireContentActivity);
			
			// The question's own id is paired with the rId most recently given to setId.
			questionContentItemView.setId(question.getQuestionId(),rId);
			questionContentItemView.setQuestionContentItemView(question,isClearOPtions);
			
		}

		return convertView;
	}
	
	
	public void setId(int pId, int rId) {
		this.pId = pId;
		this.rId = rId;
	}
	
	/**
	 * The context must be a QuestionnaireContentActivity, or the cast throws.
	 */
	public void setQActivity2(Context mContext) {
		questionnaireContentActivity = (QuestionnaireContentActivity) mContext;
	}
	
}
