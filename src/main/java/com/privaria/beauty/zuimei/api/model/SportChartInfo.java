/*
 * Holds four ints fixed at construction: completed and goal values for steps and calories.
 */
package com.privaria.beauty.zuimei.api.model;

/**
 * A day's steps and calories against their goals.
 */
public class SportChartInfo {
	private int completedSteps;
	private int completedCalories;
	private int goalSteps;
	private int goalCalories;

	/**
	 * Completed values come before goals, and steps before calories in each pair; all four are
	 * ints, so a swap still compiles, and no range check stops a goal of 0.
	 */
	public SportChartInfo(int completedSteps, int completedCalories, int goalSteps, int goalCalories) {
		this.completedSteps = completedSteps;
		this.completedCalories = completedCalories;
		this.goalSteps = goalSteps;
		this.goalCalories = goalCalories;
	}

	public int getCompletedSteps() {
		return completedSteps;
	}

	public int getCompletedCalories() {
		return completedCalories;
	}

	public int getGoalSteps() {
		return goalSteps;
	}

	public int getGoalCalories() {
		return goalCalories;
	}
}
