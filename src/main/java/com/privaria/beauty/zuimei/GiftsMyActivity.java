/*
 * Shows the gifts a user has received as a pull-to-refresh list that loads page by page. Each load
 * runs on a GetGiftsThread, which fetches the page at the current index and passes the result to
 * GiftsHandler on the main thread. The handler then advances the index, merges rows while skipping
 * duplicates, and redraws. Pulling down restarts from page 0 and replaces the rows, while pulling
 * up appends the next page. The static isFlag marks a load in progress and blocks row clicks until
 * the handler clears it.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserGift;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;

public class GiftsMyActivity extends Activity implements OnClickListener {
    
    private static final String TAG = "GiftsMyActivity";
    
    private PullToRefreshListView mPullListView = null;
    
    private ListView mListView = null;
    
    private GiftsMyAdapter mAdapter = null;
    
    private Dialog loadProgressDialog = null;
    
    private static final int FRESH_LIST = 1;
    
    /**
     * mSet and mList hold the same gifts. The set filters out duplicates, while the list keeps
     * display order and is shared with the adapter.
     */
    private HashSet<UserGift> mSet = null;
    
    private ArrayList<UserGift> mList = null;
    
    private GiftsHandler mHandler = null;
    
    /**
     * Index of the next page to request. It is written only on the main thread and read by the
     * loader thread.
     */
    private int mTimes = 0;
    
    /**
     * Static, so every instance of this activity shares it.
     */
    public static boolean isFlag;
    
    /**
     * True for a pull-down load, which tells the handler to discard the old rows before merging.
     */
    private boolean isRefresh;
    
    private BestGirlApp mBestGirlApp;
    
    private int userID ;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bestgirl_gifts);
        mBestGirlApp = (BestGirlApp) getApplication();
        
        // The recipient id is read from the "uid" extra only when the current user's message
        // counts exist; otherwise it stays 0.
        if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
        userID =  getIntent().getIntExtra("uid", 0);
        }
        initViews();
        initData();
    }
    
    private void initViews() {
        
        loadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
        View view = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
        TextView titleTxtv = (TextView) view.findViewById(R.id.message);
        titleTxtv.setText(R.string.bestgirl_wait);
        view.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
        loadProgressDialog.setContentView(view);
        // The wait dialog is shown at once and closed by the handler when the first load finishes,
        // whether it succeeds or fails.
        loadProgressDialog.show();
        
        mPullListView = (PullToRefreshListView) this.findViewById(R.id.gifts_pull_refresh_list);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            
            public void onRefresh(final int pullDownOrUp) {
                switch (pullDownOrUp) {
                    // pull down: reload from the first page
                    case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                        // Resetting the page index makes the loader ask for page 0, and the
                        // handler then clears the old rows.
                        mTimes = 0;
                        isRefresh = true;
                        isFlag = true;
                        GetGiftsThread newGiftsThread = new GetGiftsThread(userID);
                        newGiftsThread.start();
                        break;
                    // pull up: load the next page
                    case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                        isRefresh = false;
                        isFlag = true;
                        GetGiftsThread loadGiftsThread = new GetGiftsThread(userID);
                        loadGiftsThread.start();
                        break;
                }
            }
        });
        
        mListView = mPullListView.getRefreshableView();
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                // Clicks are ignored while a load runs. Positions at or past the end of mList open
                // nothing.
                if ((isFlag == false) && (mList != null) && (position < mList.size())) {
                    Intent mIntent = new Intent(GiftsMyActivity.this, BestGirlUserBrowse.class);
                    mIntent.putExtra("ID", mList.get(position).getUid());
                    startActivity(mIntent);
                }
                
            }
        });
        
        TextView titleTxt = (TextView) this.findViewById(R.id.gifts_nums);
        int num = getIntent().getIntExtra("num", 0);
        // The count in the title comes from the "num" extra, for example "<label>(3)"; with no
        // extra it is 0.
        titleTxt.setText(getResources().getString(R.string.bestgirl_gifts) + "(" + num + ")");
        
        findViewById(R.id.bt_back).setOnClickListener(this);
    }
    
    private void initData() {
        mSet = new HashSet<UserGift>();
        mList = new ArrayList<UserGift>();
        // The handler is built here on the main thread, so its messages are handled on that
        // thread.
        mHandler = new GiftsHandler();
        GetGiftsThread mGetGiftsThread = new GetGiftsThread(userID);
        mGetGiftsThread.start();
        
    }
    
    class GetGiftsThread extends Thread {
        
        private int uid = 0;
        
        public GetGiftsThread(final int userID ) {
            this.uid = userID;
        }
        
        public void run() {
            ArrayList<UserGift> mUserGiftList = new ArrayList<UserGift>();
            boolean fetched = false;
            try {
                // The current page is requested; the index advances on the UI thread only after a
                // successful fetch, so the first call asks for page 0.
                mUserGiftList = (ArrayList<UserGift>) ApiJsonParser.userGift(mBestGirlApp.getSessionId(), uid, mTimes);
                fetched = true;
                if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
                    BestGirlApp.getInstance().getBestgirlUser().getMsgCounts().setGifts(0);
                }
            } catch (ApiNetException e) {
                e.printStackTrace();
                // On failure the error goes to the app's exception handler and the empty list
                // stays in place. A message with arg1 set to 0 is therefore still sent, and the
                // handler stops the spinners.
                mBestGirlApp.getmExceptionHandler().sendEmptyMessage(BestgirlExceptionHandler.NET_ERROR);
            } catch (ApiSessionOutException e) {
                e.printStackTrace();
                mBestGirlApp.getmExceptionHandler().sendEmptyMessage(BestgirlExceptionHandler.SESSION_OUT);
                startActivity(new Intent(GiftsMyActivity.this, LoginActivity.class));
            }
            if (mUserGiftList != null) {
                // arg1 carries whether the fetch succeeded, and obj carries the page of gifts.
                Message.obtain(mHandler, FRESH_LIST, fetched ? 1 : 0, 0, mUserGiftList).sendToTarget();
            }            
        }
        
    }
    
    class GiftsHandler extends Handler {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case FRESH_LIST:
                    // A successful refresh empties both collections before merging, so the list
                    // restarts at the first page; a failed fetch leaves rows and page index as is.
                    if (msg.arg1 == 1) {
                        // For example, after the first load mTimes is 1, so a pull-up asks for
                        // page 1. A pull-down sets it back to 0, and after a successful fetch it
                        // becomes 1 again.
                        mTimes++;
                        if (isRefresh) {
                            mSet.clear();
                            mList.clear();
                        }
                        for (UserGift u : (ArrayList<UserGift>) msg.obj) {
                            // A gift equal, by UserGift's equals and hashCode, to one already
                            // listed is skipped.
                            if (mSet.add(u)) {
                                mList.add(u);
                            }
                        }
                    }
                    // The adapter is created on the first result and keeps a reference to mList,
                    // so later merges appear once notifyDataSetChanged runs.
                    if (mAdapter == null) {
                        mAdapter = new GiftsMyAdapter(mList, GiftsMyActivity.this);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (isRefresh) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if ((loadProgressDialog != null) && (loadProgressDialog.isShowing())) {
                        loadProgressDialog.dismiss();
                    }
                    // Ends the pull animation and reopens row clicks whether or not the fetch
                    // succeeded.
                    mPullListView.onRefreshComplete();
                    isFlag = false;
                    break;
            }
        }
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    public void onClick(final View arg0) {
        switch (arg0.getId()) {
            case R.id.bt_back:
                finish();
                break;
                
        }
        
    }
    
}
