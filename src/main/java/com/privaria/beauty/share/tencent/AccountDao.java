/*
 * Lists the Tencent Weibo accounts kept by TencentDataHelper as AccountInfo objects carrying
 * token, secret and user id. The helper is opened in the constructor, so close() should follow the
 * last query.
 */
package com.privaria.beauty.share.tencent;

import android.content.Context;

import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.weibo.tencent.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Tencent Weibo accounts bound in Settings (TencentDataHelper).
 */
public class AccountDao {
	private TencentDataHelper helper;

	public AccountDao(Context context) {
		helper = new TencentDataHelper(context);
	}

	/**
	 * withToken: only accounts that have an access token.
	 */
	public List<AccountInfo> queryAccounts(boolean withToken) {
		List<AccountInfo> list = new ArrayList<AccountInfo>();
		for (UserInfo u : helper.GetUserList(false)) {
			// With withToken false every stored account is returned; with true, an account whose
			// token is null or empty is skipped.
			if (!withToken || (u.getToken() != null && u.getToken().length() > 0)) {
				list.add(new AccountInfo(u.getToken(), u.getTokenSecret(), u.getUserId()));
			}
		}
		return list;
	}

	public void close() {
		helper.Close();
	}
}
