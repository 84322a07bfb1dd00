/*
 * Sends the follow or unfollow request off the main thread. On success it stores the status the
 * server returns on the activity and signals the activity's handler. On failure it shows an error
 * toast and leaves the status as it was.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

/**
 * Follows the user whose page is shown, or stops following them when followStatus is "1"; the
 * follow button then shows the new state.
 */
final class AttentionTask extends AsyncTask<Void, Void, String> {
	private final OtherUserInfoActivity activity;
	private final String followStatus;

	AttentionTask(OtherUserInfoActivity activity, String followStatus) {
		this.activity = activity;
		this.followStatus = followStatus;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return ApiClient.follow(activity.app.getLoginToken(), activity.uid, followStatus);
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		// Both kinds of API failure end here, and onPostExecute reads null as an error.
		return null;
	}

	@Override
	protected void onPostExecute(String status) {
		if (status == null) {
			Toast.makeText(activity, R.string.acess_server_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The server's answer, not the value sent, becomes the new status, so the next tap sends
		// whatever the server last reported.
		activity.followStatus = status;
		// what 1 is the signal for the activity's handler to update the follow button.
		Message.obtain(activity.handler, 1).sendToTarget();
	}
}
