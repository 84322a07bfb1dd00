package com.privaria.beauty.weibo.sina.oauth2;

import android.content.Context;

import java.io.IOException;

/**
 * Runs a Weibo request on a thread of its own; the listener is called on that thread.
 */
public class AsyncWeiboRunner {
	private Weibo mWeibo;

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	public void request(final Context context, final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String resp = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
					listener.onComplete(resp);
				} catch (WeiboException e) {
					if (e.getCause() instanceof IOException) {
						listener.onIOException((IOException) e.getCause());
					} else {
						listener.onError(e);
					}
				}
			}
		}.start();
	}

	public static interface RequestListener {

		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onError(WeiboException e);
	}
}
