package com.privaria.beauty.zuimei.sport.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the step service's updates for today's own record: what 1 the steps counted since the
 * last save, arg1; what 5 their calories. Today's totals are the stored record plus these.
 */
class SportsUpdateHandler extends Handler {

	static final int STEPS = 1;
	static final int CALORIES = 5;
	static final int SAVED = 6;

	private final StateSportsFragment fragment;

	SportsUpdateHandler(StateSportsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		switch (msg.what) {
		case STEPS:
			fragment.stepOffset = msg.arg1;
			// Only the page of today shows the live count.
			if (fragment.dayOffset == 0) {
				int steps = fragment.completedSteps + fragment.stepOffset;
				fragment.stepFinishText.setText(String.valueOf(steps));
				fragment.stepDrawImage.setProgress(steps, fragment.goalSteps);
			}
			break;
		case CALORIES:
			fragment.calorieOffset = msg.arg1;
			if (fragment.dayOffset == 0) {
				int calories = fragment.completedCalories + fragment.calorieOffset;
				fragment.caloriesFinishText.setText(String.valueOf(calories));
				fragment.caloriesDrawImage.setProgress(calories, fragment.goalCalories);
			}
			break;
		case SAVED:
			fragment.loadTodayRecord();
			break;
		}
	}
}
