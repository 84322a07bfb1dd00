package com.privaria.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privaria.beauty.weibo.sina.oauth2.Utility;

/**
 * QQ sign-in page in a web view. When the page goes to CALLBACK, its access token is stored
 * (TENCENT_QQZONE_TOKEN_SP) and the activity ends with result QQ_OAUTH_FINISH. The static fields
 * are shared by all instances.
 */
public class QQOAuthActivity extends Activity

{
	private static Context mContext;
	private static String mAccessToken;
	private static String mOpenId;
	static String nickName;
	public String mAppid = AllWeiboInfo.TENCENT_APPID;
	public static final int QQ_OAUTH_FINISH = 11;
	static final String AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";
	
	final String CALLBACK =  "auth://tauth.qq.com/";
	
	/**
	 * Comma-separated scope names, kept as one string.
	 */
	String scope = "get_user_info,add_share,check_page_fans,add_topic,add_one_blog,upload_pic";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleCallback(url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!handleCallback(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		webView.loadUrl(AllWeiboInfo.qqUrl(AUTHORIZE_URL + "?response_type=token&display=mobile&client_id=" + mAppid
				+ "&redirect_uri=" + CALLBACK + "&scope=" + scope));
	}

	/**
	 * Takes the token from the callback URL; a callback without one ends the activity cancelled.
	 */
	private boolean handleCallback(String url) {
		if (!url.startsWith(CALLBACK) || isFinishing()) {
			return false;
		}
		Bundle values = Utility.parseUrl(url);
		mAccessToken = values.getString("access_token");
		if (mAccessToken == null || mAccessToken.length() == 0) {
			setResult(RESULT_CANCELED);
		} else {
			SharedPreferences.Editor e = getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, MODE_PRIVATE).edit();
			e.putString(AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY, mAccessToken);
			e.commit();
			AllWeiboInfo.TENCENT_QQZONE_TOKEN = mAccessToken;
			setResult(QQ_OAUTH_FINISH);
		}
		finish();
		return true;
	}
	

}
