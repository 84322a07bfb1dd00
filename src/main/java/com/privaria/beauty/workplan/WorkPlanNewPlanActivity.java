package com.privaria.beauty.workplan;

import android.os.Bundle;

import com.privaria.beauty.utility.SharedPreferencesUtil;

/**
 * A new plan of the chosen type ("currentType": month, week or day) for the logged-in user:
 * the plan detail screen opened on no plan.
 */
public class WorkPlanNewPlanActivity extends WorkPlanDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("dateType", getIntent().getStringExtra("currentType"));
		getIntent().putExtra("userId", String.valueOf(SharedPreferencesUtil.getInstance(this).getUserId()));
		super.onCreate(savedInstanceState);
	}
}
