/*
 * Runs the points exchange on a background thread with the app's login token. On the UI thread it
 * closes the progress and confirm dialogs if they are showing, then either shows a failure toast
 * or writes the returned points and golds into the activity's fields and text views.
 */
package com.privaria.beauty.zuimei;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.model.PointsInfo;

/**
 * Changes the points shown on the points screen into golds on the server, then shows the points and
 * golds the server answers.
 */
public class ExchangeTask extends AsyncTask<Void, Void, PointsInfo> {

	private final AccumulatePointsActivity activity;

	public ExchangeTask(AccumulatePointsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected PointsInfo doInBackground(Void... params) {
		try {
			return ApiClient.exchangePoints(activity.app.getLoginToken());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(PointsInfo info) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
			activity.confirmDialog.dismiss();
		}
		if (info == null) {
			Toast.makeText(activity, "兑换失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Fields and views take the server's numbers as they are; nothing is adjusted locally.
		activity.points = info.getPoints();
		activity.golds = info.getGolds();
		activity.coinsView.setText(activity.points + "");
		activity.goldsView.setText(activity.golds + "");
		Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
	}
}
