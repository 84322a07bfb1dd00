/*
 * Lists the Tencent Weibo accounts kept by TencentDataHelper, for the sns screens. Each stored
 * user becomes an AccountInfo with open id, name, nick and token. The helper is opened in the
 * constructor, so close() should follow the last query.
 */
package com.privaria.beauty.sns.weibo;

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
			// With withToken set, an account whose token is null or empty is skipped; otherwise
			// every account is kept.
			if (withToken && (u.getToken() == null || u.getToken().length() == 0)) {
				continue;
			}
			AccountInfo a = new AccountInfo();
			a.setOpenId(u.getUserId());
			a.setName(u.getUserName());
			a.setNick(u.getUserNick());
			a.setToken(u.getToken());
			// The token secret goes into authExtra; the icon and content fields stay null here.
			a.setAuthExtra(u.getTokenSecret());
			list.add(a);
		}
		return list;
	}

	public void close() {
		helper.Close();
	}
}
