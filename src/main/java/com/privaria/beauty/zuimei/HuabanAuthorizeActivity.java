/*
 * Shows the Huaban authorization page in a WebView and keeps every link inside it. When a page
 * starts loading with both "code=" and "state=" in its URL, that URL is sent as intent data to
 * HuabanAuthResult and this activity finishes. The static authInstance points at the latest
 * created instance, and that is what gets finished. The back key steps back through WebView
 * history before leaving the activity.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privaria.beauty.R;

public class HuabanAuthorizeActivity extends Activity {
	private static final String TAG = "HuabanAuthorizeActivity";
	/**
	 * Each onCreate overwrites this static reference, and handleRedirectUrl finishes whichever
	 * instance it holds at that moment.
	 */
	public static HuabanAuthorizeActivity authInstance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(18);
		setContentView(R.layout.huaban_webview);
		authInstance = this;
		WebView webView = (WebView) findViewById(R.id.web);
		webView.setWebViewClient(new MyWebViewClient());
		Intent intent = getIntent();
		if (!intent.equals(null)) {
			Bundle bundle = intent.getExtras();
			// The page is configured and loaded only when a "url" extra exists; otherwise the
			// WebView stays empty.
			if (bundle != null && bundle.containsKey("url")) {
				String url = bundle.getString("url");
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				webView.requestFocus();
				webView.loadUrl(url);
			}
		}
	}

	public class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading");
			Log.d(TAG, "url in shouldOverrideUrlLoading" + url);
			// Each link is loaded in this same WebView, and returning true stops the system from
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		private void handleRedirectUrl(WebView view, String url) {
			Intent intent = new Intent(HuabanAuthorizeActivity.this,
					HuabanAuthResult.class);
			intent.setData(Uri.parse(url));
			startActivity(intent);

			Log.d(TAG, "page finished");
			Log.d(TAG, "url " + url);
			HuabanAuthorizeActivity.authInstance.finish();
			return;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "zuimei %%onPageStarted");
			Log.d(TAG, "url onPageStarted:" + url);
			// Both checks are plain substring matches anywhere in the URL. For example,
			// ".../cb?code=a1&state=x" is forwarded before its page loads.
			if (url.contains("code=") && url.contains("state=")) {
				handleRedirectUrl(view, url);
				return;
			}
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.d(TAG, "onReceivedSslError"+error);
			// Cancelling aborts the load on any certificate error instead of proceeding.
			handler.cancel();
		}
	}

	private boolean sendbroadcast = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebView wv = (WebView) this.findViewById(R.id.web);
			// Back moves through WebView history while there is any; only on the first page does
			// the default handling close the activity.
			if (wv.canGoBack()) {
				wv.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
