/*
 * Fetches the Sina users the given uid follows, off the UI thread. It then replaces the invite
 * list's contacts with them, or reports a failure through ShareResult when the result is null.
 */
package com.privaria.beauty.zuimei;

import android.os.AsyncTask;

import com.privaria.beauty.share.sina.FriendInfo;
import com.privaria.beauty.share.sina.api.WeiboSdk;

import java.util.List;

/**
 * Loads the Sina users the bound account follows into the invite list.
 */
final class LoadSinaFriendsTask extends AsyncTask<Void, Void, List<FriendInfo>> {
	private final InviteSina activity;
	private final WeiboSdk weiboSdk;
	private final String uid;

	LoadSinaFriendsTask(InviteSina activity, WeiboSdk weiboSdk, String uid) {
		this.activity = activity;
		this.weiboSdk = weiboSdk;
		this.uid = uid;
	}

	@Override
	protected List<FriendInfo> doInBackground(Void... params) {
		return weiboSdk.getFriends(activity.getApplicationContext(), uid);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(List<FriendInfo> friends) {
		if (friends == null) {
			ShareResult.failed(activity, null);
			return;
		}
		// Clearing and refilling keeps the same list object while dropping any earlier load; the
		// adapter is then given it again.
		activity.contacts.clear();
		activity.contacts.addAll(friends);
		activity.adapter.setData(activity.contacts);
	}
}
