/*
 * Shows the signed-in user's blacklist as a paged pull-to-refresh list. Each GetGiftsThread
 * fetches one page using the session id and the page counter mTimes, then posts the page to
 * GiftsHandler. The handler merges entries through mSet, creates BlackUserAdapter on the first
 * page and only notifies it after that. A pull down resets the counter, the adapter and both
 * collections and then reloads. A pull up asks for the next page.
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
import com.privaria.beauty.zuimei.api.entity.UserBlackList;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class BlackUserActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "GiftsMyActivity";
	private BestGirlApp mBestGirlApp;
	private PullToRefreshListView mPullListView = null;
	private ListView mListView = null;
	private BlackUserAdapter mAdapter = null;
	private Dialog loadProgressDialog = null;
	/**
	 * Decides uniqueness through UserBlackList's equals and hashCode. mList keeps display order
	 * and is the list handed to the adapter, so it is cleared rather than replaced.
	 */
	private HashSet<UserBlackList> mSet = null;
	private ArrayList<UserBlackList> mList = null;
	private GiftsHandler mHandler = null;
	private TextView title_name;
	private final static int FRESH_LIST = 1;
	private int userID;
	/**
	 * The page index sent to getBlackList. It goes up after every request and is reset to 0 by a
	 * pull down.
	 */
	private int mTimes = 0;
	private BestgirlExceptionHandler mExceptionHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_fansorme);
		mBestGirlApp = (BestGirlApp)this.getApplication();
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		// Defaults to 0 when the extra is missing.
		userID = this.getIntent().getIntExtra("uid", 0);
		findViewById(R.id.bt_back).setOnClickListener(this);
		title_name = (TextView)findViewById(R.id.gifts_nums);
		title_name.setText("黑名单");
		initViews();
		initData();
	}
	
	/**
	 * umeng - 隐藏此页面
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * umeng - 显示此页面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initViews() {
		loadProgressDialog = new Dialog(BlackUserActivity.this, R.style.bestgirl_dialog);
		View v1 = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		TextView message = (TextView) v1.findViewById(R.id.message);
		message.setText(R.string.bestgirl_wait);
		v1.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(v1);
		// Shown before the first load and dismissed by GiftsHandler when a page arrives.
		loadProgressDialog.show();
		
		mPullListView = (PullToRefreshListView)findViewById(R.id.gifts_pull_refresh_list);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {		
			@Override
			public void onRefresh(int pullDirection) {
				switch (pullDirection) {
				case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH://下拉自动刷新
					mTimes = 0;
					// Setting the adapter to null makes the next FRESH_LIST build a new
					// BlackUserAdapter and attach it.
					mAdapter = null;
					mSet.clear();
					mList.clear();
					GetGiftsThread newGiftsThread = new GetGiftsThread(userID);
					newGiftsThread.start();
					break;

				case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:// 上拉自动刷新
					GetGiftsThread loadGiftsThread = new GetGiftsThread(userID);
					loadGiftsThread.start();
					break;
				}
			}

		});
		mListView = mPullListView.getRefreshableView();
	}
	/**
	 * The collections and the handler exist before the first thread starts. The refresh listener
	 * set in initViews only uses them after a pull.
	 */
	private void initData() {
		mSet = new HashSet<UserBlackList>();
		mList = new ArrayList<UserBlackList>();
		mHandler = new GiftsHandler();
		GetGiftsThread thread = new GetGiftsThread(userID);
		thread.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	class GetGiftsThread extends Thread {
		private int uid = 0;
		public GetGiftsThread(int userID) {
			this.uid = userID;
		}
		
		@Override
		public void run() {
			ArrayList<UserBlackList> list = new ArrayList<UserBlackList>();
			try {
				// Passes the current value and then increments it, so the first call asks for page
				// 0 and the next pull up asks for page 1.
				list = (ArrayList<UserBlackList>) ApiJsonParser.getBlackList(mBestGirlApp.getSessionId(), mTimes++);
			} catch (ApiNetException e) {				
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			} catch (ApiSessionOutException e) {
				// Besides notifying the exception handler, a session timeout opens LoginActivity
				// from this worker thread.
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
				startActivity(new Intent(BlackUserActivity.this, LoginActivity.class));
			}
			// When an exception is caught, list is still the empty list created above. It is
			// therefore posted anyway, which closes the dialog and ends the refresh. Only a null
			// return from the parser skips the message.
			if (list != null) {
				// mHandler is created on the main thread in initData, so the page is added to mList
				// and the adapter is set and refreshed there, not on this worker.
				Message.obtain(mHandler, FRESH_LIST, list).sendToTarget();
			}
		}
	}
	class GiftsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_LIST:
				Iterator<UserBlackList> iterator = ((ArrayList<UserBlackList>) msg.obj).iterator();
				while (iterator.hasNext()) {
					UserBlackList entity = iterator.next();
					// HashSet.add returns false for an entry already present, so an entry repeated
					// across pages is shown once.
					if (mSet.add(entity)) {
						mList.add(entity);
					}
				}
				if (mAdapter == null) {
					mAdapter = new BlackUserAdapter(mList, BlackUserActivity.this, mBestGirlApp);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
					loadProgressDialog.dismiss();
				}
				mPullListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	}
}
