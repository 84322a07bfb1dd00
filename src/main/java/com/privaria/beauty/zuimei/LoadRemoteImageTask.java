/*
 * Takes the activity's headPhotoUrl at construction and loads the bitmap off the UI thread. The
 * bitmap is set on headPhotoView only when the load returned one.
 */
package com.privaria.beauty.zuimei;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/** Loads the user's photo into the personal settings. */
public class LoadRemoteImageTask extends AsyncTask<Void, Void, Bitmap> {

	private final PersonalSettingsActivity activity;
	private final String url;

	public LoadRemoteImageTask(PersonalSettingsActivity activity) {
		this.activity = activity;
		// The URL is read here, so a later change to headPhotoUrl does not affect this task.
		url = activity.headPhotoUrl;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return BestGirlUtilities.loadBitmap(url, null);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			activity.headPhotoView.setImageBitmap(bitmap);
		}
	}
}
