package com.huaban.api;

import com.huaban.api.model.AuthToken;

/**
 * The image-board clients of one app: each is set up with the client id, secret and OAuth
 * callback, and gets the token of the signed-in user.
 */
public class HuabanAPI {
	private final OAuthAPI mOAuthAPI = new OAuthAPI();
	private final UserAPI mUserAPI = new UserAPI();
	private final BoardAPI mBoardAPI = new BoardAPI();
	private final PinAPI mPinAPI = new PinAPI();
	private final APIBase[] mAll = { mOAuthAPI, mUserAPI, mBoardAPI, mPinAPI };

	public HuabanAPI(String clientId, String clientSecret, String callback) {
		for (APIBase api : mAll) {
			api.setup(clientId, clientSecret);
			api.setCallback(callback);
		}
	}

	public void setToken(AuthToken token) {
		for (APIBase api : mAll) {
			api.setToken(token);
		}
	}

	public OAuthAPI getOAuthAPI() {
		return mOAuthAPI;
	}

	public UserAPI getUserAPI() {
		return mUserAPI;
	}

	public BoardAPI getBoardAPI() {
		return mBoardAPI;
	}

	public PinAPI getPinAPI() {
		return mPinAPI;
	}
}
