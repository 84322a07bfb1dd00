package com.privaria.beauty.zuimei.sport;

import com.privaria.beauty.zuimei.sport.location.SportLocationInfo;

/**
 * One shared record of the current sport session: the session id it uploads under, the steps and
 * calories counted, the goals, the sport type and the last location fix with its place name.
 */
public class SporterBundle {

	private static SporterBundle mInstance = null;

	private String mSessionId;
	private int mSteps;
	private int mCalories;
	private int mScoreStep;
	private int mScoreCalories;
	private int mSportsType;
	private SportLocationInfo mLocation;
	private String mLocationName;

	public static synchronized SporterBundle getInstance() {
		if (mInstance == null) {
			mInstance = new SporterBundle();
		}
		return mInstance;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	public int getSteps() {
		return mSteps;
	}

	public void setSteps(int steps) {
		mSteps = steps;
	}

	public int getCalories() {
		return mCalories;
	}

	public void setCalories(int calories) {
		mCalories = calories;
	}

	public int getScoreStep() {
		return mScoreStep;
	}

	public void setScoreStep(int scoreStep) {
		mScoreStep = scoreStep;
	}

	public int getScoreCalories() {
		return mScoreCalories;
	}

	public void setScoreCalories(int scoreCalories) {
		mScoreCalories = scoreCalories;
	}

	public int getSportsType() {
		return mSportsType;
	}

	public void setSportsType(int sportsType) {
		mSportsType = sportsType;
	}

	public SportLocationInfo getLocation() {
		return mLocation;
	}

	public void setLocation(SportLocationInfo location) {
		mLocation = location;
	}

	public String getLocationName() {
		return mLocationName;
	}

	public void setLocationName(String locationName) {
		mLocationName = locationName;
	}
}
