package com.privaria.beauty.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.privaria.beauty.utility.PublicUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The field-sales server's HTTP client. Every request carries the user's phone number
 * ("phoneno"), the key the server knows the user by. Callbacks arrive on the calling thread's
 * looper.
 */
public class GcgHttpClient {

	/** 短超时(毫秒) */
	public static final int TIME_OUT_SHORT = 10 * 1000;
	/** 默认超时(毫秒) */
	public static final int TIME_OUT_NORMAL = 30 * 1000;

	private static GcgHttpClient instance = null;

	private final AsyncHttpClient client;
	private Context context;

	private GcgHttpClient() {
		this.client = new AsyncHttpClient() {
			// Requests run side by side. Each gets a context of its own over the shared one, where
			// one request would otherwise find another's connection, released by then.
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
						responseHandler, context);
			}
		};
	}

	public static synchronized GcgHttpClient getInstance(Context context) {
		return getInstance(context, TIME_OUT_NORMAL);
	}

	public static synchronized GcgHttpClient getInstance(Context context, int timeOut) {
		if (instance == null) {
			instance = new GcgHttpClient();
		}
		instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		instance.client.setTimeout(timeOut);
		return instance;
	}

	public void get(String url, RequestParams params, HttpResponseListener listener) {
		client.get(context, url, identity(url, params), new Handler(listener));
	}

	public void post(String url, RequestParams params, HttpResponseListener listener) {
		client.post(context, url, identity(url, params), new Handler(listener));
	}

	/** Adds the phone number unless the url or the params already carry it. */
	private RequestParams identity(String url, RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		String phone = PublicUtils.receivePhoneNO(context);
		if (!TextUtils.isEmpty(phone) && !params.has("phoneno") && !url.contains("phoneno=")) {
			params.put("phoneno", phone);
		}
		return params;
	}

	private static class Handler extends TextHttpResponseHandler {
		private final HttpResponseListener listener;

		Handler(HttpResponseListener listener) {
			super("UTF-8");
			this.listener = listener;
		}

		@Override
		public void onStart() {
			if (listener != null) listener.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (listener != null) listener.onSuccess(statusCode, responseString);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (listener != null) listener.onFailure(throwable, responseString);
		}

		@Override
		public void onFinish() {
			if (listener != null) listener.onFinish();
		}
	}
}
