package com.privaria.beauty.zuimei;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/** Loads the user's avatar into the profile editor. */
public class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {

	private final UserEditActivity activity;
	private final String url;

	public AvatarLoadTask(UserEditActivity activity) {
		this.activity = activity;
		url = activity.m_avatarUrl;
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
