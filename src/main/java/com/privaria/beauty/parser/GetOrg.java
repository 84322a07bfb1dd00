/*
 * Fetches the org, user and store lists, one kind at a time or all three in one request, with an
 * HTTP GET through GcgHttpClient. A request's type is passed back to the single ResponseListener,
 * so one listener can serve every kind. Only a successful answer whose resultcode is "0000" clears
 * the matching update flags in SharedPreferencesUtil2; a failed request leaves them as they were.
 */
package com.privaria.beauty.parser;

import android.content.Context;

import com.privaria.beauty.activity.synchrodata.SyncDataUrl;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil2;

import org.json.JSONObject;

/**
 * Fetches the org (type 1), user (2) and store (3) lists. Each kind has an update flag
 * (SharedPreferencesUtil2): set until the kind was fetched once, and again when the server
 * announces a change; a fetch answered with "0000" clears it.
 */
public class GetOrg {

	public static final int TYPE_ORG = 1;
	public static final int TYPE_USER = 2;
	public static final int TYPE_STORE = 3;
	/** getAll: the three kinds in one answer */
	public static final int TYPE_ALL = 4;

	public interface ResponseListener {
		void onSuccess(int type, String result);

		void onFailure(int type);
	}

	private final Context context;
	private final ResponseListener listener;

	public GetOrg(Context context, ResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Reads the org flag. A "0000" answer to getOrg or getAll clears it; the user and store
	 * readers below work the same way for their kinds.
	 */
	public boolean getOrgOperation() {
		return SharedPreferencesUtil2.getInstance(context).getOrgOperation();
	}

	public boolean getUserOperation() {
		return SharedPreferencesUtil2.getInstance(context).getUserOperation();
	}

	public boolean getStoreOperation() {
		return SharedPreferencesUtil2.getInstance(context).getStoreOperation();
	}

	public void getOrg() {
		request(new SyncDataUrl(context).orgInfo(), TYPE_ORG);
	}

	public void getUser() {
		request(new SyncDataUrl(context).orgUserInfo(), TYPE_USER);
	}

	public void getStore() {
		request(new SyncDataUrl(context).orgStoreInfo(), TYPE_STORE);
	}

	public void getAll() {
		request(new SyncDataUrl(context).allOperation(), TYPE_ALL);
	}

	private void request(String url, final int type) {
		GcgHttpClient.getInstance(context).get(url, null, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (isAccepted(content)) {
					SharedPreferencesUtil2 prefs = SharedPreferencesUtil2.getInstance(context);
					// A getAll answered with "0000" clears all three flags; a getStore answer
					// clears only the store flag.
					if (type == TYPE_ORG || type == TYPE_ALL) prefs.setOrgOperation(false);
					if (type == TYPE_USER || type == TYPE_ALL) prefs.setUserOperation(false);
					if (type == TYPE_STORE || type == TYPE_ALL) prefs.setStoreOperation(false);
				}
				// The listener gets the raw content even when the answer was not accepted, so it
				// must check the result itself. In that case the flags stay set.
				listener.onSuccess(type, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				listener.onFailure(type);
			}
		});
	}

	/**
	 * Any exception from verifyReturnValue or from parsing makes this false. A missing resultcode
	 * gives "" through optString and is also rejected.
	 */
	private boolean isAccepted(String content) {
		try {
			JSONObject o = new JSONObject(PublicUtils.verifyReturnValue(content));
			return "0000".equals(o.optString("resultcode"));
		} catch (Exception e) {
			return false;
		}
	}
}
