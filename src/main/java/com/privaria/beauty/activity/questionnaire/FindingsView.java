/*
 * Inflates one questionnaire summary row and fills in its title, filled-in count, explanation and
 * a fixed unit label. setFindings looks up the questionnaire and counts its findings in the
 * databases. setFindingsNew instead takes a Questionnaire that already carries its count. Both
 * paths also save the count in shared preferences under the key questionId + "nums", so filling a
 * row changes stored state.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.bo.Findings;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.activity.questionnaire.db.FindingsDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionnaireDB;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class FindingsView {
	private TextView tv_question_item_title;
	private TextView tv_question_item_time;
	private TextView tv_question_item_explain;
	private TextView tv_question_item_nums;
	private Findings findings;
	private View view;
	private Context context;
	private QuestionnaireDB questionnaireDB;
	private FindingsDB findingsDB;

	/**
	 * Each row opens its own QuestionnaireDB and FindingsDB helpers.
	 */
	public FindingsView(Context context) {
		findings = new Findings();
		this.context = context;
		view = View.inflate(context, R.layout.actiity_question_item, null);
		
		questionnaireDB = new QuestionnaireDB(context);
		findingsDB = new FindingsDB(context);
		
		// 获取对应id的控件
		tv_question_item_title = (TextView) view.findViewById(R.id.tv_question_item_title);
		tv_question_item_time = (TextView) view.findViewById(R.id.tv_question_item_time);
		tv_question_item_explain = (TextView) view.findViewById(R.id.tv_question_item_explain);
		tv_question_item_nums = (TextView) view.findViewById(R.id.tv_question_item_nums );
	}
	/**
	 * 设置实体
	 */
	public void setFindings(Findings findings) {
		this.findings = findings;
		List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();//问题list
		// If no questionnaire has this id, nothing is set and the row keeps its layout defaults.
		Questionnaire questionnaire = questionnaireDB.findQuestionnaireById(findings.getQuestionnaireId());
		// The count is the number of findings stored for the question id. For example, 3 stored
		// findings display "3" and save "3" under "<questionId>nums".
		if(questionnaire!=null){
			if (!TextUtils.isEmpty(questionnaire.getName())) {
				tv_question_item_title.setText(questionnaire.getName());
			}
			//每个问卷的填写调查问卷份数
			List<Findings> finId =  findingsDB.findFindingsByQId(questionnaire.getQuestionId());	
			//在调查问卷页面显示填写调查问卷份数
			tv_question_item_time.setText(finId.size()+"");
			//在对应的问卷id里添加填写的调查数
			SharedPreferencesUtil.getInstance(context).setFindingNums(questionnaire.getQuestionId()+"nums", finId.size()+"");
			if (!TextUtils.isEmpty(questionnaire.getExplain())) {
				tv_question_item_explain.setText(questionnaire.getExplain());
			}else {
				// An empty explanation is cleared explicitly, so the row shows blank text.
				tv_question_item_explain.setText("");
			}
			// "份" is the unit shown after the count.
			tv_question_item_nums.setText("份");
			String time = DateUtil.getCurDate();
		}
	}
	
	/** 设置新实体(返回) */
	public void setFindingsNew(Questionnaire questionnaire) {
		if(questionnaire!=null){
			if (!TextUtils.isEmpty(questionnaire.getName())) {
				tv_question_item_title.setText(questionnaire.getName());
			}
			// The count comes straight from the object, with no database query.
			tv_question_item_time.setText(questionnaire.getCount()+"");
			//在对应的问卷id里添加填写的调查数
			SharedPreferencesUtil.getInstance(context).setFindingNums(questionnaire.getQuestionId()+"nums", questionnaire.getCount()+"");
			if (!TextUtils.isEmpty(questionnaire.getExplain())) {
				tv_question_item_explain.setText(questionnaire.getExplain());
			}else {
				tv_question_item_explain.setText("");
			}
			tv_question_item_nums.setText("份");
			String time = DateUtil.getCurDate();
		}	
	}
	

	public View getView() {
		return view;
	}
}
