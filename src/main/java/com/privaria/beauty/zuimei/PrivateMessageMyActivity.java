/*
 * Shows the signed-in user's private-message conversations in a pull-to-refresh list backed by a
 * local table. A GetGiftsThread pulls every page from the API, saves the rows as unread in
 * tb_privatemessageAll, reads that table back for userID and posts the rows to GiftsHandler. The
 * handler fills mList on the UI thread and, on first use, builds the adapter and the item
 * listeners. The fields flag, isRefresh and the static isFlag carry the pull direction and the
 * in-progress state from the refresh listener to the handler. Tapping a row marks it read and
 * opens BestGirlPersonalMsg, and onResume then reloads that row's status; a long press or the
 * clear button deletes one or all conversations after confirmation.
 */
package com.privaria.beauty.zuimei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.PrivateMsgStatus;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgAll;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Private messages list Activity
 */
@SuppressLint("HandlerLeak")
public class PrivateMessageMyActivity extends Activity implements View.OnClickListener {

	private final static String TAG = "GiftsMyActivity";
	/**
	 * Static, so it is shared by every instance; it is true from the start of a pull until
	 * FRESH_LIST is handled, and item taps and long presses do nothing while it is set.
	 */
	public static boolean isFlag = false;
	private TextView title_name;

	private PullToRefreshListView mPullListView = null;
	private ListView mListView = null;
	private PrivateMessageMyAdapter mAdapter = null;
	private Dialog loadProgressDialog = null;// progress dialog

	private BestGirlApp mBestGirlApp;

	private HashSet<UserPrimsgAll> mSet = null;// local data
	
	/**
	 * Rows backing the adapter; the handler, the item click, onResume and the dialog buttons all
	 * change it on the UI thread.
	 */
	private ArrayList<PrivateMsgStatus> mList = null;

	private BestgirlExceptionHandler mExceptionHandler = null;

	/**
	 * Handler message: refresh the list
	 * */
    private static final int FRESH_LIST =1;
    
	private GiftsHandler mHandler = null;

