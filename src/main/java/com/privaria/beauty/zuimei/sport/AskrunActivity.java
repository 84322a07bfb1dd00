/*
 * Shows a pull-to-refresh list of nearby entries that waits for a location fix before loading.
 * startLocation shows a wait dialog, blanks the shared LocationHolder coordinates, starts the
 * application's location client and launches a LocationThread. That thread polls until coordinates
 * appear or 60 seconds pass, then sends the location to the server, fetches one page of nearby
 * items and drops any already in seenItems. It passes results to UiHandler on the main thread as
 * message 1, a timeout as message 2 and "fix received" as message 3. onActivityCreated must run
 * before startLocation, because it creates the handler, the dialog and the list.
 */
package com.privaria.beauty.zuimei.sport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.LocationHolder;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.NearbyItem;
import com.privaria.beauty.zuimei.api.model.UserProfile;
import com.privaria.beauty.zuimei.sport.activity.MainFragmentActivity;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AskrunActivity extends Fragment implements View.OnClickListener {

	/**
	 * Next page to request; the thread post-increments it on each fetch, so fetches ask for pages
	 * 0, 1, 2 in turn, and a pull-to-refresh sets it back to 0.
	 */
	int pageIndex = 0;
	
	private PullToRefreshListView refreshList = null;
	
	private ListView listView = null;
	
	private NearbyAdapter adapter = null;
	
	private Dialog loadingDialog = null;
	
	private TextView messageView = null;
	
	
	/**
	 * Set by pull-to-refresh and by no other code here; the worker thread reads it, and UiHandler
	 * clears it once the new rows are applied.
	 */
	boolean refreshing = false;
	
	/**
	 * Read and reset to false by UiHandler after it notifies the adapter and ends the refresh
	 * animation.
	 */
	boolean dataChanged = false;
	
	/**
	 * Items delivered since the last refresh, compared with NearbyItem's equals and hashCode, so
	 * later pages do not add rows already shown.
	 */
	private HashSet seenItems = new HashSet();
	
	/**
	 * Backing list of the adapter; UiHandler changes it on the main thread, and index 0 holds the
	 * user's own entry when one was added.
	 */
	ArrayList items = new ArrayList();
	
	private UiHandler handler = null;

	private LocationClient locationClient = null;
	
	private BestGirlApp app;
	
	private UserProfile userInfo = null;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainFragmentActivity)getActivity()).askrunFragment = this;
		app = (BestGirlApp)getActivity().getApplication();
		userInfo  = app.getUserProfile();
		
		
		// The dialog opens with the location-wait text; message 3 later swaps it while the server
		// calls run.
		loadingDialog = new Dialog(getActivity(), R.style.bestgirl_dialog);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.bestgirl_progressdialog, null);
		messageView = (TextView)view.findViewById(R.id.message);
		messageView.setText(R.string.bestgirl_location_wait);
		// Keeps the dialog at least 80% of the screen width, e.g. 480 px wide gives 384.
		view.setMinimumWidth((int)(BestGirlMain.screenWidth * 0.8));
		
		loadingDialog.setContentView(view);
		
		// Created on the main thread here, so messages from LocationThread are handled on the main
		// thread.
		handler = new UiHandler();
		// Found through the activity's view hierarchy rather than this fragment's root view.
		refreshList = (PullToRefreshListView)getActivity().findViewById(R.id.nearby_pull_refresh_list);
		listView = refreshList.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(itemClickListener);
		refreshList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Starts again from the first page and marks a refresh so the accumulated rows are
				// replaced when the fetch comes back.
				pageIndex = 0;
				refreshing = true;
				new LocationThread().start();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.askrun, null);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		Log.d("NearbyActivity", "onDestroy invoked");
		super.onDestroy();
		// Cleared so the null checks in startLocation and UiHandler skip the dialog after
		// destruction.
		loadingDialog = null;
	}

	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// locationClient stays null until startLocation runs, so stopping before that is skipped.
		if(locationClient != null){
			locationClient.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			
		}
	}
	
	public final void startLocation(){
		Log.d("NearbyActivity", "Location");
				if(loadingDialog != null){
					loadingDialog.show();			
				}
				// Blanking the coordinates makes LocationThread wait for a fresh fix instead of
				// reusing an earlier one.
				LocationHolder.latitude = "";
				LocationHolder.longitude = "";
				
				locationClient = ((BestGirlApp)getActivity().getApplication()).locationClient;
				locationClient.setCoorType("gcj02");
				// Requests location updates every 10 000 ms.
				locationClient.setTimeSpan(10 * 1000);
				locationClient.addLocationChangedlistener(((BestGirlApp)getActivity().getApplication()).new LocationChangedListener());
				locationClient.addRecerveListener(((BestGirlApp)getActivity().getApplication()).new ReceiveListener());
				locationClient.start();
				new LocationThread().start();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	
	};
	
	
	
	final class UiHandler extends Handler{
		
		private AskrunActivity activity = null;
		
		UiHandler(){
			activity = AskrunActivity.this;
		}

		@Override
		public final void handleMessage(Message msg) {
			int what = msg.what;
			
			switch(what){
				// New rows are appended and the adapter, if it already exists, is notified before
				// any own-profile entry is added.
				case 1: {
					// The fetched rows are applied here on the UI thread; a refresh first drops the old rows.
					if(activity.refreshing){
						activity.items.clear();
					}
					activity.items.addAll((ArrayList)msg.obj);
					if(activity.adapter != null){
						activity.adapter.notifyDataSetChanged();
					}
					if(activity.dataChanged){
						activity.adapter.notifyDataSetChanged();	
						activity.refreshList.onRefreshComplete();	
						activity.dataChanged = false;
					}
					
					// On the first delivery (no adapter yet) or a refresh, the user's own profile
					// is put at index 0; e.g. a first page of 5 new items leaves 6 rows with the
					// user on top.
					if((activity.adapter == null || activity.refreshing) && activity.userInfo != null){
						NearbyItem item = new NearbyItem();
						item.setName(activity.userInfo.getName());
						item.setAge(0);
						item.setAvatar(activity.userInfo.getAvatar());
						item.setCity(activity.userInfo.getCity());
						item.setAddress(activity.userInfo.getAddress());
						item.setAge(activity.userInfo.getAge());
						item.setTime(System.currentTimeMillis());
						activity.items.add(0, item);
						
						// The adapter is built once over the same items list, so later addAll
						// calls show up through notifyDataSetChanged alone.
						if(activity.adapter == null){
							activity.adapter = new NearbyAdapter(activity.getActivity(), activity.items, activity.app);
							activity.listView.setAdapter(activity.adapter);	
						}
						
					}
					if(activity.refreshing){
						if(activity.adapter != null){
							activity.adapter.notifyDataSetChanged();
						}
						activity.refreshList.onRefreshComplete();
						activity.refreshing = false;
					}
					if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
						activity.loadingDialog.dismiss();
					}
					break;
				}
				
				// Timeout after 60 seconds without a fix: the wait dialog closes and an alert
				// explains it; its button only closes the alert.
				case 2: {
					if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
						activity.loadingDialog.dismiss();
					}
					AlertDialog.Builder b = new AlertDialog.Builder(activity.getActivity());
					b.setMessage(activity.getString(R.string.bestgirl_failed_to_get_location_info));
					b.setPositiveButton(activity.getString(R.string.bestgirl_select_beauty_ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog alert = b.create();
					alert.show();
					break;
				}
				// Coordinates have arrived; the dialog stays up with new text while the server
				// calls run.
				case 3:
					activity.messageView.setText(R.string.bestgirl_wait);
					break;
			}
		}
		
		
	}
	
	final class LocationThread extends Thread{
			
		private AskrunActivity activity = null;
		
		/**
		 * Taken at construction and measured against in run for the 60-second limit.
		 */
		private long startTime = 0;
		
		LocationThread(){
			activity = AskrunActivity.this;
			startTime = System.currentTimeMillis();
		}
		
		public final void run(){
			
			// Spins, yielding each pass, until the coordinates are filled in; it ends early if the
			// host activity is gone or finishing.
			while((LocationHolder.latitude.equals("") || LocationHolder.latitude == null)
					&& (LocationHolder.longitude.equals("") || LocationHolder.latitude == null)){
				
				if(activity.getActivity() == null || activity.getActivity().isFinishing()){
					return;
				}
				
			 
				long currentTime = System.currentTimeMillis();
				long spendTime = currentTime - startTime;
				// 60 000 ms; past that it sends message 2 and ends without contacting the server.
				if(spendTime >= (1000 * 60)){
					Message.obtain(activity.handler, 2).sendToTarget();
					return;
				}
				
				Thread.yield();	
			}
			
			if(activity.getActivity() == null || activity.getActivity().isFinishing()){
				return;
			}
			
			Message.obtain(activity.handler, 3).sendToTarget(); //for notifying receiving location info			
			try {
				
				// Failures here are only logged; the nearby fetch still runs with the same
				// coordinates.
				ApiClient.updateLocation(activity.app.getUserId(), LocationHolder.latitude, LocationHolder.longitude);
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			
			ArrayList nearbyItems = null;
			try {
				nearbyItems = (ArrayList)ApiClient.getNearby(activity.pageIndex++,activity.app.getUserId());
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			
			// The lists are cleared only after the fetch, so the old rows stay visible until then;
			// they are cleared even when the fetch returned null. The rows are applied on the UI thread.
			if(activity.refreshing){
				activity.seenItems.clear();
			}
			// A failed fetch becomes an empty list, so message 1 still goes out and clears the
			// dialog and the refresh state.
			if(nearbyItems == null){
				nearbyItems = new ArrayList();
			}
			ArrayList freshItems = new ArrayList();
			
			if(nearbyItems != null){
				// If the host activity is gone, the thread ends without sending any message.
				if(activity.getActivity() == null || activity.getActivity().isFinishing()){
					return;
				}
				Iterator ite = nearbyItems.iterator();
				while(ite.hasNext()){
					NearbyItem nearbyItem = (NearbyItem)ite.next();
					// HashSet.add returns false for an item already held; e.g. a page of A and B
					// after A was shown yields only B.
					if(activity.seenItems.add(nearbyItem)){
						freshItems.add(nearbyItem);
					}
				}
				
				// Sent after every fetch, a failed one included, so the dialog and refresh state
				// are always settled.
				Message.obtain(activity.handler, 1, freshItems).sendToTarget();

				
			}
		}
	}
	
}
