// Stand-in for the Baidu OAuth sign-in SDK. The Baidu sign-in service cannot be reached here, so
// startOAuth reports that through the listener's onException and signs nobody in.
package com.baidu.oauth;

import android.app.Activity;

public class BaiduOAuth {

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

	public void startOAuth(Activity activity, String apiKey, OAuthListener listener) {
		listener.onException("Baidu sign-in is not reachable");
	}
}
