package com.privaria.beauty.sns.weibo.tencent;

import com.privaria.beauty.sns.weibo.AccountInfo;
import com.privaria.beauty.weibo.tencent.WeiboContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tencent Weibo calls of the invite screen, as the account whose credentials were set.
 */
public class TencentApi {
	private static TencentApi instance;
	private String accessToken, authExtra, openId, openKey;
	private boolean hasNext;

	public static synchronized TencentApi getInstance() {
		if (instance == null) {
			instance = new TencentApi();
		}
		return instance;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** The token secret. */
	public void setAuthExtra(String authExtra) {
		this.authExtra = authExtra;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	/** Whether the last getFriends page had more after it. */
	public boolean hasNext() {
		return hasNext;
	}

	/**
	 * One page of the accounts the user follows; null when no account is set or the service was
	 * not reached.
	 */
	public List<AccountInfo> getFriends(int pageSize, int startIndex) {
		if (accessToken == null) {
			return null;
		}
		String rsp = WeiboContext.getInstance().getIdolList(accessToken, authExtra, pageSize, startIndex);
		if (rsp == null) {
			return null;
		}
		List<AccountInfo> list = new ArrayList<AccountInfo>();
		try {
			JSONObject data = new JSONObject(rsp).optJSONObject("data");
			hasNext = data != null && data.optInt("hasnext", 1) == 0;
			JSONArray info = data == null ? null : data.optJSONArray("info");
			for (int i = 0; info != null && i < info.length(); i++) {
				JSONObject f = info.getJSONObject(i);
				AccountInfo a = new AccountInfo();
				a.setName(f.optString("name"));
				a.setNick(f.optString("nick"));
				String head = f.optString("head");
				a.setIconUrl(head.length() > 0 ? head + "/100" : head);
				JSONArray tweets = f.optJSONArray("tweet");
				a.setContent(tweets != null && tweets.length() > 0 ? tweets.getJSONObject(0).optString("text") : "");
				a.setOpenId(f.optString("openid"));
				list.add(a);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/** Posts "@name text" (with the picture when picPath names one); the JSON reply or null. */
	public String invite(String name, String text, String picPath) {
		if (accessToken == null) {
			return null;
		}
		return WeiboContext.getInstance().publishMsg(accessToken, authExtra, "@" + name + " " + text, picPath);
	}
}
