package com.privaria.beauty.wechat.approval;

import android.os.Bundle;

import com.privaria.beauty.wechat.survey.SurveyActivity;

/**
 * An approval topic (审批): a survey topic in approval mode, where one answer is chosen, replies
 * name their approver (@) and the approver's comments decide.
 */
public class ApprovalActivity extends SurveyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isApproval = true;
		super.onCreate(savedInstanceState);
	}
}
