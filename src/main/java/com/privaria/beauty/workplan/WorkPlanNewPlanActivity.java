package com.privaria.beauty.workplan;

import android.os.Bundle;

import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.workplan.bo.PlanData;
import com.privaria.beauty.workplan.db.PlanDataDB;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A new plan of the chosen type ("currentType": month, week or day) for the logged-in user:
 * the plan detail screen opened on plan 0, which the local table holds as the next period still
 * to come (next month, next week from Monday, tomorrow), empty, so its lines can be added.
 */
public class WorkPlanNewPlanActivity extends WorkPlanDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String type = getIntent().getStringExtra("currentType");
		getIntent().putExtra("dateType", type);
		getIntent().putExtra("userId", String.valueOf(SharedPreferencesUtil.getInstance(this).getUserId()));
		Calendar from = Calendar.getInstance();
		if ("month".equals(type)) {
			from.set(Calendar.DAY_OF_MONTH, 1);
			from.add(Calendar.MONTH, 1);
		} else {
			do {
				from.add(Calendar.DATE, 1);
			} while ("week".equals(type) && from.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		}
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DATE, "month".equals(type) ? from.getActualMaximum(Calendar.DAY_OF_MONTH) - 1 : "week".equals(type) ? 6 : 0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		PlanData plan = new PlanData();
		plan.setPlanData(day.format(from.getTime()));
		plan.setStartDate(plan.getPlanData());
		plan.setEndDate(day.format(to.getTime()));
		new PlanDataDB(this).deletePlanData(0);
		new PlanDataDB(this).insertPlanData(plan);
		super.onCreate(savedInstanceState);
	}
}
