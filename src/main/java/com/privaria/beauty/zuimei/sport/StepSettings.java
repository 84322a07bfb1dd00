package com.privaria.beauty.zuimei.sport;

/**
 * The day's goals as the sport home last loaded them from the user's "sports" preferences.
 */
public class StepSettings {

	private static StepSettings mInstance = null;

	private int mGoalSteps;
	private int mGoalCalories;

	public static synchronized StepSettings getInstance() {
		if (mInstance == null) {
			mInstance = new StepSettings();
		}
		return mInstance;
	}

	public int getGoalSteps() {
		return mGoalSteps;
	}

	public void setGoalSteps(int goalSteps) {
		mGoalSteps = goalSteps;
	}

	public int getGoalCalories() {
		return mGoalCalories;
	}

	public void setGoalCalories(int goalCalories) {
		mGoalCalories = goalCalories;
	}
}
