package com.privaria.beauty.share.sina;

import android.content.Context;

import com.privaria.beauty.weibo.sina.SinaDBDao;

/**
 * The token and secret of the bound Sina account, as Settings stored them.
 */
public class AuthHelper {
	private SinaDBDao dao;

	public AuthHelper(Context context) {
		dao = new SinaDBDao(context);
	}

	public String getToken() {
		return dao.getAccessToken();
	}

	public String getSecret() {
		return dao.getTokenSecret();
	}

	public void close() {
		dao.closeDB();
	}
}
