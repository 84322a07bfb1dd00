/*
 * Stores a single string, the login id, under "loginId" in the private preferences file
 * "HELP_PREF".
 */
package com.privaria.beauty.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login id the server gives at init, used by the help screens.
 */
public class SharedPreferencesHelp {

	private final SharedPreferences preferences;

	private SharedPreferencesHelp(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("HELP_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesHelp getInstance(Context context) {
		// Each call makes a new wrapper, but all of them read and write the same file.
		return new SharedPreferencesHelp(context);
	}

	public void setLoginId(String loginId) {
		// commit writes synchronously before returning.
		preferences.edit().putString("loginId", loginId).commit();
	}

	public String getLoginId() {
		// Returns an empty string when no id was ever stored.
		return preferences.getString("loginId", "");
	}
}
