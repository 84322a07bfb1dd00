/*
 * Shows the signed-in user's received comments in a pull-to-refresh list, fetched page by page
 * from ApiJsonParser.getCommentsMe on background threads and handed to the main thread through two
 * Handlers. GetGiftsThread fetches the page numbered by mTimes and posts it to GiftsHandler, which
 * merges it through addComments, builds the adapter on first arrival and ends the pull indicator.
 * From the second onResume on, refreshPage reloads pages 0 through index/16 and posts them to
 * refreshHandler, which replaces the list and scrolls back to index. Tapping a row offers reply,
 * which opens BlackMessageActivity with that row's fields, or delete, which confirms and then runs
 * delComments in an AsyncTask.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserMeComments;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;

public class CommentsMyActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView mPullListView = null; // 自定义下拉刷新\上拉加载更多
	private ListView mListView = null; // 评论列表
	private CommentsMyAdapter mAdapter = null;
	private Dialog loadProgressDialog = null; // 正在加载等待对话框
	/**
	 * Mirrors the comments added to mList; addComments adds to this set first to skip duplicates,
	 * so it depends on the equals and hashCode of UserMeComments.
	 */
	private HashSet<UserMeComments> mSet = null;
	private ArrayList<UserMeComments> mList = null;
	private GiftsHandler mHandler = null;
	/**
	 * Next page number to request; GetGiftsThread reads and increments it on its own thread, and
	 * refreshPage sets it to the page after the last one it reloads.
	 */
	private int mTimes = 0;
	/**
	 * Set by refreshPage as the last page to reload, treating each page as 16 rows.
	 */
	private int mPage = 0;
	private int mRemainder = 0;
	/**
	 * True for a pull-down; GetGiftsThread forwards it as arg1 so GiftsHandler clears the list
	 * before adding.
	 */
	private boolean isRefresh;
	/**
	 * False until the first onResume finishes, so the first resume does not reload what initData
	 * is already fetching.
	 */
	private boolean flag;
	private static final String TAG = "GiftsMyActivity";
	private TextView title_name;
	private BestGirlApp mBestGirlApp;
	private Dialog alertDialog;
	private Dialog delProgressDialog;
	/**
	 * Stays 0 when getMsgCounts() is null at creation.
	 */
	private int userID;
	// 刷新的标示
	private static final int FRESH_LIST = 1;
	/**
	 * Row chosen in the last item dialog; refreshPage uses it to decide how many pages to reload
	 * and where to scroll. It is static, so every instance shares it.
	 */
	public static int index = 0;
	private static final int POSITION = 2;
	public static boolean isFlag = false;
	
	// 得到消息
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POSITION:
				Log.e("index>>>>>>>>>>>","" + index);
				if (msg.obj != null) {
					// Passing true replaces the whole list with the reloaded pages.
					addComments((ArrayList<UserMeComments>) msg.obj, true);
				}
				// Runs even when the reload failed and obj is null, leaving the old list and still
				// closing the dialog.
				mListView.setSelection(index);
				mAdapter.notifyDataSetChanged();
				loadProgressDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.bestgirl_fansorme);
		mBestGirlApp = (BestGirlApp) this.getApplication();
		if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
			this.userID = BestGirlApp.getInstance().getBestgirlUser().getUid();
		}
		flag = false;
		findViewById(R.id.bt_back).setOnClickListener(this);
		title_name = (TextView)findViewById(R.id.gifts_nums);
		title_name.setText("关于我的评论");
		initViews();
		initData();
	}
	
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Shown on every resume; on the first it is closed by GiftsHandler after initData's fetch,
		// afterwards by refreshHandler.
		loadProgressDialog.show();
		//重新加载并回到之前选中的位置
		if (flag) {
			refreshPage();
		}
		
		flag = true;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		
		loadProgressDialog = new Dialog(CommentsMyActivity.this,
				R.style.bestgirl_dialog);
		View v1 = getLayoutInflater().inflate(
				R.layout.bestgirl_progressdialog, null);
		((TextView) v1.findViewById(R.id.message))
				.setText(R.string.bestgirl_wait);
		v1.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(v1);
		mPullListView = (PullToRefreshListView) findViewById(R.id.gifts_pull_refresh_list);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int pullDirection) {
						switch (pullDirection) {
						case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
							// Restarting at page 0 with isRefresh set makes the handler clear the
							// list before adding.
							mTimes = 0;
							isRefresh = true;
							isFlag = true;
							//取消点击事件监听
							mListView.setOnItemClickListener(null);
							// 当从顶部下拉时,请求数据刷新
							GetGiftsThread newGiftsThread = new GetGiftsThread(userID);
							newGiftsThread.start();

							break;
						case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
							// 当从底部向上拉时,请求数据加载
							isRefresh = false;
							isFlag = true;
							//取消点击事件监听
							mListView.setOnItemClickListener(null);
							GetGiftsThread loadGiftsThread = new GetGiftsThread(userID);
							loadGiftsThread.start();
							break;
						}
					}
				});
		mListView = mPullListView.getRefreshableView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mSet = new HashSet<UserMeComments>();
		mList = new ArrayList<UserMeComments>();
		// Created here on the main thread, before the first thread starts, because the thread
		// posts to it.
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
		// The Cancel button of the delete confirmation is wired to this listener.
		case R.id.bt_cancel:
			alertDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/** On the main thread: adds the comments not held yet, after dropping those held when clear is set. */
	private void addComments(ArrayList<UserMeComments> comments, boolean clear) {
		if (clear) {
			mSet.clear();
			mList.clear();
		}
		// Example: mList holds A and B and a page brings B and C; the set rejects B, so mList
		// becomes A, B, C.
		for (UserMeComments g : comments) {
			boolean b = mSet.add(g);
			if (b) {
				mList.add(g);
			}
		}
	}

	/**
	 * Handles FRESH_LIST from GetGiftsThread; arg1 of 1 means clear before merging, and failure
	 * messages carry no obj, so they only end the loading state.
	 */
	class GiftsHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_LIST:
				Log.e("isFlag>>>>","" + isFlag);
				if (msg.obj != null) {
					addComments((ArrayList<UserMeComments>) msg.obj, msg.arg1 == 1);
				}
				// The adapter wraps mList itself, so after its creation a notify is enough to show
				// changes.
				if (mAdapter == null) {
					mAdapter = new CommentsMyAdapter(mList, CommentsMyActivity.this);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(commentClick);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				if (isRefresh) {
					mAdapter.notifyDataSetChanged();
				}
				if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
					loadProgressDialog.dismiss();
				}
				// Closes the pull-to-refresh header or footer whichever direction started the
				// fetch.
				mPullListView.onRefreshComplete();
				mListView.setOnItemClickListener(commentClick);
				isFlag = false;
				break;
			}
		}
	}

	/**
	 * Fetches one page of comments on its own thread and posts the result, or an empty message on
	 * failure, to mHandler.
	 */
	class GetGiftsThread extends Thread {

		private int uid = 0;
		
		public GetGiftsThread(int userID) {
			this.uid = userID;
		}

		public void run() {

			ArrayList<UserMeComments> list = new ArrayList<UserMeComments>();
			try {
				// Requests the current mTimes and then advances it; with mTimes at 0, page 0 is
				// fetched and mTimes becomes 1.
				list = (ArrayList<UserMeComments>) ApiJsonParser.getCommentsMe(mBestGirlApp.getSessionId(), mTimes++);
				//计数归零
				if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
					// Reaching this line means the page arrived, so the unread comment counter is
					// reset to 0.
					BestGirlApp.getInstance().getBestgirlUser().getMsgCounts().setComments(0);
				}
			} catch (ApiNetException e) {
				e.printStackTrace();
				// The page was not fetched, so it is asked for again next time and the list stays.
				mTimes--;
				// No obj and arg1 0, so GiftsHandler only ends the refresh state and restores row
				// taps.
				Message.obtain(mHandler, FRESH_LIST).sendToTarget();
				return;
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				mTimes--;
				Message.obtain(mHandler, FRESH_LIST).sendToTarget();
				return;
			}
			// Only a null result from the parser leaves the dialog and the refresh indicator
			// showing.
			if (list != null) {
				Message.obtain(mHandler, FRESH_LIST, isRefresh ? 1 : 0, 0, list).sendToTarget();
			}
		}
	}

	/**
	 * Opens a chooser for the tapped row; choosing an entry records the row in index first, so
	 * refreshPage can restore this position on return.
	 */
	private AdapterView.OnItemClickListener commentClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position,
				long id) {
			Log.e("onItemClick","onItemClick");
			mDialog = new AlertDialog.Builder(CommentsMyActivity.this)
					.setTitle(getString(R.string.setting_weibo_select_title))
					.setItems(new String[]{"回复","删除"}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							index = position;
							switch (which) {
							case 0:
								mDialog.dismiss();
								// Carries the tapped row's text, voice clip, author name, clip
								// length, pid and uid to the reply screen.
								Intent intent = new Intent(CommentsMyActivity.this, BlackMessageActivity.class);
								intent.putExtra("blackMessage", mList.get(position).getCommentText());
								intent.putExtra("wavMessage", mList.get(position).getCommentWav());
								intent.putExtra("uName", mList.get(position).getUname());
								intent.putExtra("wavDuration", mList.get(position).getWavDuration());
								intent.putExtra("pid", mList.get(position).getPid());
								intent.putExtra("uid", mList.get(position).getUid());
								startActivity(intent);
								break;
							case 1:
								mDialog.dismiss();
								alertDialog = new Dialog(CommentsMyActivity.this,
										R.style.bestgirl_dialog);
								View v = getLayoutInflater().inflate(
										R.layout.bestgirl_dialog, null);
								v.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// onPreExecute closes the confirmation and shows a
										// progress dialog, doInBackground calls delComments with
										// the row's id, and onPostExecute updates the list on the
										// main thread.
										new AsyncTask<Integer, Integer, ApiBack>(){

											@Override
											protected ApiBack doInBackground(
													Integer... params) {
												ApiBack apiBack = null;
												try {
													// apiBack stays null if either exception is thrown,
													// which onPostExecute reports as a failure.
													apiBack = ApiJsonParser.delComments(mBestGirlApp.getSessionId(), mList.get(position).getId());
													Log.e("flag:>>>>>>", "" + apiBack.getFlag());
													Log.e("mList.get(position).getId():", "" + mList.get(position).getId());
												} catch (ApiNetException e) {
													e.printStackTrace();
												} catch (ApiSessionOutException e) {
													e.printStackTrace();
												}
												return apiBack;
											}

											@Override
											protected void onPreExecute() {
												super.onPreExecute();
												alertDialog.dismiss();
												delProgressDialog = new Dialog(CommentsMyActivity.this,
														R.style.bestgirl_dialog);
												View v1 = getLayoutInflater().inflate(
														R.layout.bestgirl_progressdialog, null);
												((TextView) v1.findViewById(R.id.message))
														.setText("删除中，请稍后...");
												v1.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
												delProgressDialog.setContentView(v1);
												delProgressDialog.show();
											}

											@Override
											protected void onPostExecute(
													ApiBack apiBack) {
												super.onPostExecute(apiBack);
												delProgressDialog.dismiss();
												// A flag of 0 is the only result treated as a
												// successful delete.
												if (apiBack != null && apiBack.getFlag() == 0) {
													// mList is what the adapter shows, so removing the
													// row here and notifying takes it off screen.
													mList.remove(mList.get(position));
													mAdapter.notifyDataSetChanged();
													Toast.makeText(CommentsMyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(CommentsMyActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
												}
											}
											
										}.execute();
										
									}
								});
								// Routed to the activity's onClick, whose bt_cancel case dismisses
								// alertDialog.
								v.findViewById(R.id.bt_cancel).setOnClickListener(
										CommentsMyActivity.this);
								((TextView) v.findViewById(R.id.message))
										.setText("是否删除当前评论？");
								v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
								alertDialog.setCancelable(true);
								alertDialog.setContentView(v);
								alertDialog.show();
								
								break;
							default:
								break;
							}
						}
					}).setNegativeButton(getString(R.string.button_cancel), null).show();
		}
	};
	
	//对话框
	private AlertDialog mDialog;
	
	//刷新页面
	private void refreshPage() {
		// Example: index 37 gives mPage 2 and mRemainder 5, so pages 0, 1 and 2 are reloaded and
		// mTimes becomes 3, making the next pull-up ask for page 3.
		mPage = index / 16;
		mRemainder = index % 16;
		mTimes = mPage + 1;
		Log.e("mpage>>mRemainder", "mpage:" + mPage + "    mRemainder:" + mRemainder);
		new Thread() {
			@Override
			public void run() {
				ArrayList<UserMeComments> list = new ArrayList<UserMeComments>();
				ArrayList<UserMeComments> pages = new ArrayList<UserMeComments>();
				try {
					// Pages are requested in order and concatenated into one list; a null page is
					// skipped.
					for (int i = 0; i <= mPage; i++) {
						list = (ArrayList<UserMeComments>) ApiJsonParser.getCommentsMe(mBestGirlApp.getSessionId(), i);
						if (list != null) {
							pages.addAll(list);
						}
					}
					// Sent with the pages once every page has loaded. After an exception it is sent
					// without them so the progress dialog shown in onResume is still dismissed.
					Message msg = Message.obtain(refreshHandler, POSITION, pages);
					msg.sendToTarget();
					//计数归零
					if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
						// Resets the unread comment counter once the reload succeeded.
						BestGirlApp.getInstance().getBestgirlUser().getMsgCounts().setComments(0);
					}
				} catch (ApiNetException e) {
					e.printStackTrace();
					Message.obtain(refreshHandler, POSITION).sendToTarget();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					Message.obtain(refreshHandler, POSITION).sendToTarget();
				}
			}
		}.start();
	}
}
