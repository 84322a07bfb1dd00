/*
 * Serializable holder of one uid's sports figures: calories, step, scoreCalorie, scoreStep and
 * sportsType, all ints with getters and setters.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserSports implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private int calories;
	private int step;
	/**
	 * The score fields are set independently of calories and step; nothing here computes or syncs
	 * them, so a caller that changes one side must update the other itself.
	 */
	private int scoreCalorie;
	private int scoreStep;
	private int sportsType;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getScoreCalorie() {
		return scoreCalorie;
	}

	public void setScoreCalorie(int scoreCalorie) {
		this.scoreCalorie = scoreCalorie;
	}

	public int getScoreStep() {
		return scoreStep;
	}

	public void setScoreStep(int scoreStep) {
		this.scoreStep = scoreStep;
	}

	public int getSportsType() {
		return sportsType;
	}

	public void setSportsType(int sportsType) {
		this.sportsType = sportsType;
	}

}