	private int userID;
	/**
	 * True for a pull-up (load more). FRESH_LIST then skips re-adding local rows, so mList keeps its
	 * current contents.
	 */
	private boolean flag = false;
	/**
	 * True for a pull-down. FRESH_LIST clears mList before refilling it from the database rows.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_private_message);
		mBestGirlApp = (BestGirlApp) this.getApplication();

		// get global exception
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		// userID is read from the app user only when a message-count object exists; otherwise it
		// stays 0 and the loader and local query run with uid 0.
		if(BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null){
			userID = BestGirlApp.getInstance().getBestgirlUser().getUid();
		}
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.bt_clear).setOnClickListener(this);
		title_name = (TextView)findViewById(R.id.gifts_nums);
		title_name.setText("我的私信");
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
		Log.d(TAG, "onResume invoked");
	
		super.onResume();
		MobclickAgent.onResume(this);
		// Set by an item tap, so only the first resume after returning from the conversation
		// screen refreshes that row; clearing the flag keeps later resumes from repeating it.
		if(needUpdateMsgStatus){
			updateMessageStatus();
			needUpdateMsgStatus = false;
		}
		
	}
	private boolean needUpdateMsgStatus = false;
	private int currentPosition = 0;
	private String mSendName = "";
	/**
	 * Looks up the stored status for mSendName and copies it onto the row at currentPosition, then
	 * invalidates the adapter so the row is redrawn.
	 */
	private void updateMessageStatus(){
		PrivateMsgStatus status = mBestGirlApp.getBestGirlDAO().queryPrivateMsgByUidAndName("tb_privatemessageAll", userID, mSendName);
		Log.v(TAG, "mSendName :" + mSendName);
		Log.v(TAG, "status :" + status);
		mList.get(currentPosition).setMsgStatus(status.getMsgStatus());
		mAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * init view
	 */
	private void initViews() {
		
		//添加进度条
		loadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
		View layout = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.message);
		textView.setText(R.string.bestgirl_wait);

		// Dialog width is at least 80% of the screen, e.g. a 720-pixel-wide screen gives 576.
		layout.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
		
		loadProgressDialog.setContentView(layout);
		// The dialog stays up until the first FRESH_LIST message dismisses it.
		loadProgressDialog.show();
		
		mPullListView = (PullToRefreshListView) this.findViewById(R.id.gifts_pull_refresh_list);
		//添加加载更多和刷新
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int pullDirection) {
				switch (pullDirection) {

				// 下拉
				case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
					// Pull-down: isRefresh makes the handler empty mList and refill it with every
					// stored row.
					PrivateMessageMyActivity.this.flag = false;
					isRefresh = true;
					isFlag = true;
					GetGiftsThread newGiftsThread = new GetGiftsThread(userID);
					newGiftsThread.start();
					break;

				// 上拉
				case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
					// Pull-up: flag makes the handler leave mList unchanged and only notify the
					// adapter; rows fetched here are stored and reach the list on a later
					// pull-down.
					PrivateMessageMyActivity.this.flag = true;
					isRefresh = false;
					isFlag = true;
					GetGiftsThread loadGiftsThread = new GetGiftsThread(userID);
					loadGiftsThread.start();
					break;
				default:
					break;
				}
			}
		});
		
		//找到LISTVIEW
		mListView = mPullListView.getRefreshableView();
	}

	/**
	 * init data
	 */
	private void initData() {
		mList = new  ArrayList<PrivateMsgStatus>();
		//handler处理
		mHandler = new GiftsHandler();
		//线程获取私信
		GetGiftsThread thread = new GetGiftsThread(userID);
		// Started only after mHandler is assigned, because the thread posts FRESH_LIST to it.
		thread.start();
	}

	
	/**
	 * Background loader: fetches every page for the session, stores the rows locally, then posts
	 * the stored rows for userID to mHandler.
	 */
	class GetGiftsThread extends Thread {

		private int uid = 0;

		public GetGiftsThread(int userID) {
			this.uid = userID;
		}

		@Override
		public void run() {
			List<PrivateMsgStatus> privateMsgStatusList = new ArrayList<PrivateMsgStatus>();
			List<UserPrimsgAll> privateMsgAll = new ArrayList<UserPrimsgAll>();
			
			try {
				// keep fetching pages until one comes back empty
				int page = 0;
				// page grows by one after each non-empty page, so the loop ends after the first
				// empty one: pages 0 and 1 with 5 and 3 rows raise page to 2, page 2 returns 0
				// rows, and p=3 exceeds page.
				for(int p = 0;p <= page;p++){
					List<UserPrimsgAll> privateMsgAllList = (ArrayList<UserPrimsgAll>) ApiJsonParser.getPrimsgAll(mBestGirlApp.getSessionId(), p);
					Log.e("privateMsgAllListONE:", privateMsgAllList.toString());
					privateMsgAll.addAll(privateMsgAllList);
					if(privateMsgAllList.size() > 0){
						page++;
					}
				}
				//每次获取私信成功后，重新设置私信提示次数为0
				if(BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null){
					// Reached only when every page loaded without an exception, because either
					// exception jumps past this line.
					BestGirlApp.getInstance().getBestgirlUser().getMsgCounts().setPrimsg(0);
				}
				
			} catch (ApiNetException e) {
				e.printStackTrace();
				//获取异常信息
				BestGirlApp.eMsg= Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
				
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				//session过期异常信息
				BestGirlApp.eMsg= Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
				Intent lt = new Intent(PrivateMessageMyActivity.this,
						LoginActivity.class);
				// An expired session also opens the login screen, on top of the error message sent
				// to the global handler.
				PrivateMessageMyActivity.this.startActivity(lt);
			}
			
			// Runs after a caught exception too, so rows from pages fetched before the failure are
			// still stored.
			if (privateMsgAll.size() != 0)
                   {
				for (UserPrimsgAll userPrimsgAll : privateMsgAll) {
					PrivateMsgStatus privateMsgStatus = new PrivateMsgStatus();
					privateMsgStatus.setUserPrimsgAll(userPrimsgAll);
					privateMsgStatus.setMsgStatus("unread");
					privateMsgStatusList.add(privateMsgStatus);
				}
				mBestGirlApp.getBestGirlDAO().insertPrivateMsgAll("tb_privatemessageAll", privateMsgAll, "unread");
		     }
			
			
			Log.e("hdwid", userID + "");
			// The list shown comes from the local table, not from the fetched rows, and FRESH_LIST
			// is posted even after a caught exception so the dialog and pull animation still
			// finish.
			List<PrivateMsgStatus> localList = mBestGirlApp.getBestGirlDAO().queryPrivateMsgAll("tb_privatemessageAll",userID);
			
			//handler: mList is changed there, on the UI thread
			Message.obtain(mHandler, FRESH_LIST, localList).sendToTarget();
		};
	}
	
	class GiftsHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_LIST:
				// On the initial load neither flag is set, so the stored rows are simply appended
				// to the empty list.
				if (isRefresh) {
					mList.clear();
				}
				if(!flag){
					for (PrivateMsgStatus privateMsgStatus : (List<PrivateMsgStatus>) msg.obj) {
						Log.d(TAG, "localList:"+privateMsgStatus);
						mList.add(privateMsgStatus);
					}
				}
				// The adapter and both item listeners are created once, on the first FRESH_LIST;
				// later messages only notify the adapter.
				if (mAdapter == null) {
					mAdapter = new PrivateMessageMyAdapter(mList, PrivateMessageMyActivity.this);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							// Ignored while a pull refresh is in progress.
							if (!isFlag) {
								if (mList != null && position < mList.size()) {
									UserPrimsgAll gift = ((PrivateMsgStatus)parent.getItemAtPosition(position)).getUserPrimsgAll();
									showDialogs(PrivateMessageMyActivity.this, gift,position);
								}
							}
							return false;
						}
					});
					
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (!isFlag) {
								if (mList != null && position < mList.size()) {
									// Set only for a tap that opens the conversation: onResume then
									// re-reads this row's status by the sender's name.
									needUpdateMsgStatus = true;
									currentPosition = position;
									UserPrimsgAll gift = ((PrivateMsgStatus)parent.getItemAtPosition(position)).getUserPrimsgAll();
									// Marks the row read both in the table and in mList before
									// leaving, so the list shows it read at once.
									mBestGirlApp.getBestGirlDAO().insertPrivateMsg("tb_privatemessageAll", gift, "read");
									mList.get(currentPosition).setMsgStatus("read");
									Intent it = new Intent(PrivateMessageMyActivity.this,
											BestGirlPersonalMsg.class);
									//跳转到个人私信类
									it.putExtra("uid",gift.getUid());
									it.putExtra("touid",gift.getTouid());
									it.putExtra("senderIcon", gift.getUimg());
									it.putExtra("receiverIcon", gift.getTouimg());
									it.putExtra("senderName", gift.getName());
									it.putExtra("birthday", gift.getBirthday());
									it.putExtra("sex", gift.getSex());
									// mSendName is the key updateMessageStatus uses to re-read
									// this row's status on return.
									mSendName =  gift.getName();
									Log.d(TAG, "senderIcon:" + gift.getUimg());
									Log.d(TAG, "receiverIcon:" + gift.getTouimg());
									Log.d(TAG, "uid:" + gift.getUid());
									Log.d(TAG, "touid:" + gift.getTouid());
									Log.d(TAG, "senderName:" + gift.getName());
									Log.d(TAG, "sex:" + gift.getSex());
									PrivateMessageMyActivity.this.startActivity(it);
								}
							}
						}
					});
				} else {
					mAdapter.notifyDataSetChanged();
				}
				if(isRefresh){
					mAdapter.notifyDataSetChanged();
				}
				if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
					loadProgressDialog.dismiss();
				}
				// Ends the pull animation; clearing isFlag re-enables item taps and long presses.
				mPullListView.onRefreshComplete();
				isFlag = false;
				break;

			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_back:
			PrivateMessageMyActivity.this.finish();
			break;
		case R.id.bt_clear:
				showDialog(this);
			break;			
		// The cancel buttons of both confirmation dialogs route here; alertDialog holds whichever
		// dialog was shown last.
		case R.id.bt_cancel:
			alertDialog.dismiss();
			break;
		}
	}
	private Dialog alertDialog;
	private void showDialog(Context con) {
		alertDialog = new Dialog(con,R.style.bestgirl_dialog);
		View layout = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
		View button = layout.findViewById(R.id.bt_ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both message tables as well as the in-memory list.
				mBestGirlApp.getBestGirlDAO().deletePrivateMsgAll("tb_privatemessageAll");
				mBestGirlApp.getBestGirlDAO().deletePrivateMsgAll("tb_private_msg");
				mList.clear();
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				alertDialog.dismiss();
			}
		});
		
		button = layout.findViewById(R.id.bt_cancel);
		button.setOnClickListener(this);
		TextView textview = (TextView) layout.findViewById(R.id.message);
		textview.setText("确认要清除全部私信记录？");

		layout.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
		alertDialog.setCancelable(true);

		alertDialog.setContentView(layout);
		alertDialog.show();
	}
	private void showDialogs(Context con, final UserPrimsgAll userPrimsgAll,final int position) {
		alertDialog = new Dialog(con,R.style.bestgirl_dialog);
		View layout = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
		View button = layout.findViewById(R.id.bt_ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes this sender's rows from both tables; position is the index captured at
				// the long press, so it must still match mList when OK is pressed.
				mBestGirlApp.getBestGirlDAO().deletePrivateMsgAllByUID("tb_privatemessageAll", userPrimsgAll.getUid());
				mBestGirlApp.getBestGirlDAO().deletePrivateMsgByUID("tb_private_msg", mBestGirlApp.getBestgirlUser().getUid(), userPrimsgAll.getUid());
				mList.remove(position);
				mAdapter.notifyDataSetChanged();
				alertDialog.dismiss();
			}
		});
		
		button = layout.findViewById(R.id.bt_cancel);
		button.setOnClickListener(this);
		TextView textview = (TextView) layout.findViewById(R.id.message);
		textview.setText("确认要删除和"+userPrimsgAll.getName()+"私信记录？");

		layout.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
		alertDialog.setCancelable(true);

		alertDialog.setContentView(layout);
		alertDialog.show();
	}
}
