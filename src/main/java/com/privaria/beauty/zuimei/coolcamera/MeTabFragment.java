package com.privaria.beauty.zuimei.coolcamera;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the Me tab: a pull-to-refresh list (posts_pull_refresh_list, which StickyNavLayout
 * looks up) of what load gives for the signed-in user, or a note when there is nothing.
 */
public abstract class MeTabFragment extends Fragment implements PullToRefreshListView.OnRefreshListener {
	/**
	 * The list is final and shared with the adapter, so a refresh changes it in place. The adapter
	 * built by adapter() must hold this same list.
	 */
	final ArrayList items = new ArrayList();
	BestGirlApp app;
	private PullToRefreshListView refreshList;
	private TextView emptyView;
	private BaseAdapter adapter;

	/** The items to show, read off the main thread; null on failure. */
	abstract List load(String token, String uid) throws ApiException, NetworkException;

	abstract BaseAdapter adapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_tab_list, container, false);
		refreshList = (PullToRefreshListView) view.findViewById(R.id.posts_pull_refresh_list);
		emptyView = (TextView) view.findViewById(R.id.no_data);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// app is set before adapter() runs, because the subclass adapters take it.
		app = (BestGirlApp) getActivity().getApplication();
		refreshList.setOnRefreshListener(this);
		adapter = adapter();
		refreshList.getRefreshableView().setAdapter(adapter);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		final String token = app.getLoginToken();
		// Without user info, uid is null and load receives null.
		final String uid = app.getUserInfo() == null ? null : app.getUserInfo().getUserId();
		new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				try {
					return load(token, uid);
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List result) {
				// If the fragment was detached while loading, the update is skipped entirely.
				if (getActivity() == null) {
					return;
				}
				// On failure the old items stay; only the note and the refresh state update.
				if (result != null) {
					items.clear();
					items.addAll(result);
					adapter.notifyDataSetChanged();
				}
				// The note shows whenever items is empty, for example when the first load failed
				// or an empty list came back.
				emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				refreshList.onRefreshComplete();
			}
		}.execute();
	}
}
