/*
 * Forwards the step service's step and calorie counts to the fragment's update handler as messages
 * with the value in arg1. After a save it stores the prior record in the user's sports preferences
 * and signals the handler to reload.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.beauty.zuimei.sport.pedometer.StepService;

/**
 * Passes the step service's callbacks, which come on its thread, to the fragment's update handler.
 */
class SportsStepListener implements StepService.Callback {

	private final StateSportsFragment fragment;

	SportsStepListener(StateSportsFragment fragment) {
		this.fragment = fragment;
	}

	private void post(int what, int value) {
		// Updates that arrive before the handler exists are dropped.
		if (fragment.updateHandler != null) {
			fragment.updateHandler.sendMessage(fragment.updateHandler.obtainMessage(what, value, 0));
		}
	}

	public void stepsChanged(int value) {
		post(SportsUpdateHandler.STEPS, value);
	}

	public void paceChanged(int value) {
	}

	public void distanceChanged(float value) {
	}

	public void speedChanged(float value) {
	}

	public void caloriesChanged(float value) {
		// The cast truncates, so 12.9 calories is posted as 12.
		post(SportsUpdateHandler.CALORIES, (int) value);
	}

	/** Keeps the record as it stood before the save, "steps;calories", for the next upload. */
	public void saveFinish(String content) {
		if (fragment.getActivity() == null) {
			return;
		}
		Context context = fragment.getActivity().getApplicationContext();
		// The uid stored under "sprots_uid" selects the per-user file "sports<uid>", using 0 when
		// none is stored.
		int sportUid = context.getSharedPreferences("sprots_uid", Context.MODE_PRIVATE).getInt("sportsUid", 0);
		SharedPreferences user = context.getSharedPreferences("sports" + sportUid, Context.MODE_PRIVATE);
		// content must be two integers joined by ';'; for example, "1200;45" stores 1200 steps and
		// 45 calories.
		String[] contents = content.split(";");
		user.edit().putInt("last_step", Integer.parseInt(contents[0]))
				.putInt("last_calories", Integer.parseInt(contents[1])).commit();
		post(SportsUpdateHandler.SAVED, 0);
	}
}
