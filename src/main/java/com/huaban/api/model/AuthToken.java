/*
 * Holds an OAuth token and builds it either from a JSON body or from a redirect URL fragment. Both
 * parsers turn the relative expires_in seconds into an absolute time in milliseconds, stored as a
 * string. checkExpire later compares that time with the clock.
 */
package com.huaban.api.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken extends BaseModel {
	public String access_token;
	public String token_type;
	public String expires_in;
	public String refresh_token;

	public static AuthToken parse(JSONObject tokenJson) {
		if (tokenJson == null)
			return null;
		AuthToken token = new AuthToken();
		JSONHelp jhelp = new JSONHelp(tokenJson);

		token.access_token = jhelp.getStringDefault("access_token");
		token.token_type = jhelp.getStringDefault("token_type");
		token.refresh_token = jhelp.getStringDefault("refresh_token");
		
		// expires_in is given in seconds; stored as an absolute time in milliseconds
		long exin = jhelp.getLongDefault("expires_in");
		// For example, 3600 read at time T stores T + 3,600,000.
		token.expires_in = String.valueOf(exin * 1000 + System.currentTimeMillis());

		return token;
	}

	/**
	 * Invalid JSON only prints the stack trace; job stays null, so this returns null.
	 */
	public static AuthToken parse(String result) {
		JSONObject job = null;
		try {
			job = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parse(job);
	}

	/**
	 * True only when the stored time is already past; a null, empty or non-numeric value counts as
	 * not expired.
	 */
	public boolean checkExpire() {
		if (expires_in == null || this.expires_in.equals("")) {
			return false;
		}

		long ex;
		try {
			ex = Long.valueOf(expires_in);
		} catch (NumberFormatException e) {
			return false;
		}
		if (ex < System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the parameters after '#', so "cb#access_token=a&expires_in=60" gives access_token "a"
	 * and expires_in of now plus 60000 ms. A URL without '#' returns null, and keys it does not
	 * carry stay null.
	 */
	public static AuthToken parseUrl(String uriString) {
		int fragmentPosition = uriString.indexOf("#");
		if (fragmentPosition == -1) {
			return null;
		}
		AuthToken token = new AuthToken();
		String queryPart = uriString.substring(fragmentPosition + 1,
				uriString.length());
		String[] entries = TextUtils.split(queryPart, "&");
		
		for (String entry : entries) {
			// Keys are matched by prefix, and the value starts one character past the key to skip
			// the '='.
			if (entry.startsWith("access_token")) {
				token.access_token = entry.substring(
						"access_token".length() + 1, entry.length());
			} else if (entry.startsWith("token_type")) {
				token.token_type = entry.substring("token_type".length() + 1,
						entry.length());
			} else if (entry.startsWith("expires_in")) {
				String strExpires_in = entry.substring(
						"expires_in".length() + 1, entry.length());
				// A non-numeric value throws NumberFormatException out of this method.
				long ex = Long.valueOf(strExpires_in);
				token.expires_in = String.valueOf(ex * 1000 + System.currentTimeMillis());
			}else if (entry.startsWith("refresh_token")) {
				token.refresh_token = entry.substring("refresh_token".length() + 1, entry.length());
			}
		}
		return token;
	}
}
