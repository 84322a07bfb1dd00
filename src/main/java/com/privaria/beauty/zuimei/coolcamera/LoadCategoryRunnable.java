/*
 * Runs off the main thread: it fetches the picture groups, turns each into a ShareItem of id and
 * title, stores the list in selectedItems and posts message 116 to the activity's handler.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.os.Message;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.bean.ShareItem;
import com.privaria.beauty.zuimei.api.model.PictureGroup;

import java.util.ArrayList;

/**
 * Reads the share categories from the server for the share screen's category grid (message 116).
 */
final class LoadCategoryRunnable implements Runnable {
	private final ShareActivity activity;

	LoadCategoryRunnable(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList categories = new ArrayList();
		// If the fetch fails, no group is added and the list stays empty.
		try {
			for (PictureGroup group : ApiClient.getPictureGroups(activity.app.getLoginToken())) {
				categories.add(new ShareItem(group.getId(), group.getTitle()));
			}
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		activity.selectedItems = categories;
		// Message 116 is sent after a failure too, with the empty list, so the screen always
		// learns that the load ended.
		Message.obtain(activity.handler, 116).sendToTarget();
	}
}
