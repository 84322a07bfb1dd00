/*
 * Each subclass supplies its page index and a loader. onCreateView builds an empty list and loads
 * at once for a visible page or page 0. setUserVisibleHint loads a page the first time it becomes
 * visible after its view exists. reload fetches the lines off the main thread, fills the adapter
 * and reports the page as read through the callback. mLoaded stops a second load while one has run
 * or is running, and is cleared again after a failed load so the next showing retries.
 */
package com.privaria.beauty.zuimei;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the message box: loads its list from the server when it is first shown (or
 * becomes visible), shows one line per entry, and tells the box that its news were read.
 */
public abstract class MessageBoxFragment extends Fragment {

	/**
	 * Told the page's index once its lines are shown; while null, nothing is told.
	 */
	private NoticeFragment.NoticeCallback mCallback;
	private ArrayAdapter<String> mAdapter;
	private TextView mEmpty;
	/**
	 * True from the start of a load; false again after a failed load or when the view is rebuilt.
	 */
	private boolean mLoaded = false;

	public void setCallback(NoticeFragment.NoticeCallback callback) {
		mCallback = callback;
	}

	/** The page's index in the box. */
	protected abstract int page();

	/** The page's lines, newest first. */
	protected abstract List<String> load(String sessionId) throws ApiNetException, ApiSessionOutException;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bestgirl_message_box_page, container, false);
		// A rebuilt view starts unloaded, so a page whose view was destroyed and recreated loads
		// its lines again.
		mLoaded = false;
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.bestgirl_message_box_row,
				new ArrayList<String>());
		ListView list = (ListView) v.findViewById(R.id.message_box_list);
		mEmpty = (TextView) v.findViewById(R.id.message_box_empty);
		list.setEmptyView(mEmpty);
		list.setAdapter(mAdapter);
		// Page 0 loads at once even when its visible hint is not set; other pages wait for
		// setUserVisibleHint.
		if (getUserVisibleHint() || page() == 0) {
			reload();
		}
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mAdapter is null until onCreateView has run, so a hint that comes before the view starts
		// nothing; onCreateView does the load then.
		if (isVisibleToUser && mAdapter != null && !mLoaded) {
			reload();
		}
	}

	private void reload() {
		// Set before the task starts, so another visible hint during the load does not start a
		// second one.
		mLoaded = true;
		final BestGirlApp app = BestGirlApp.getInstance();
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				try {
					return load(app.getSessionId());
				} catch (ApiNetException e) {
					// Network and session errors go to the app's exception handler, and the task
					// returns null so onPostExecute treats it as a failed load.
					BestGirlApp.eMsg = Message.obtain(app.getmExceptionHandler(), BestgirlExceptionHandler.NET_ERROR);
					BestGirlApp.eMsg.sendToTarget();
				} catch (ApiSessionOutException e) {
					BestGirlApp.eMsg = Message.obtain(app.getmExceptionHandler(), BestgirlExceptionHandler.SESSION_OUT);
					BestGirlApp.eMsg.sendToTarget();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<String> lines) {
				// A failed load keeps the old lines and clears mLoaded, so the page reloads the
				// next time it becomes visible.
				if (lines == null || mAdapter == null) {
					mLoaded = false;
					return;
				}
				// The lines are replaced, not appended, so a reload shows each entry once.
				mAdapter.clear();
				mAdapter.addAll(lines);
				if (mCallback != null) {
					mCallback.onPageRead(page());
				}
			}
		}.execute();
	}
}
