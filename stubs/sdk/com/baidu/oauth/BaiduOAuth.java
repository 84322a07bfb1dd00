// Stand-in for the Baidu OAuth sign-in SDK, a plain sign-in service: startOAuth signs in the
// account named by signIn() (as the user would on Baidu's sign-in page) and answers its user name
// with an access token it issues (userOf tells whose a token is); with no account named it reports
// that nobody signed in.
package com.baidu.oauth;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class BaiduOAuth {
	private static String signedIn;
	private static final Map<String, String> tokens = new HashMap<String, String>(); // token -> user

	public interface OAuthListener {
		public void onException(String message);

		public void onComplete(BaiduOAuthResponse response);

		public void onCancel();
	}

	public static class BaiduOAuthResponse {
		private String accessToken;
		private String userName;

		public BaiduOAuthResponse(String accessToken, String userName) {
			this.accessToken = accessToken;
			this.userName = userName;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getUserName() {
			return userName;
		}
	}

	/** Makes the account the one the sign-in signs in. */
	public static synchronized void signIn(String userName) {
		signedIn = userName;
	}

	/** The user the token was issued to, or null. */
	public static synchronized String userOf(String token) {
		return tokens.get(token);
	}

	public void startOAuth(Activity activity, String apiKey, OAuthListener listener) {
		String user;
		String token;
		synchronized (BaiduOAuth.class) {
			user = signedIn;
			token = "BD" + (tokens.size() + 1) + "." + Long.toHexString(System.nanoTime());
			if (user != null) {
				tokens.put(token, user);
			}
		}
		if (user == null) {
			listener.onException("No Baidu account signed in");
		} else {
			listener.onComplete(new BaiduOAuthResponse(token, user));
		}
	}
}
