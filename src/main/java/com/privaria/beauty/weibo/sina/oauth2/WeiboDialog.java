package com.privaria.beauty.weibo.sina.oauth2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The authorization page in a web view. When the page goes to the redirect URL, its values end
 * the dialog: "error" ones as a WeiboException, the others as onComplete.
 */
public class WeiboDialog extends Dialog {
	private final Weibo mWeibo;
	private final String mUrl;
	private final WeiboDialogListener mListener;
	private WebView mWebView;
	private boolean mDone = false;

	public WeiboDialog(Weibo weibo, Context context, String url, WeiboDialogListener listener) {
		super(context);
		mWeibo = weibo;
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(getContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WeiboWebViewClient());
		setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!mDone) {
					mDone = true;
					mListener.onCancel();
				}
			}
		});
		mWebView.loadUrl(mUrl);
	}

	private boolean handleRedirect(String url) {
		String redirect = mWeibo.getRedirectUrl();
		if (mDone || redirect == null || !url.startsWith(redirect)) {
			return false;
		}
		mDone = true;
		Bundle values = Utility.parseUrl(url);
		String error = values.getString("error");
		String errorCode = values.getString("error_code");
		dismiss();
		if (error == null && errorCode == null) {
			mListener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			mListener.onCancel();
		} else {
			int code = -1;
			try {
				code = Integer.parseInt(errorCode);
			} catch (NumberFormatException e) {
				// no code given
			}
			mListener.onWeiboException(new WeiboException(error, code));
		}
		return true;
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleRedirect(url) || super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (handleRedirect(url)) {
				view.stopLoading();
				return;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!mDone) {
				mDone = true;
				dismiss();
				mListener.onError(new DialogError(description, errorCode, failingUrl));
			}
		}
	}
}
