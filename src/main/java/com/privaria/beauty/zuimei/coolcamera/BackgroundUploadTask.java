/*
 * Uploads the saved background picture off the main thread. Back on the main thread it closes the
 * fragment's progress display, then either shows the bitmap as the new background or toasts a
 * server error. The server gets the file at MeFragment.backgroundPath; the bitmap is only what
 * appears once the upload succeeded.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

/** Sends the new background picture of the "me" page (saved at MeFragment.backgroundPath). */
public class BackgroundUploadTask extends AsyncTask<Void, Void, Boolean> {

	private final MeFragment fragment;
	private final Bitmap photo;

	public BackgroundUploadTask(MeFragment fragment, Bitmap photo) {
		this.fragment = fragment;
		this.photo = photo;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The login token is read when the task runs. An API or a network failure both end as
			// false.
			ApiClient.uploadBackground(BestGirlApp.getInstance().getLoginToken(), MeFragment.backgroundPath);
			return true;
		} catch (ApiException e) {
			return false;
		} catch (NetworkException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		fragment.dismissProgress();
		if (sent) {
			fragment.bgImage.setImageBitmap(photo);
		} else if (fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), R.string.acess_server_error, Toast.LENGTH_SHORT).show();
		}
	}
}
