package com.privaria.beauty.weibo.sina.oauth2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A token with its secret, lifetime and refresh token. The response form is either a JSON object
 * (OAuth 2) or "key=value&..." (OAuth 1).
 */
public class Token {
	private String mToken = "";
	private String mSecret = "";
	private String mRefreshToken = "";
	private long mExpiresIn = 0;

	public Token() {
	}

	public Token(String responseStr) {
		if (responseStr == null) {
			return;
		}
		String s = responseStr.trim();
		if (s.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(s);
				mToken = json.optString("access_token", "");
				mRefreshToken = json.optString("refresh_token", "");
				setExpiresIn(json.optString("expires_in", ""));
			} catch (JSONException e) {
				// not a token reply: stays empty
			}
		} else {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i < 0) {
					continue;
				}
				String k = pair.substring(0, i), v = pair.substring(i + 1);
				if ("oauth_token".equals(k) || "access_token".equals(k)) {
					mToken = v;
				} else if ("oauth_token_secret".equals(k)) {
					mSecret = v;
				} else if ("refresh_token".equals(k)) {
					mRefreshToken = v;
				} else if ("expires_in".equals(k)) {
					setExpiresIn(v);
				}
			}
		}
	}

	public Token(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getSecret() {
		return mSecret;
	}

	public void setSecret(String secret) {
		mSecret = secret;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		mRefreshToken = refreshToken;
	}

	/** Absolute expiry time in ms, 0 when unknown. */
	public long getExpiresIn() {
		return mExpiresIn;
	}

	/** Takes the lifetime in seconds from now. */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && expiresIn.length() > 0 && !"0".equals(expiresIn)) {
			try {
				mExpiresIn = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			} catch (NumberFormatException e) {
				mExpiresIn = 0;
			}
		}
	}

	@Override
	public String toString() {
		return "token: " + mToken + ", secret: " + mSecret;
	}
}
