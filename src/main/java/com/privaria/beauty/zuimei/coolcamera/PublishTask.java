/*
 * Runs the publish call off the main thread and hands its outcome to the activity's handler2.
 * doInBackground builds the friend list and calls ApiClient.publishShare. onPostExecute runs on
 * the main thread and turns the result into the message's what.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.os.AsyncTask;
import android.os.Message;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.bean.FanItem;

/**
 * Publishes the share: its text, under the chosen category (ShareActivity.content), with the
 * picture saved at imagePath and the ticked friends; PublishHandler hears 1 for done, 0 for failed.
 */
final class PublishTask extends AsyncTask<Void, Void, Boolean> {
	private final ShareActivity activity;

	PublishTask(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		StringBuilder friends = new StringBuilder();
		// Stops at the shorter of the two lists, so neither is read past its end. For example,
		// ticks true, false, true over uids 5, 7, 9 give "5,9".
		for (int i = 0; i < activity.checkedList.size() && i < activity.friends.size(); i++) {
			if ((Boolean) activity.checkedList.get(i)) {
				friends.append(friends.length() > 0 ? "," : "").append(((FanItem) activity.friends.get(i)).getUid());
			}
		}
		try {
			ApiClient.publishShare(activity.app.getLoginToken(), activity.content,
					activity.inputEditText.getText().toString(), activity.imagePath, friends.toString());
			return true;
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		// Only ApiException and NetworkException lead here; other exceptions are not caught.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean published) {
		Message.obtain(activity.handler2, published ? 1 : 0).sendToTarget();
	}
}
