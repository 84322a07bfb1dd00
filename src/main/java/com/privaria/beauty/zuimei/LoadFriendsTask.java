/*
 * Shows the footer spinner, then fetches one page of followed Tencent accounts starting at
 * currentPage * pageSize. On success it appends them to the activity's list, advances the page,
 * and shows the footer text only when the API reports another page. A null result hides the footer
 * and reports a failure through ShareResult.
 */
package com.privaria.beauty.zuimei;

import android.os.AsyncTask;
import android.view.View;

import com.privaria.beauty.sns.weibo.AccountInfo;

import java.util.List;

/**
 * Loads the next page (pageSize) of the Tencent accounts the user follows into the invite list;
 * the footer offers the page after it while there is one.
 */
final class LoadFriendsTask extends AsyncTask<Void, Void, List<AccountInfo>> {
	private final InviteTencent activity;

	LoadFriendsTask(InviteTencent activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.footerView.setVisibility(View.VISIBLE);
		activity.footerLoading.setVisibility(View.VISIBLE);
		activity.footerText.setVisibility(View.GONE);
	}

	@Override
	protected List<AccountInfo> doInBackground(Void... params) {
		// The offset is page times size; for example, with a pageSize of 20 and currentPage 2, the
		// request skips the first 40 accounts.
		return activity.tencentApi.getFriends(InviteTencent.pageSize, activity.currentPage * InviteTencent.pageSize);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(List<AccountInfo> friends) {
		activity.footerLoading.setVisibility(View.GONE);
		if (friends == null) {
			activity.footerView.setVisibility(View.GONE);
			ShareResult.failed(activity, null);
			return;
		}
		activity.hasLoaded = true;
		// The page advances only on success, so a failed load is retried at the same offset.
		activity.currentPage++;
		activity.pageCount = activity.currentPage;
		activity.friendList.addAll(friends);
		// The whole accumulated list is handed to the adapter, not just the new page.
		activity.adapter.setFriends(activity.friendList);
		boolean more = activity.tencentApi.hasNext();
		activity.footerView.setVisibility(more ? View.VISIBLE : View.GONE);
		activity.footerText.setVisibility(more ? View.VISIBLE : View.GONE);
	}
}
