package com.privaria.beauty;

import android.os.AsyncTask;
import android.view.View;

import com.privaria.beauty.zuimei.BestGirlApp;

/**
 * Downloads a frame of the photo editor's strip; once it is there, the entry is clicked again, so
 * the frame goes on the photo.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

	private final View.OnClickListener listener;
	private final int frameId;

	public DownloadTask(View.OnClickListener listener, int frameId) {
		this.listener = listener;
		this.frameId = frameId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return BestGirlApp.getImageLoader().download(frameId);
	}

	@Override
	protected void onPostExecute(Boolean done) {
		View entry = InitResourcesTask.itemViews.get(frameId);
		if (done && entry != null) {
			listener.onClick(entry);
		}
	}
}
