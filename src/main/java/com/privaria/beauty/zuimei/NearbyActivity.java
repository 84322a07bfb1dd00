/*
 * Shows a pull-to-refresh list of nearby users once a device location is known. onCreate shows a
 * progress dialog and starts location updates; each GetNearByThread waits on the shared
 * LocationInfo coordinates until they are set or 60 seconds pass, uploads them, fetches one page
 * numbered by times, and posts the result to NearByHandler. The handler runs on the main thread,
 * merges pages into mList through mSet, puts the user's own entry first and dismisses the dialog.
 * The flags mIsFresh and startAddMore tell the handler whether a page replaces the list or extends
 * it, so they must be set before the thread starts.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.entity.UserNearby;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;

public class NearbyActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NearbyActivity";
	/**
	 * Message codes NearByHandler switches on: FRESH_LIST carries a page or null, FRESH_FAILED
	 * follows 60 s without coordinates, LOCATE_FINISH is sent once coordinates exist.
	 */
	private static final int FRESH_LIST = 1;
	private static final int FRESH_FAILED = 2;
	private static final int LOCATE_FINISH = 3;
	/**
	 * Page index passed to getNearby. Each fetch post-increments it, so a pull-down resets it to 0
	 * and pull-ups after the first page request 1, 2 and so on.
	 */
	private int times = 0;
	private PullToRefreshListView mPullListView = null;
	private ListView mListView = null;
	private NearByListViewAdapter mAdapter = null;
	private Dialog loadProgressDialog = null;
	private TextView mDialogMessage = null;

	/**
	 * mIsFresh marks a pull-down in progress (replace the rows) and startAddMore a pull-up (append
	 * them); the handler clears each after handling a page.
	 */
	private boolean mIsFresh = false, startAddMore = false;
	/**
	 * mSet filters duplicates across pages by UserNearby equality, while mList keeps display order
	 * and is the list the adapter wraps, so row positions index into it.
	 */
	private HashSet<UserNearby> mSet = new HashSet<UserNearby>();
	private ArrayList<UserNearby> mList = new ArrayList<UserNearby>();
	private NearByHandler mhandler = null;

	// location
	private LocationClient mClient = null;

	/**
	 * The current user from the "self" extra; when present it becomes the first row with distance
	 * 0.
	 */
	private UserDetail self = null;
	private BestGirlApp mBestGirlApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_nearby);
		mBestGirlApp = (BestGirlApp)getApplication();
		Intent i = getIntent();
		self = (UserDetail) i.getSerializableExtra("self");

		loadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog,
				null);
		mDialogMessage = (TextView) v.findViewById(R.id.message);
		mDialogMessage.setText(R.string.bestgirl_location_wait);
		// The dialog content is 80% of the screen width, e.g. 480 px gives 384 px.
		v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(v);
		loadProgressDialog.show();
		mhandler = new NearByHandler();
		mPullListView = (PullToRefreshListView) findViewById(R.id.nearby_pull_refresh_list);
		mListView = mPullListView.getRefreshableView();
		// A transparent cache color hint stops the list from painting a solid background while
		// scrolling.
		mListView.setCacheColorHint(0x00000000);
		mListView.setOnItemClickListener(listViewClick);
		findViewById(R.id.bt_back).setOnClickListener(this);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int pullDirection) {
				switch (pullDirection) {
				case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
					// Set before the thread starts so the handler sees it when the page arrives
					// and clears the old rows.
					mIsFresh = true;
					times = 0;
					GetNearByThread refreshThread = new GetNearByThread();
					refreshThread.start();
					break;

				case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
					startAddMore = true;
					GetNearByThread loadThread = new GetNearByThread();
					loadThread.start();
					break;
				}
			}
		});
		// initlocation also starts the first fetch, which waits for coordinates.
		initlocation();
	}
	
	/**
	 * 初始化location coortype为火星坐标
	 */
	private void initlocation() {
		Log.d(TAG, "Location");
		// Clearing the shared coordinates makes GetNearByThread wait for a new fix rather than
		// reuse one left from an earlier screen.
		LocationInfo.latitude = "";
		LocationInfo.longitude = "";
		mClient = ((BestGirlApp) getApplication()).mClient;
		mClient.setCoorType("gcj02");
		mClient.setTimeSpan(10000);
		// Both listeners come from the application object; onStop removes them and stops the
		// client.
		mClient.addLocationChangedlistener(((BestGirlApp) (getApplication())).new LocateChangeListener());
		mClient.addRecerveListener(((BestGirlApp) (getApplication())).new LocateReciveListener());
		mClient.start();
		GetNearByThread thread = new GetNearByThread();
		thread.start();	
	}
	
	private AdapterView.OnItemClickListener listViewClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(NearbyActivity.this,
					BestGirlUserBrowse.class);
			// The clicked position is used directly as an index into mList.
			intent.putExtra("ID", mList.get(position).getId());
			startActivity(intent);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 关闭定位
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Releases GPS, detaches the listeners added in initlocation and stops the client; only
		// initlocation, called from onCreate, starts it again.
		mClient.closeGPS();
		mClient.removeLocationChangedLiteners();
		mClient.removeReceiveListeners();
		mClient.stop();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_back:
			finish();
			break;
		}
	}

	class NearByHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_LIST:
				@SuppressWarnings("unchecked")
				ArrayList<UserNearby> list = (ArrayList<UserNearby>) msg.obj;
				// A null page means the fetch hit a network or session error; any pending pull
				// gesture is ended and the current rows are kept.
				if (list == null) {
					if (mIsFresh || startAddMore) {
						mPullListView.onRefreshComplete();
					}
					mIsFresh = false;
					startAddMore = false;
					if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
						loadProgressDialog.dismiss();
					}
					break;
				}
				// A pull-down drops earlier pages so the new page 0 starts a fresh list and the
				// set does not reject users seen before.
				if (mIsFresh) {
					mSet.clear();
					mList.clear();
				}
				for (UserNearby e : list) {
					// HashSet.add returns false for an entry already present, so a user repeated
					// on a later page is shown once.
					if (mSet.add(e)) {
						mList.add(e);
					}
				}
				// A pull-up only needs the adapter notified; the self row is already in mList from
				// the first page.
				if (startAddMore) {
					mAdapter.notifyDataSetChanged();
					mPullListView.onRefreshComplete();
					startAddMore = false;
				}
				// Runs for the first page, when no adapter exists yet, or after a pull-down; both
				// start from an empty list, so the self row lands at index 0 once. When self is
				// null this block creates no adapter.
				if (mAdapter == null || mIsFresh) {
					if (self != null) {
						UserNearby item = new UserNearby();
						item.setBirthday(self.getBirthday());
						item.setDistance(0);
						item.setId(self.getUid());
						item.setImg(self.getUimg());
						item.setName(self.getUname());
						item.setSex(self.getSex());
						item.setTime((System.currentTimeMillis()));
						mList.add(0, item);
						// After a pull-down the existing adapter already wraps mList, so notifying
						// it is enough; for the first page the adapter is created and attached
						// instead.
						if(mIsFresh){
							mAdapter.notifyDataSetChanged();
							mPullListView.onRefreshComplete();
							mIsFresh=false;
						}
						else {
							mAdapter = new NearByListViewAdapter(NearbyActivity.this, mList, mBestGirlApp);
							mListView.setAdapter(mAdapter);
						}
					}
				}
				if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
					loadProgressDialog.dismiss();
				}
				break;
			// Reached when no coordinates arrived within 60 s; the progress dialog closes and an
			// alert with a single OK button reports the failure.
			case FRESH_FAILED:
				if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
					loadProgressDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NearbyActivity.this);
				builder.setMessage(getString(R.string.bestgirl_failed_to_get_location_info));
				builder.setPositiveButton(
						getString(R.string.bestgirl_select_beauty_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case LOCATE_FINISH:
				// Coordinates are known, so the dialog switches from the location message to a
				// general wait while the network calls run.
				mDialogMessage.setText(R.string.bestgirl_wait);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Waits up to 60 s for coordinates, uploads them, fetches one page and posts it for merging into mList.
	 */
	class GetNearByThread extends Thread {
		/**
		 * Set when the thread object is created, so the 60-second limit counts from construction.
		 */
		private long startTime = System.currentTimeMillis();

		@Override
		public void run() {
			// Spins, yielding on each pass, until both shared coordinates are non-null and
			// non-empty; a thread created at t=0 gives up at t=60000 ms.
			while (LocationInfo.latitude == null || LocationInfo.latitude.equals("") || LocationInfo.longitude == null || LocationInfo.longitude.equals("")) {
				if (System.currentTimeMillis() - startTime >= 60 * 1000) {
					Message.obtain(mhandler, FRESH_FAILED).sendToTarget();
					return;
				}
				yield();
			}
			Message.obtain(mhandler, LOCATE_FINISH).sendToTarget();
			try {
				// A failed upload is only logged; the fetch below still runs.
				ApiJsonParser.uploadLocal(mBestGirlApp.getSessionId(), LocationInfo.latitude, LocationInfo.longitude);
			} catch (ApiNetException e) {
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
			}
			ArrayList<UserNearby> list = null;
			try {
				// times++ sends the current page index and advances it for the next pull-up.
				list = (ArrayList<UserNearby>) ApiJsonParser.getNearby(times++, mBestGirlApp.getSessionId());
			} catch (ApiNetException e) {
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
			}
			// The page is merged on the main thread. On an error the list is null.
			Message.obtain(mhandler, FRESH_LIST, list).sendToTarget();
		}
	}
}
