/*
 * Shows the people returned by ApiJsonParser.getSunshine as a pull-to-refresh list, loaded one
 * page at a time. Each load runs on a GetGiftsThread, which reads the shared page counter mTimes
 * and posts the page to GiftsHandler on the main thread. The handler merges the page into mList
 * without duplicates and updates the adapter. A pull-down resets the counter and makes the handler
 * replace the data, while a pull-up appends the next page.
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

/**
 * 向我暴光的人列表
 */
public class ExposureMyActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GiftsMyActivity";

	/**
	 * 刷新标签
	 */
	private static final int FRESH_LIST = 1;
	/**
	 * 判断是否完整地加载完了一页数据
	 */
	public static boolean isFlag = false;
	/**
	 * 下拉刷新其他页数据的pullListView
	 */
	private PullToRefreshListView mPullListView = null;
	/**
	 * 显示数据的列表
	 */
	private ListView mListView = null;
	/**
	 * 新的adapter的类
	 */
	private ExposureMyAdapter mAdapter = null;
	/**
	 * 转框
	 */
	private Dialog loadProgressDialog = null;
	/**
	 * 用于去重的集合
	 */
	private HashSet<UserBlackList> mSet = null;
	/**
	 * 刷新数据集
	 */
	private ArrayList<UserBlackList> mList = null;
	/**
	 * 接收刷新完成后的通知
	 */
	private GiftsHandler mHandler = null;
	/**
	 * 记录当前返回的页数
	 */
	private int mTimes = 0;
	/**
	 * 是否刷新
	 */
	private boolean isRefresh;
	private int userID;

	private BestGirlApp mBestGirlApp;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_fansorme);
		mBestGirlApp = (BestGirlApp) getApplication();
		// The uid is copied only when getMsgCounts() is non-null, so for a user without message
		// counts userID stays 0 and every fetch thread is built with 0.
		if(BestGirlApp.getInstance().getBestgirlUser().getMsgCounts()!=null){
			userID = BestGirlApp.getInstance().getBestgirlUser().getUid();
		}
		findViewById(R.id.bt_back).setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.gifts_nums);
		title_name.setText("向我曝光的人");
		initViews();
		initData();
	}

	/**
	 * Umeng analytics page timing, where each onResume call here is matched by this onPause call.
	 */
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
	 * 新建进度条对话框，完成复用，同时实现下提刷新
	 */
	private void initViews() {
		// One dialog is built and shown at once. GiftsHandler dismisses it when the first page
		// arrives, and later pages find it hidden and skip the dismiss.
		loadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
		View progressView = this.getLayoutInflater().inflate(
				R.layout.bestgirl_progressdialog, null);
		TextView message = (TextView) progressView.findViewById(R.id.message);
		message.setText(R.string.bestgirl_wait);
		// The spinner is at least 80% of the screen width, for example 576 px on a 720 px wide
		// screen.
		progressView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(progressView);
		loadProgressDialog.show();
		mPullListView = (PullToRefreshListView) findViewById(R.id.gifts_pull_refresh_list);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int type) {
						switch (type) {

						/**
						 * 下拉刷新
						 */
						case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
							// isRefresh is set before the thread is built, because GetGiftsThread
							// copies isRefresh into its final field when it is constructed.
							mTimes = 0;
							isRefresh = true;
							ExposureMyActivity.isFlag = true;
							GetGiftsThread newGiftsThread = new GetGiftsThread(
									userID);
							newGiftsThread.start();
							break;

						/**
						 * 上拉加载
						 */
						case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
							// A pull-up keeps mTimes, so the thread asks for the page after the
							// last one fetched. isFlag marks a load in progress until the handler
							// clears it.
							isRefresh = false;
							ExposureMyActivity.isFlag = true;
							GetGiftsThread loadGiftsThread = new GetGiftsThread(
									userID);
							loadGiftsThread.start();
							break;
						}
					}
				});
		mListView = mPullListView.getRefreshableView();
	}

	/**
	 * 数据的初始化
	 */
	private void initData() {
		// The set and the list are filled only by GiftsHandler on the main thread. The set decides
		// whether an entry is new, and the list keeps arrival order for the adapter.
		mSet = new HashSet<UserBlackList>();
		mList = new ArrayList<UserBlackList>();
		mHandler = new GiftsHandler();
		// The first load is built while isRefresh is still false, so its page is appended rather
		// than used to clear the data.
		GetGiftsThread thread = new GetGiftsThread(userID);
		thread.start();
	}

	/**
	 * 获取数据线程
	 */
	class GetGiftsThread extends Thread {
		private int uid = 0;
		/**
		 * This is fixed at construction, so a later pull that changes isRefresh does not change
		 * how this thread's page is merged.
		 */
		private final boolean refresh = isRefresh;

		public GetGiftsThread(int userID) {
			this.uid = userID;
		}

		@Override
		public void run() {
			// Because this starts as an empty list, a failed fetch still posts a message, with
			// arg1 0 and no items, which only dismisses the spinner and ends the pull animation.
			ArrayList<UserBlackList> list = new ArrayList<UserBlackList>();
			boolean failed = false;
			try {
				// The page index is read and advanced once the fetch succeeds. The first load asks
				// for page 0 and the next pull-up for page 1, and a pull-down resets it to 0 first.
				list = (ArrayList<UserBlackList>) ApiJsonParser.getSunshine(
						mBestGirlApp.getSessionId(), mTimes);
				mTimes++;
				if(BestGirlApp.getInstance().getBestgirlUser().getMsgCounts()!=null){
					// After a successful fetch the suns count is set to 0. The call is guarded
					// because getMsgCounts() can return null.
					BestGirlApp.getInstance().getBestgirlUser().getMsgCounts().setSuns(0);
				}
			} catch (ApiNetException e) {
				failed = true;
				e.printStackTrace();
				mBestGirlApp.getmExceptionHandler().sendEmptyMessage(BestgirlExceptionHandler.NET_ERROR);
			} catch (ApiSessionOutException e) {
				failed = true;
				e.printStackTrace();
				mBestGirlApp.getmExceptionHandler().sendEmptyMessage(BestgirlExceptionHandler.SESSION_OUT);
				// A session timeout also opens LoginActivity over this screen, after the app's
				// exception handler has been told.
				startActivity(new Intent(ExposureMyActivity.this, LoginActivity.class));
			}
			// A null result from getSunshine posts nothing.
			if (list != null) {
				// arg1 is 1 only for a pull-down whose fetch succeeded. For example, a pull-down
				// that hits a network error sends 0, so the handler keeps the old rows.
				Message.obtain(mHandler, FRESH_LIST, refresh && !failed ? 1 : 0, 0, list)
						.sendToTarget();
			}
		}
	}

	/**
	 * 刷新列表
	 */
	class GiftsHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_LIST:
				ArrayList<UserBlackList> list = (ArrayList<UserBlackList>) msg.obj;
				// A successful pull-down replaces the data, so both the dedupe set and the shown
				// list are emptied before the new page is merged.
				if (msg.arg1 == 1) {
					mSet.clear();
					mList.clear();
				}
				for (UserBlackList exposure : list) {
					// add returns false for an entry already in the set, as judged by
					// UserBlackList's equals and hashCode, so a row repeated across pages is shown
					// once. For example, pages [A,B] then [B,C] give A, B, C.
					if (mSet.add(exposure)) {
						mList.add(exposure);
					}
				}
				// The adapter is created over mList and bound on the first page only, and later
				// pages just notify it.
				if (null == mAdapter) {
					mAdapter = new ExposureMyAdapter(mList, ExposureMyActivity.this);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				// This reads the current isRefresh field, which the latest pull set, rather than
				// msg.arg1.
				if (isRefresh) {
					mAdapter.notifyDataSetChanged();
				}
				if (loadProgressDialog != null
						&& loadProgressDialog.isShowing()) {
					loadProgressDialog.dismiss();
				}
				// Runs for every page, whether or not it brought new rows.
				mPullListView.onRefreshComplete();
				ExposureMyActivity.isFlag = false;
				break;

			default:
				break;
			}
		}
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

}
