/*
 * Pull-to-refresh list fragment whose list is an expandable list view.
 */
package com.privaria.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.privaria.pulltorefresh.library.PullToRefreshExpandableListView;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		// The view is built from the hosting activity; the inflater and saved state are not used.
		return new PullToRefreshExpandableListView(getActivity());
	}

}
