package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privaria.beauty.weibo.sina.oauth2.Utility;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;

/**
 * Tencent Weibo authorization page (extra "url") in a web view. When the page goes to the
 * client's callback, the verifier is broadcast as "com.weibo.techface.getTencent_verifier" with
 * extra "veryfier", and the activity ends.
 */
public class TencentAuthorizeActivity extends Activity {
	public static final String ACTION_VERIFIER = "com.weibo.techface.getTencent_verifier";
	/** The one created last. */
	public static TencentAuthorizeActivity authInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authInstance = this;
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
		if (!url.startsWith(MyWeiboSync.CALLBACK_URL) || isFinishing()) {
			return false;
		}
		String verifier = Utility.parseUrl(url).getString("oauth_verifier");
		if (verifier != null) {
			Intent intent = new Intent(ACTION_VERIFIER);
			intent.putExtra("veryfier", verifier);
			sendBroadcast(intent);
		}
		finish();
		return true;
	}
}
