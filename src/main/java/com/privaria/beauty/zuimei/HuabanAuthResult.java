package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.huaban.api.APIException;
import com.huaban.api.OAuthAPI;
import com.huaban.api.model.AuthToken;
import com.huaban.api.model.User;
import com.privaria.beauty.R;

public class HuabanAuthResult extends Activity {

	private static String TAG = "HuabanAuthResult";
	
	String mURL;

	WebView mWebView;

	BestGirlApp mBestGirlApp;

	public static void show(Context ctx, String url) {
		Intent intent = new Intent(ctx, HuabanAuthResult.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.huaban_webview);
		Log.d(TAG, "onCreate invoked");

		mBestGirlApp = BestGirlApp.getInstance();

		if (getIntent() != null) {
			mURL = getIntent().getStringExtra("url");
		}

		mWebView = (WebView) findViewById(R.id.web);
		// run is called directly, so the WebView is set up on the UI thread. The field
		// webViewClient is already initialised here and is attached before any URL loads.
		new WebViewTask().run();
		// HuabanAuthorizeActivity hands over the callback it caught as the intent's data; it goes
		// to requestToken as a caught callback does.
		if (mURL == null && getIntent().getData() != null) {
			// The client's method is called directly with the data URI. If that URI does not start
			// with the callback prefix, the super call only returns false and nothing happens.
			webViewClient.shouldOverrideUrlLoading(mWebView, getIntent().getDataString());
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("huaban://android/callback")) {
				mBestGirlApp
						.getAPI()
						.getOAuthAPI()
						.requestToken(url, new OAuthAPI.OnRequestListener() {
							@Override
							public void onFailed(Exception e) {
								// A failed token request is only printed; the activity stays open
								// with no message.
								e.printStackTrace();
							}

							@Override
							public void onCompleted(Object... ob) {
								AuthToken token = (AuthToken) ob[0];
								new LoadUser().execute(token);
							}
						});
				// Returning true keeps the WebView from trying to load the custom-scheme callback
				// URL itself.
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}

		}
	};

	private class WebViewTask implements Runnable {
		
		@Override
		public void run() {
			mWebView.getSettings().setJavaScriptEnabled(true);
			//默认的，一些WebView默认的都应该关闭
			mWebView.getSettings().setSupportZoom(false);
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.getSettings().setSavePassword(false);
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			mWebView.setWebViewClient(webViewClient);
			
			// With no "url" extra the WebView stays blank, which is the case when the callback
			// arrives as intent data instead.
			if (mURL != null) {
				mWebView.loadUrl(mURL);
			}
		}
	}

	private class LoadUser extends AsyncTask<AuthToken, Void, User> {

		/**
		 * Carries an exception from doInBackground to onPostExecute on the UI thread.
		 */
		APIException ex;

		@Override
		protected User doInBackground(AuthToken... params) {
			AuthToken token = params[0];
			User record = null;
			try {
				// The token is set on the API and saved before getSelf runs. An APIException at
				// any step skips the remaining steps and leaves record null.
				mBestGirlApp.setAPIToken(token);
				mBestGirlApp.saveToken(token);

				/*
				 * Just save user
				 */
				record = mBestGirlApp.getAPI().getUserAPI().getSelf();
				mBestGirlApp.setUser(record);
				mBestGirlApp.saveUser(record);
			} catch (APIException e) {
				e.printStackTrace();
				ex = e;
			}
			return record;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// There are three outcomes: an exception shows the failure toast and closes; a
			// non-null user shows success, broadcasts and closes; a null user without an exception
			// leaves the screen open silently.
			if (ex != null) {
				Toast.makeText(getApplication(),
						getString(R.string.bestgirl_toast_login_failed), Toast.LENGTH_LONG).show();
				finish();
			} else if (result != null) {
				Toast.makeText(getApplication(),
						getString(R.string.bestgirl_toast_login_succes), Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent();
				intent.setAction("com.weibo.techface.update_huaban_share");
				sendBroadcast(intent);
				finish();
			}
		}
	}

}
