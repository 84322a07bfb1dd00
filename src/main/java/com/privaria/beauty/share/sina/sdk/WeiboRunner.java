/*
 * Runs a Sina request through the shared Weibo client's AsyncWeiboRunner, with a new runner for
 * each request. It maps that runner's three callbacks onto this package's two: a success hands
 * over the raw response text, and both I/O and Weibo failures arrive as a WeiboError.
 */
package com.privaria.beauty.share.sina.sdk;

import android.content.Context;

import com.privaria.beauty.weibo.sina.oauth2.AsyncWeiboRunner;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;

import java.io.IOException;

/**
 * Runs a Sina call on a thread of its own; the listener is called on that thread.
 */
public class WeiboRunner {
	private final WeiboSdk sdk;

	public WeiboRunner(WeiboSdk sdk) {
		this.sdk = sdk;
	}

	public void request(Context context, String url, WeiboParams params, String httpMethod,
			final RequestListener listener) {
		new AsyncWeiboRunner(sdk.weibo()).request(context, url, params, httpMethod,
				new AsyncWeiboRunner.RequestListener() {
					@Override
					public void onComplete(String response) {
						listener.onWeiboResponse(response);
					}

					@Override
					public void onIOException(IOException e) {
						// The IOException is wrapped in a WeiboException first, because WeiboError
						// is built only from one.
						listener.onWeiboError(new WeiboError(new WeiboException(e)));
					}

					@Override
					public void onError(WeiboException e) {
						listener.onWeiboError(new WeiboError(e));
					}
				});
	}

	public static interface RequestListener {
		public void onWeiboResponse(String response);

		public void onWeiboError(WeiboError e);
	}
}
