package com.privaria.beauty.zuimei.coolcamera;

import android.os.AsyncTask;
import android.os.Message;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

import java.util.List;

/**
 * Loads the detail's page of comments on its event and appends them to its items: 111 with new
 * comments, 113 when no more came, 114 when the event has none, 112 on failure.
 */
public class CommentListTask extends AsyncTask<Void, Void, List> {
	private final ActivityListViewDetail detail;

	public CommentListTask(ActivityListViewDetail detail) {
		this.detail = detail;
	}

	@Override
	protected List doInBackground(Void... params) {
		try {
			return ApiClient.getComments(detail.app.getLoginToken(), detail.page, detail.actionId);
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List comments) {
		int what;
		if (comments == null) {
			what = 112;
		} else if (comments.size() > 0) {
			detail.items.addAll(comments);
			detail.page++;
			what = 111;
		} else {
			what = detail.items.size() == 0 ? 114 : 113;
		}
		Message.obtain(detail.messageHandler, what).sendToTarget();
	}
}
