package com.privaria.beauty.http;

/**
 * Callbacks of one GcgHttpClient request, all on the thread that sent it (the main thread):
 * onStart, then onSuccess or onFailure, then onFinish.
 */
public abstract class HttpResponseListener {

	public void onStart() {
	}

	/** content is the response body; statusCode the HTTP status (2xx). */
	public abstract void onSuccess(int statusCode, String content);

	/** error is the cause; content the body, when the server sent one. */
	public abstract void onFailure(Throwable error, String content);

	public void onFinish() {
	}
}
