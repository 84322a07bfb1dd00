package com.privaria.beauty.zuimei.coolcamera;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

/** Sends a comment written in the coolcamera's comment bar (a reply where a user id is given). */
public class SendCommentTask extends AsyncTask<Void, Void, Boolean> {

	private final MainTabHostActivity activity;
	private final String targetId;
	private final String content;
	private final String replyTo;

	public SendCommentTask(MainTabHostActivity activity, String commentId, String content, String modTime,
			String networkAddress, String mac, String netName, int id) {
		this.activity = activity;
		this.targetId = commentId;
		this.content = content;
		this.replyTo = id > 0 ? String.valueOf(id) : "";
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ApiClient.sendComment(BestGirlApp.getInstance().getLoginToken(), targetId, content, replyTo);
			return true;
		} catch (ApiException e) {
			return false;
		} catch (NetworkException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity, sent ? R.string.bestgirl_comment_success : R.string.acess_server_error,
				Toast.LENGTH_SHORT).show();
	}
}
