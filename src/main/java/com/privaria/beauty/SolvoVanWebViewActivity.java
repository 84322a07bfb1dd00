/*
 * Hosts one web page in a WebView with JavaScript on. onCreate connects the title text and the
 * progress bar to the view's callbacks, then loads pageUrl or the built-in address. Every link
 * followed stays in the same view, so hardware Back can walk the page history before leaving,
 * while the title bar's back button closes at once.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "meimei world" web page, opened from the launcher, the community square and coolcamera.
 * Links open inside; Back goes back in the page history first.
 */
public class SolvoVanWebViewActivity extends Activity {

	/** Address of the page (a setting: R.string.solvovan_url unless set). */
	public static String pageUrl;

	WebView mWebView;
	ProgressBar mProgress;
	TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solvovan_webview);
		mTitle = (TextView) findViewById(R.id.webview_title);
		mProgress = (ProgressBar) findViewById(R.id.webview_progress);
		mWebView = (WebView) findViewById(R.id.webview);
		findViewById(R.id.webview_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this view
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitle.setText(title);
			}
		});
		// A null pageUrl falls back to the string resource; the field is static, so a value set
		// earlier stays for later openings.
		mWebView.loadUrl(pageUrl != null ? pageUrl : getString(R.string.solvovan_url));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first page canGoBack is false, so Back takes the default path, which closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
