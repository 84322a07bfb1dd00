/*
 * Wraps the private LEAVE_PREF preferences file; each getInstance call builds a new wrapper, and
 * clearAll removes every key, writing synchronously through commit.
 */
package com.privaria.beauty.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of leave and business trips (请假出差).
 */
public class SharedPreferencesForLeaveUtil {

	private final SharedPreferences preferences;

	private SharedPreferencesForLeaveUtil(Context context) {
		// The application context keeps the wrapper from holding on to an Activity.
		preferences = context.getApplicationContext().getSharedPreferences("LEAVE_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesForLeaveUtil getInstance(Context context) {
		return new SharedPreferencesForLeaveUtil(context);
	}

	public void clearAll() {
		preferences.edit().clear().commit();
	}

}
