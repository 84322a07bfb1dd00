/*
 * Runs on a worker thread and fetches the pager's pictures with the fragment's user key. Results
 * go to the fragment's handler, which the category task is then posted to, so categories load
 * after the pictures are queued.
 */
package com.privaria.beauty.zuimei.recommend;

import android.os.Message;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

import java.util.List;

/**
 * Reloads the recommendation page off the main thread: the pager's pictures (message 20150310),
 * then the categories.
 */
final class RefreshRunnable implements Runnable {
	private final PictureFragment fragment;

	RefreshRunnable(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		List pictures = null;
		try {
			pictures = ApiClient.getWonderfulShares(fragment.userKey, "find");
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		// On an API or network failure nothing is sent and the pager keeps its pictures, but the
		// categories still reload.
		if (pictures != null) {
			Message.obtain(fragment.messageHandler, 20150310, pictures).sendToTarget();
		}
		fragment.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				new LoadGroupsTask(fragment).execute();
			}
		});
	}
}
