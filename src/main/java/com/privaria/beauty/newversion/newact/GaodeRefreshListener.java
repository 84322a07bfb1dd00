/*
 * Refuses pulls until the user is located and while a load runs; otherwise it sets the page and
 * loads.
 */
package com.privaria.beauty.newversion.newact;

import com.privaria.beauty.zuimei.view.PullToRefreshBase;

/** Pulling down loads the first page again, pulling up the next page. */
public class GaodeRefreshListener implements PullToRefreshBase.OnRefreshListener {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeRefreshListener(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(int pullDirection) {
		if (!activity.isLocated || activity.isLoading) {
			activity.pullRefreshView.onRefreshComplete();
			// If the user is not located and nothing is loading, the pull starts locating instead
			// of loading.
			if (!activity.isLocated && !activity.isLoading) {
				activity.startLocation();
			}
			return;
		}
		activity.isRefreshing = true;
		// Pulling up from page 2 asks for page 3; any other direction resets to 0, which the
		// loader treats as replacing the list.
		activity.pageIndex = pullDirection == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH ? activity.pageIndex + 1 : 0;
		activity.loadNearbyUsers();
	}
}
