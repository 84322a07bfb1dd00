package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privaria.beauty.weibo.renren.AccessData;
import com.privaria.beauty.weibo.renren.RenrenDataHelper;
import com.privaria.beauty.weibo.sina.oauth2.Utility;

/**
 * Renren sign-in page (extra "url") in a web view. When it goes to AccessData.CALLBACK_URL with
 * an access token, the token is stored, "com.weibo.techface.getRenren_access_token" is
 * broadcast, and the activity ends with RESULT_OK.
 */
public class RenrenWebViewActivity extends Activity {
	/** Where the Renren sign-in page is (a setting). */
	public static String AUTHORIZE_URL = "https://graph.renren.com/oauth/authorize";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private boolean handleCallback(String url) {
		if (!url.startsWith(AccessData.CALLBACK_URL) || isFinishing()) {
			return false;
		}
		Bundle values = Utility.parseUrl(url);
		String token = values.getString("access_token");
		if (token != null) {
			AccessData.access_token = token;
			AccessData.expires_in = values.getString("expires_in", "");
			RenrenDataHelper helper = new RenrenDataHelper(this);
			helper.saveAccessToken(token, AccessData.expires_in);
			helper.Close();
			sendBroadcast(new Intent("com.weibo.techface.getRenren_access_token"));
			setResult(RESULT_OK);
		}
		finish();
		return true;
	}
}
