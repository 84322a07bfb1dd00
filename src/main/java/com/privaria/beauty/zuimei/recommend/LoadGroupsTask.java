package com.privaria.beauty.zuimei.recommend;

import android.os.AsyncTask;
import android.os.Message;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

import java.util.List;

/**
 * Loads the share categories with their latest pictures, then has the fragment show pictures and
 * categories (message 111), also when the load failed (the loading dialog closes); not once the
 * fragment has left its activity.
 */
final class LoadGroupsTask extends AsyncTask<Void, Void, List> {
	private final PictureFragment fragment;

	LoadGroupsTask(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List doInBackground(Void... params) {
		try {
			return ApiClient.getPictureGroups(fragment.userKey);
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List groups) {
		if (fragment.getActivity() == null || fragment.shareGroups == null || fragment.messageHandler == null) {
			return;
		}
		if (groups != null) {
			fragment.shareGroups.clear();
			fragment.shareGroups.addAll(groups);
		}
		Message.obtain(fragment.messageHandler, 111).sendToTarget();
	}
}
