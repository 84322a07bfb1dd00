package com.privaria.beauty.weibo.sina;

import android.content.Context;
import android.util.Log;

import com.privaria.beauty.weibo.sina.oauth2.AccessToken;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;
import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;

/**
 * Posts a status with a picture (statuses/upload.json), or text alone (statuses/update.json)
 * when there is no picture, as the bound Sina account. Call it off the main thread.
 */
public class SinaUpload {
	private Context mContext;

	public SinaUpload(Context context) {
		mContext = context;
	}

	/**
	 * The reply body, or null when no account is bound or the request fails.
	 */
	public String uploadWeibo(String picPath, String status) {
		SinaDBDao dao = new SinaDBDao(mContext);
		String token = dao.getAccessToken();
		String secret = dao.getTokenSecret();
		dao.closeDB();
		if (StringUtils.isEmpty(token)) {
			return null;
		}
		Weibo weibo = Weibo.getInstance();
		AccessToken accessToken = new AccessToken(token, secret);
		weibo.setAccessToken(accessToken);
		WeiboParameters params = new WeiboParameters();
		params.add("source", Weibo.getAppKey());
		params.add("status", status);
		String url = Weibo.SERVER + "statuses/update.json";
		if (!StringUtils.isEmpty(picPath)) {
			params.add("pic", picPath);
			url = Weibo.SERVER + "statuses/upload.json";
		}
		try {
			return weibo.request(mContext, url, params, "POST", accessToken);
		} catch (WeiboException e) {
			Log.e("SinaUpload", "upload failed: " + e.getMessage());
			return null;
		}
	}
}
