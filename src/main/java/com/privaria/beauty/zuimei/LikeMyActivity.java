/*
 * Shows a pull-to-refresh list of users who liked the current user's photos. onCreate shows a wait
 * dialog, wires the list and starts a GetGiftsThread for the first page. Each thread fetches the
 * page numbered by mTimes and posts it to GiftsHandler on the main thread. The handler drops
 * repeats through mSet and appends to mList, which the adapter reads directly. A pull-down
 * restarts at page 0 and replaces the rows; a pull-up appends the next page. The static isFlag is
 * shared with LikeMyAdapter and blocks row clicks while a fetch is running.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserMyLikes;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 喜欢我的
 */
public class LikeMyActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GiftsMyActivity";

	/**
	 * What code for the handler message that carries a fetched page; GiftsHandler ignores any
	 * other code.
	 */
	private static final int FRESH_LIST = 1;

	private PullToRefreshListView mPullListView = null;
	private ListView mListView = null;
	private LikeMyAdapter mAdapter = null;
	private TextView title_name;
	
	private Dialog loadProgressDialog = null;

	private HashSet<UserMyLikes> mSet = null;
	private ArrayList<UserMyLikes> mList = null;

	private GiftsHandler mHandler = null;
	private BestGirlApp mBestGirlApp;
	
	private boolean isRefresh;
	/**
	 * Stays 0 unless the user's message counts are present at creation; each fetch thread is given
	 * it.
	 */
	private int userID;

	/**
	 * Page index sent with the next fetch: 0 for the first page, bumped after each successful
	 * fetch, and reset to 0 by a pull-down.
	 */
	private int mTimes = 0;
	// 判断列表项是否可以点击
	public static boolean isFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bestgirl_fansorme);

		mBestGirlApp = (BestGirlApp) getApplication();

		if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
			userID = BestGirlApp.getInstance().getBestgirlUser().getUid();
		}

		findViewById(R.id.bt_back).setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.gifts_nums);
		title_name.setText("喜欢我的");
		initViews();
		initData();
	}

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
	
	private void initViews(){
		
		loadProgressDialog = new Dialog(LikeMyActivity.this,
				R.style.bestgirl_dialog);
		View progressView = LikeMyActivity.this.getLayoutInflater().inflate(
				R.layout.bestgirl_progressdialog, null);
		TextView mgs = (TextView) progressView.findViewById(R.id.message);
		mgs.setText(R.string.bestgirl_wait);
		progressView
				.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(progressView);
		// Shown before the first fetch starts and dismissed by the handler when a page is
		// delivered.
		loadProgressDialog.show();
		
		mPullListView = (PullToRefreshListView) this
		.findViewById(R.id.gifts_pull_refresh_list);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int pullDirection) {
						switch (pullDirection) {
						case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
							// Restarting at page 0 and setting isRefresh makes the new thread ask
							// the handler to replace the rows instead of appending.
							mTimes = 0;
							isRefresh = true;
							isFlag = true;
							GetGiftsThread newGiftsThread = new GetGiftsThread(userID);
							newGiftsThread.start();
							break;
						case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
							// Leaves mTimes alone, so the thread fetches the page after the last
							// one loaded.
							isRefresh = false;
							isFlag = true;
							GetGiftsThread loadGiftsThread = new GetGiftsThread(userID);
							loadGiftsThread.start();
							break;
						}
					}
				});
		mListView = mPullListView.getRefreshableView();
	}

	private void initData() {

		mSet = new HashSet<UserMyLikes>();
		mList = new ArrayList<UserMyLikes>();

		mHandler = new GiftsHandler();

		GetGiftsThread thread = new GetGiftsThread(userID);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	class GetGiftsThread extends Thread {
		
		private int uid = 0;
		/**
		 * Copied when the thread is constructed, so a later pull that changes isRefresh cannot
		 * change how this thread's page is merged.
		 */
		private final boolean refresh = isRefresh;
		
		public GetGiftsThread(int userID){
			uid = userID;
		}
		
		
		public void run() {

			ArrayList<UserMyLikes> list = new ArrayList<UserMyLikes>();
			boolean failed = false;

			try {
				// The page index advances only once the fetch succeeds.
				list = (ArrayList<UserMyLikes>) ApiJsonParser.getMyLikes(mBestGirlApp.getSessionId(), mTimes);
				mTimes++;
				if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
					// Clears the unread likes count once the list has been fetched.
					BestGirlApp.getInstance().getBestgirlUser().getMsgCounts().setLikes(0);
				}
			} catch (ApiNetException e) {
				failed = true;
				e.printStackTrace();
				mBestGirlApp.getmExceptionHandler().sendEmptyMessage(BestgirlExceptionHandler.NET_ERROR);
			} catch (ApiSessionOutException e) {
				failed = true;
				e.printStackTrace();
				mBestGirlApp.getmExceptionHandler().sendEmptyMessage(BestgirlExceptionHandler.SESSION_OUT);
				// Session expiry also opens the login screen; the empty list is still posted
				// below.
				startActivity(new Intent(LikeMyActivity.this, LoginActivity.class));
			}

			if (list != null) {
				// arg1 is 1 only for a successful pull-down, which tells the handler to clear
				// first. Example: a pull-down that hits ApiNetException posts the empty list with
				// arg1 0, so the old rows stay and the spinner still closes. A null list from the
				// parser posts nothing.
				Message msg = Message.obtain(mHandler, FRESH_LIST, refresh && !failed ? 1 : 0, 0, list);
				msg.sendToTarget();
			}
		}
	}

	class GiftsHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_LIST:
				// The adapter's list is changed here on the main thread; a failed pull-down keeps it.
				if (msg.arg1 == 1) {
					mSet.clear();
					mList.clear();
				}
				for (UserMyLikes e : (ArrayList<UserMyLikes>) msg.obj) {
					// HashSet.add returns false for an entry equal to one already shown, so
					// repeats across pages are dropped while mList keeps fetch order.
					if (mSet.add(e)) {
						mList.add(e);
					}
				}
				if (mAdapter == null) {
					// The adapter holds mList itself, so later changes to it appear after
					// notifyDataSetChanged.
					mAdapter = new LikeMyAdapter(mList, LikeMyActivity.this);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				if (isRefresh) {
					mAdapter.notifyDataSetChanged();
				}
				if (loadProgressDialog != null && loadProgressDialog.isShowing())
					loadProgressDialog.dismiss();
				mPullListView.onRefreshComplete();
				
				// Lets the adapter's click handlers act again after a pull set this true.
				isFlag = false;
				break;
			default:
				break;
			}
		}
	}
}
