package com.privaria.beauty.zuimei;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sina's reply to a post, on the UI thread: a status with an id is a success; an error reply
 * ("error_code") or anything unreadable is a failure.
 */
final class XinlangResponseRunnable implements Runnable {
	private final ShareToXinlangWeibo activity;
	private final String response;

	XinlangResponseRunnable(ShareToXinlangWeibo activity, String response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		boolean ok;
		try {
			JSONObject json = new JSONObject(response);
			ok = !json.has("error_code") && json.has("id");
		} catch (JSONException e) {
			ok = false;
		}
		if (ok) {
			ShareResult.succeeded(activity, activity.progressDialog, activity.app, "xlwb");
		} else {
			ShareResult.failed(activity, activity.progressDialog);
		}
	}
}
