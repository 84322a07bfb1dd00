/*
 * Loads the signed-in user's own shares from the server and shows them with CoolCameraAdapter,
 * using source "activity".
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.widget.BaseAdapter;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

import java.util.List;

/**
 * The Me tab's page of the user's own shares.
 */
public class PostsFragment extends MeTabFragment {

	@Override
	List load(String token, String uid) throws ApiException, NetworkException {
		// The page is always 0, so a refresh reloads only the first page.
		return ApiClient.getUserFeeds(token, 0, uid);
	}

	@Override
	BaseAdapter adapter() {
		return new CoolCameraAdapter(getActivity(), app, items, "activity");
	}
}
