/*
 * Builds a form POST from the parameter map, sends it asynchronously with one shared client and
 * posts the outcome back to the main looper, so listener methods run on the UI thread; requestType
 * is always 0 here.
 */
package com.solvovan.yhshxc.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privaria.beauty.utility.UrlInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form to the field-sales server ("index.php?" + the m=...&a=... route, under UrlInfo.baseUrl)
 * and answers the listener on the main thread.
 */
public class ApiRequestFactory {

	public interface HttpCallBackListener {
		void onSuccess(String data, String urlStr, int requestType);

		void failure(Call request, Exception e, int requestType);
	}

	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler main = new Handler(Looper.getMainLooper());

	public static void postJson(Context context, String url, Map<String, String> params,
			final HttpCallBackListener listener, boolean isShowDialog) {
		// Example: the route "m=Androidasset&a=getpandian" gives the base URL followed by
		// "index.php?m=Androidasset&a=getpandian".
		final String full = UrlInfo.baseUrl(context) + "index.php?" + url;
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A null value is sent as an empty field rather than dropped.
			form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		client.newCall(new Request.Builder().url(full).post(form.build()).build()).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				main.post(new Runnable() {
					public void run() {
						listener.failure(call, e, 0);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) throws IOException {
				// The body is read here, on OkHttp's callback thread, because reading it does I/O
				// and has to finish before the result is handed to the main thread.
				final String body = response.body().string();
				final boolean ok = response.isSuccessful();
				main.post(new Runnable() {
					public void run() {
						if (ok) {
							listener.onSuccess(body, full, 0);
						} else {
							// A non-2xx status reaches failure, with the body inside the exception
							// message.
							listener.failure(call, new IOException("HTTP error: " + body), 0);
						}
					}
				});
			}
		});
	}
}
