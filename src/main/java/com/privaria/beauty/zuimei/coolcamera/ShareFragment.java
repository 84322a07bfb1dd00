/*
 * Shows a feed in a pull-to-refresh list and loads it page by page from the server. A FetchThread
 * reads pageIndex, calls ApiClient.fetchList with the app's login token off the main thread, and
 * posts the outcome to MessageHandler, tagged with that page in arg1. The handler fills items,
 * builds or notifies the CoolCameraAdapter, ends the refresh and closes the loading dialog. The
 * adapter is dropped on pause and when hidden, then rebuilt from the kept items on resume or show.
 * The first load runs once, and another runs whenever the app's isStarted flag is set.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.FeedItem;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareFragment extends Fragment implements View.OnClickListener {

	/**
	 * 0 until the first resume or show starts a load, then 1, so later resumes only rebuild the
	 * adapter and do not fetch again.
	 */
	private int initialLoadDone = 0;

	private TextView titleView;

	BestGirlApp app;

	/**
	 * First visible row and its pixel offset, restored with setSelectionFromTop whenever the
	 * adapter is rebuilt in onResume or onHiddenChanged.
	 */
	int savedFirstVisible;
	int savedOffset;
	/**
	 * Holds the most recent dialog from showLoadingDialog; every path that ends a load dismisses
	 * it only when it is set and showing.
	 */
	Dialog loadingDialog = null;

	/**
	 * The what codes of the handler's messages; FetchThread posts MSG_LOAD_OK, MSG_LOAD_FAILED and MSG_NO_MORE.
	 */
	private final int MSG_LOAD_OK = 111;
	private final int MSG_LOAD_FAILED = 112;

	private final int MSG_REFRESH = 113;
	private final int MSG_NO_MORE = 114;
	/**
	 * The handler matches this code by the literal 115, so the two must stay equal.
	 */
	private int MSG_SHOW_DIALOG = 115;

	/**
	 * Page asked of fetchList, 0 for the first; FetchThread reads it when it starts, and the
	 * handler reads it again on success to choose between rebuilding and notifying the adapter.
	 */
	int pageIndex = 0;
	private ListView listView = null;
	PullToRefreshListView refreshList = null;

	/**
	 * Cleared and filled by the handler with FetchThread's pages, on the main thread, where the
	 * adapter reads it.
	 */
	private ArrayList items = new ArrayList();
	public MessageHandler handler = null;

	private CoolCameraAdapter adapter = null;

	/**
	 * Views are looked up through the activity, so its layout must already hold
	 * sports_find_refresh_list and tx_title; the loading dialog shown here is closed by startLoad
	 * whenever no fetch starts.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (BestGirlApp) getActivity().getApplication();
		app.initCacheLoader(getActivity());
		showLoadingDialog();
		refreshList = (PullToRefreshListView) getActivity().findViewById(
				R.id.sports_find_refresh_list);
		listView = refreshList.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// Made here on the main thread, so its messages are handled on the main looper.
		handler = new MessageHandler();
		app.setShareHandler(handler);

		titleView = (TextView) getActivity().findViewById(R.id.tx_title);


		titleView.setOnClickListener(this);

		refreshList.setOnRefreshListener(new ShareRefreshListener(this));

		listView.setOnScrollListener(new ShareScrollListener(this));
	}

	/**
	 * A fetch starts only with the server flag on and a non-empty login token; with no token
	 * nothing is posted back, so the dialog is closed here.
	 */
	private void startLoad() {

		// Created up front but started only when the flag is on and a token exists.
		FetchThread fetchThread = new FetchThread();

		if (app.isEnabledFlag()) {
			if (app.getLoginToken() != null && !app.getLoginToken().equals("")) {
				fetchThread.start();
			} else if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.acess_server_error), 0)
					.show();

			// Ends any pull-to-refresh in progress, since no result message will come.
			refreshList.onRefreshComplete();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_title:

			// Page 0 makes the fetched page replace items, so the list is replaced rather
			// than extended.
			pageIndex = 0;

			FetchThread fetchThread = new FetchThread();
			if (app.isEnabledFlag()) {
				if (app.getLoginToken() != null
						&& !app.getLoginToken().equals("")) {
					fetchThread.start();
				}

			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.acess_server_error),
						0).show();

				listView.setSelectionFromTop(0, 0);
				refreshList.onRefreshComplete();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Every case runs on the main thread, so items and the adapter are changed only here and in
	 * the lifecycle methods; arg1 carries the page the fetch used.
	 */
	final class MessageHandler extends Handler {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			switch (m.what) {

			case MSG_LOAD_OK:
				// The fetched page is added here on the UI thread; page 0 replaces items.
				if (m.arg1 == 0) {
					items.clear();
				}
				items.addAll((ArrayList) m.obj);
				// On page 0 items was replaced, so the adapter is built afresh after
				// detaching the old one.
				if (pageIndex == 0) {

					listView.setAdapter(null);
					adapter = new CoolCameraAdapter(getActivity(), app, items,
							"find");
					listView.setAdapter(adapter);
					refreshList.onRefreshComplete();

				} else {
					// On later pages the adapter is made only if a pause or hide dropped it;
					// otherwise the grown items are just announced.
					if (adapter == null) {
						adapter = new CoolCameraAdapter(getActivity(), app,
								items, "find");
						listView.setAdapter(adapter);
					} 
					adapter.notifyDataSetChanged();

					refreshList.onRefreshComplete();
				}

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				break;
			case MSG_LOAD_FAILED:

				// The flag is read again at delivery, so a flag switched off during the fetch
				// gives the server-error toast instead of the list-failed one.
				if (!app.isEnabledFlag()) {
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(R.string.acess_server_error), 0)
							.show();
				} else {
					// The fragment may be detached by the time the message arrives, and the toast
					// needs a context.
					if (getActivity() != null) {
						Toast.makeText(
								getActivity(),

								getActivity()
										.getResources()
										.getString(
												R.string.sports_get_list_failed),
								0).show();
					}

				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (refreshList != null) {
					refreshList.onRefreshComplete();
				}
				// A failed load-more is asked for again by the next one.
				if (pageIndex > 0) {
					pageIndex--;
				}
				break;

			case MSG_REFRESH:

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				break;
			case MSG_NO_MORE:
				// An empty page 0 empties items, so the sports_upload_find_new toast shows; an
				// empty later page keeps items and shows the sports_data_load_more_null toast.
				if (m.arg1 == 0) {
					items.clear();
				}
				if (getActivity() != null) {
					if (items.size() != 0) {
						Toast.makeText(
								getActivity(),

								getActivity()
										.getResources()
										.getString(
												R.string.sports_data_load_more_null),
								0).show();
					} else {
						Toast.makeText(
								getActivity(),

								getActivity().getResources().getString(
										R.string.sports_upload_find_new), 0)
								.show();
					}
				}

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// An adapter is made if none exists so the emptied or kept list is shown.
				if (adapter == null) {

					listView.setAdapter(null);
					adapter = new CoolCameraAdapter(getActivity(), app, items,
							"find");
					listView.setAdapter(adapter);

				}
				adapter.notifyDataSetChanged();

				refreshList.onRefreshComplete();
				break;

			// Shows a new loading dialog without starting a fetch; with the flag off it closes it
			// again at once.
			case 115:
				showLoadingDialog();
				if (!app.isEnabledFlag()) {
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(R.string.acess_server_error), 0)
							.show();

					refreshList.onRefreshComplete();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

				}
				break;

			case 99999:
				// reload from the first page
				pageIndex = 0;

				// Started without the flag and token checks that startLoad and onClick make.
				FetchThread fetchThread1 = new FetchThread();
				fetchThread1.start();

				break;

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().findViewById(R.id.tx_title);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.share_fragment, container, false);
	}

	
	 /**
	  * Runs ApiClient.fetchList off the main thread and reports through the handler: MSG_NO_MORE for an
	  * empty page, MSG_LOAD_OK for added items, MSG_LOAD_FAILED for a null result.
	  */
	 final class FetchThread extends Thread {
	 	
	 	/**
	 	 * Set to the enclosing fragment in the constructor; the reads of pageIndex, app, items and
	 	 * handler in run go through it.
	 	 */
	 	private ShareFragment owner;
	 	
	 	public final void
	 	run(){
	 		super.run();
	 		// When fetchList throws, list is null and MSG_LOAD_FAILED is sent.
	 		ArrayList list = new ArrayList();
	 		// Read once, so a later change to pageIndex does not alter which page this run fetches
	 		// or the arg1 it reports.
	 		int page = owner.pageIndex;
	            try {
	                // Only ApiException and NetworkException are caught; any other exception
	                // leaves run without posting a message.
	                list = (ArrayList)ApiClient.fetchList(owner.app.getLoginToken(), page,null,null,null,null);
	            }catch(ApiException e){
	                e.printStackTrace();
	                list = null;
	            }catch(NetworkException e){
	                e.printStackTrace();
	                list = null;
	            }
	            if (list!=null)
	            {
	                Log.e("ShareFragment","length-------------"+list.size());
	                if (list.size()==0)
	                {
	                    // The page goes in arg1 so an empty first page clears items on the UI
	                    // thread.
	                    Message.obtain(owner.handler, MSG_NO_MORE, page, 0).sendToTarget();
	                }
	                else
	                {
	                    Log.e("ShareFragment","mList------------"+owner.items.size());
	                    Message.obtain(owner.handler, MSG_LOAD_OK, page, 0, list).sendToTarget();
	                }
	            }
	            else
	            if (list==null)
	            {
	         	   Log.d("ShareFragment", "*******\u68C0z4********");
	                Message.obtain(owner.handler, MSG_LOAD_FAILED).sendToTarget();
	            }
	 	}
	 	
	 	FetchThread(){
	 		super();
	 		owner = ShareFragment.this;
	 		
	 	}
	 	
	 }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(items != null ){
			items.clear();
		}	
		
		if (handler != null) {
			// Only these three codes are removed; MSG_REFRESH, 115 and 99999 can still be delivered.
			handler.removeMessages(MSG_NO_MORE);
			handler.removeMessages(MSG_LOAD_OK);
			handler.removeMessages(MSG_LOAD_FAILED);
		}

		app.showProgressDialog(getActivity());
	}

	 /**
	  * Mirrors onResume and onPause for when a fragment transaction shows or hides this fragment.
	  * Showing rebuilds the adapter from kept items at the saved row, then runs the one-time first
	  * load and any load asked for by app.isStarted. Hiding closes the dialog, ends the refresh
	  * and detaches the adapter.
	  */
	 @Override
	  public void onHiddenChanged(boolean hidden) {
	        super.onHiddenChanged(hidden);
	        Log.v("ShareFragment","wmh hidden is " + hidden);
	       if (!hidden) {       
	    	   
					if (items != null && items.size() > 0 ) {
						
						if ( adapter == null) {
							adapter = new CoolCameraAdapter(getActivity(), app,
									items, "find");
							listView.setAdapter(adapter);
							listView.setSelectionFromTop(savedFirstVisible,savedOffset);
						} 
						
					}
				
					if (initialLoadDone == 0) {
						initialLoadDone = 1;
						startLoad();
					}
				
					if (app.isStarted ) {
						// Cleared before loading, so one setting of the flag gives one reload.
						app.isStarted = false;
						startLoad();
					}

		        } else {
		        	if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
		        	if(refreshList != null ){
		        		refreshList.onRefreshComplete();
		        	}
		        	if ( adapter != null) {
		        		adapter = null;
		        	}
		        	if(listView != null ){
		        		listView.setAdapter(null);
		        	}

		        }

	    }
	/**
	 * The adapter is dropped and detached, but items stays filled for onResume to rebuild from.
	 */
	public void onPause() {
		super.onPause();
		Log.v("ShareFragment", "wmh onPause");
		MobclickAgent.onPageEnd("ShareFragment");
		
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		if (refreshList != null) {
			refreshList.onRefreshComplete();
		}

		if (adapter != null) {
			adapter = null;
		}
		if (listView != null) {
			listView.setAdapter(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShareFragment");		
		// An adapter is rebuilt only when items already holds rows and none exists; otherwise the
		// list waits for a load result.
		if (items != null && items.size() > 0 ) {
			
			if ( adapter == null) {
				adapter = new CoolCameraAdapter(getActivity(), app,
						items, "find");
				listView.setAdapter(adapter);
				listView.setSelectionFromTop(savedFirstVisible,savedOffset);
			} 
			
		}
	
		if (initialLoadDone == 0) {
			initialLoadDone = 1;
			startLoad();
		}
	
		if (app.isStarted ) {
			app.isStarted = false;
			startLoad();
		}
			
	}

	  /**
	   * Each call makes a new dialog, stores it in loadingDialog for the dismiss paths, and shows
	   * it at once.
	   */
	  private void showLoadingDialog() {
		  

		  loadingDialog = new Dialog(getActivity(), R.style.bestgirl_dialog);
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.bestgirl_progressdialog, null);
			TextView tv = (TextView) view.findViewById(R.id.message);
			tv.setText(R.string.bestgirl_wait);
			
			// At least 80% of the screen width, e.g. 864 pixels on a 1080-pixel-wide screen.
			view.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
			loadingDialog.setContentView(view);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();

		}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
