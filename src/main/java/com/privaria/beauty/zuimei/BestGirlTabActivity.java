/*
 * Hosts five tab pages (plazza, popular, ranking, more, me) in a TabHost and drives a custom
 * bottom bar whose highlight image slides under the chosen item. Bar clicks go through onClick to
 * the goto*Page methods, which animate the highlight from startLeft to the new slot with MoveBg,
 * store the new offset and switch tabs by tag. onStart can jump straight to a page, either after
 * login or from a notification id in the launching intent. The class also shows one-time guide
 * overlays whose dismissal is saved in SharedPreferences, listens for connectivity loss while
 * resumed, and asks for confirmation before Back exits the app.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.CameraApp;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.service.BestgirlLocalBroadcastReceiver;
import com.privaria.beauty.zuimei.sport.pedometer.SportUtils;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;

import java.io.File;

public class BestGirlTabActivity extends TabActivity implements View.OnClickListener {
	
	private static final String TAG = "BestGirlTabActivity";
	
	/**
	 * Preferences file and keys that record whether each guide overlay is still pending; both read
	 * as true until the overlay is tapped.
	 */
	private static final String SP_NAME = "TAB_NAV";
	private static final String MOREME_NAV = "more_me_navi";
	private static final String PLAZZA_NAV = "plazza_navi";
	
	/*set after a successful login; onStart then switches to the "me" page*/
	public static boolean mAfterLogin = false;
	
    public Dialog mProgressDialog;
    
    private boolean mNoNetwork = false;
    
    private Dialog alertDialog;
    
    private TabHost tabHost;
    
    /**
     * Static handle set in onCreate and cleared in onDestroy, so it refers to this activity only
     * while it exists.
     */
    public static BestGirlTabActivity bestGirlInstance = null;
	
	/**
	 * Only checked when window focus is gained; if it equals "ranking" the highlight is placed
	 * once and the value is reset to null.
	 */
	String curPage = null;
	private View moreLayout;
	private View meLayout;
	private ImageView nImage;
	
    
    /**
     * Page indices accepted by updateHint.
     */
    private static final int PAGE_PLAZZA = 0;
    private static final int PAGE_RANKING = 1;
    
	private BestGirlApp mBestGirlApp = null;
	
	private TextView mMsgTxt = null;
	Context mContext;
	
	/**
	 * Read from the launching intent in onStart; 0 means the activity was not opened from a
	 * notification.
	 */
	public static int NOTIFICATION_MSG_ID = 0;
	public static int NOTIFICATION_USERBROWSE_ID = 0;
	
	/**
	 * When true, the first tap on the "me" item shows the more/me guide overlay.
	 */
	private boolean mIsMoreMeNeedNavi = true; // check sharedpreference to get new state
	private RelativeLayout moreOrMeNavi = null;
	private boolean mIsPlazzaNeedNavi = true;
	private RelativeLayout plazzaNavi = null;
	private RelativeLayout ranking_hint;
	
	private LinearLayout classifies_layout;
	private RelativeLayout plazza_hint;
	
	/**
	 * Set once the notification id has been handled, so later onStart calls (returning from other
	 * screens) do not jump pages again.
	 */
	private boolean mHasStartFromNotify = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bestgirl_tab_layout);
        
        SharedPreferences sp = this.getSharedPreferences(SP_NAME, MODE_PRIVATE);
        mIsMoreMeNeedNavi = sp.getBoolean(MOREME_NAV, true);
        
        mIsPlazzaNeedNavi = sp.getBoolean(PLAZZA_NAV, true);
        // The plazza guide stays visible until tapped; the tap is handled in onClick, which saves
        // false so it is not shown next time.
        if(mIsPlazzaNeedNavi){
            plazzaNavi = (RelativeLayout) findViewById(R.id.plazza_hint);
            plazzaNavi.setVisibility(View.VISIBLE);
            plazzaNavi.setOnClickListener(this);
        }
        
        classifies_layout = (LinearLayout) findViewById(R.id.classifies_layout);
        mContext = this;
        // Registering with the application lets dispatchKeyEvent reach clearHint through
        // getBestGirlTabActivity.
        bestGirlInstance = this;
        mBestGirlApp = (BestGirlApp)getApplication();
        mBestGirlApp.setBestGirlTabActivity(bestGirlInstance);
       
        // Needs mContext, so it must run after mContext is assigned above.
        initProgressDialog();
        
        tabHost = getTabHost();
        
        // add tabs
        Intent tabIntent = getIntent();
        // The launch extras, including the "ranking" value logged here, are forwarded unchanged to
        // the plazza page.
        Bundle extra = tabIntent.getExtras();
        Log.d("tabActivity goto rank 1", "extra: " + extra.getString("ranking"));
        
        // Tab tags must match the strings passed to setCurrentTabByTag in the goto*Page methods;
        // the first tab added is shown at start.
        tabHost.addTab(tabHost.newTabSpec("plazza")
        		.setIndicator("plazza")
        		.setContent(new Intent(this,
        				BestGirlPlazza.class)
        				.putExtras(extra)));
        
        // The "popular" tag hosts BestGirlRanking while the "ranking" tag hosts BestGirlMainBoard.
        tabHost.addTab(tabHost.newTabSpec("popular")
        		.setIndicator("popular")
        		.setContent(new Intent(this, BestGirlRanking.class)));
        
        tabHost.addTab(tabHost.newTabSpec("ranking")
                .setIndicator("ranking")
                .setContent(new Intent(this, BestGirlMainBoard.class)));
        
        // "more" and "me" both host MoreOrMeAcitivity; only one of their bar items is visible at a
        // time, chosen by login state in onResume.
        tabHost.addTab(tabHost.newTabSpec("more")
        		.setIndicator("more")
        		.setContent(new Intent(this, MoreOrMeAcitivity.class)));

        // add the "me" activity
        tabHost.addTab(tabHost.newTabSpec("me")
        		.setIndicator("me")
        		.setContent(new Intent(this, MoreOrMeAcitivity.class)));
        
        Log.d("tabActivity goto rank 2", "extra: " + extra.getString("ranking"));
        
        // Both each icon and its surrounding layout are routed to onClick, so a tap anywhere in a
        // bar cell switches pages.
        findViewById(R.id.radio_plazza).setOnClickListener(this);
        findViewById(R.id.radio_plazza_layout).setOnClickListener(this);
        findViewById(R.id.radio_ranking).setOnClickListener(this);
        findViewById(R.id.radio_ranking_layout).setOnClickListener(this);
        findViewById(R.id.radio_popular).setOnClickListener(this);
        findViewById(R.id.radio_popular_layout).setOnClickListener(this);
        findViewById(R.id.radio_camera).setOnClickListener(this);
        findViewById(R.id.radio_camera_layout).setOnClickListener(this);
        findViewById(R.id.radio_more).setOnClickListener(this);
        findViewById(R.id.radio_more_layout).setOnClickListener(this);
        findViewById(R.id.radio_me).setOnClickListener(this);
        findViewById(R.id.radio_me_layout).setOnClickListener(this);

        
        
        // get more, me layout
        moreLayout = findViewById(R.id.radio_more_layout);
        meLayout = findViewById(R.id.radio_me_layout);
        // Sliding highlight behind the bar; its width is used as the width of one bar slot.
        img = (ImageView) findViewById(R.id.sk_image);
        
        textPlazza = (TextView) findViewById(R.id.bestgirl_plazza);
        textRanking = (TextView) findViewById(R.id.bestgirl_ranking);
        textPopular = (TextView) findViewById(R.id.bestgirl_popular);
        textMore = (TextView) findViewById(R.id.bestgirl_more);
        textMe = (TextView) findViewById(R.id.bestgirl_me);
        
        // "New" badge on the me item, driven by the per-user isNew preference in onStart.
        nImage = (ImageView) findViewById(R.id.new_image);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	Log.d(TAG, "shmily onStart invoked");
    	Log.d(TAG, "BestGirlTabActivity.mAfterLogin:" + mAfterLogin);
    	Log.d(TAG, "MoreOrMeAcitivity.mAfterLogin:" + com.privaria.beauty.zuimei.MoreOrMeAcitivity.mAfterLogin);
    	// The static login flag is cleared after the jump so later starts stay on whatever page is
    	// current.
    	if(mAfterLogin && !LoginActivity.mIsFromMain){
    		gotoMePage();
    		mAfterLogin = false;
    	}
    	
    	// Per-user preferences file named "sports" plus the user id; isNew defaults to true, so
    	// the badge shows until that value is stored as false.
    	SharedPreferences share = getSharedPreferences("sports" + mBestGirlApp.getBestgirlUser().getUid(), MODE_PRIVATE);
    	Boolean isNew = share.getBoolean("isNew", true);
    	if(isNew){
    		nImage.setVisibility(View.VISIBLE);
    	}else {
    		nImage.setVisibility(View.GONE);
    		
    		// Only once the badge is gone is the unread-count view handed to the broadcast
    		// receiver singleton, which can then update it.
    		mMsgTxt = (TextView) findViewById(R.id.radio_me_msg_count);
    		BestgirlLocalBroadcastReceiver.getInstance().setmTabMsgView(mMsgTxt);
    	}
    	
    	// Read only before the first handling; afterwards the static value is left as it is.
    	if(!mHasStartFromNotify)
    		NOTIFICATION_MSG_ID = getIntent().getIntExtra("notification_msg_id", 0);
    	// Worked case: id 9 (gift) goes to the popular page, id 15 to the ranking page; ids with
    	// no case, such as 5, change nothing but still mark the notification as handled.
    	if(NOTIFICATION_MSG_ID!=0 && !mHasStartFromNotify){
    		mHasStartFromNotify = true;
    		Log.e(TAG, "NOTIFICATION_MSG_ID:" + NOTIFICATION_MSG_ID);
    		switch (NOTIFICATION_MSG_ID) {
			case NOTIFICATION_SYSTEM://system msg
			case NOTIFICATION_COMMENT://comment msg
				gotoMePage();
				break;
			case NOTIFICATION_USERBROWSE://user browse msg
				// The browse-notification id is stored in the static field before the me page is
				// shown.
				NOTIFICATION_USERBROWSE_ID = getIntent().getIntExtra("notification_userbrowse_id", 0);
				gotoMePage();
				break;
			case NOTIFICATION_VOTE:
			case NOTIFICATION_GIFT:
			case NOTIFICATION_CHARM_SUPERSTAR:
			case NOTIFICATION_HOT_COMMENTS:
			case NOTIFICATION_ACCUMULATED_MEILI:
			case NOTIFICATION_COMMENT_GIFT:
				gotoPopularPage();
				break;
			case NOTIFICATION_PRAISE_TOP10:
			case NOTIFICATION_MEILI_RANK_TOP10:
			case NOTIFICATION_HOT_RANK_TOP10:
			case NOTIFICATION_API_RANK_TOP10:
				gotoRankingPage();
				break;
			}    	
    	}    		
    }
    
    private void initProgressDialog() {
        mProgressDialog = new Dialog(mContext, R.style.bestgirl_dialog);
        View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog,null);
        ((TextView)v.findViewById(R.id.message)).setText(R.string.loading);
        // Dialog content is at least 80% of the screen width, e.g. 576 px on a 720 px screen.
        v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
        mProgressDialog.setContentView(v);
        mProgressDialog.setCancelable(true);
    }
    
    private ImageView img;
    
    /**
     * The highlight's width is only known once the layout is drawn, so placing it here uses the
     * real slot width, the same offset gotoPopularPage uses.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if (hasFocus) {
	    	if(curPage != null && curPage.equals("ranking")) {
	    		Log.d("tabActivity", "window focus changed curPage: " + curPage);
	    		Log.d("tabActivity", "window focus changed img width: " + img.getWidth());
	    		MoveBg.moveFrontBg(img, img.getWidth(), img.getWidth(), 0, 0);
	    		// Records the highlight's new position so the next page switch animates from here.
	    		startLeft = img.getWidth();
	    		curPage = null;
	    	}
    	}
    }
    
    /**
     * Same login-based choice between the more and me items as onResume, callable from elsewhere.
     */
    public void updatalayout(){
        if(mBestGirlApp.isLogin()){
			moreLayout.setVisibility(View.GONE);
			meLayout.setVisibility(View.VISIBLE);
		}else{
			moreLayout.setVisibility(View.VISIBLE);
			meLayout.setVisibility(View.GONE);
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		if(mBestGirlApp.isLogin()) { // logged in: show "me" instead of "more"
			moreLayout.setVisibility(View.GONE);
			meLayout.setVisibility(View.VISIBLE);
		}else{
			moreLayout.setVisibility(View.VISIBLE);
			meLayout.setVisibility(View.GONE);
		}
        // register network state listener
        IntentFilter mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is created each resume and paired with the unregister in onPause;
        // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once and the
        // offline toast can appear on every resume while offline.
        mNetworkStateIntentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    mNoNetwork = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
                    if (mNoNetwork) {
                    	Toast tip = Toast.makeText(context, R.string.error_cannot_access_net, Toast.LENGTH_LONG);
                    	tip.show();
                    }
                }
            }
        };
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);

    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onpause invoked");
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mNetworkStateIntentReceiver);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.v("Tabactivity", "ondestory");
		// Clears login state and session id, and calls the application's exit, before dropping the
		// static reference.
		mBestGirlApp.setLogin(false);
		mBestGirlApp.setSessionId("");
		
		tabHost.removeAllViews();
		tabHost = null;
		mBestGirlApp.exit();
		mBestGirlApp = null;
		bestGirlInstance = null;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        
        return true;
    }
    
    /**
     * Replaced with a fresh instance on each onResume.
     */
    private BroadcastReceiver mNetworkStateIntentReceiver;
    
    /**
     * Current x offset of the highlight in pixels; each goto*Page method animates from it and then
     * overwrites it.
     */
    private int startLeft = 0;
    private TextView textPlazza;
    private TextView textRanking;
    private TextView textPopular;
    private TextView textMore;
    private TextView textMe;
	/**
	 * Notification type codes matched in onStart: 1–3 open the me page, 8–13 the popular page,
	 * 14–17 the ranking page.
	 */
	private static final int NOTIFICATION_SYSTEM = 1;
	private static final int NOTIFICATION_COMMENT = 2;
	private static final int NOTIFICATION_USERBROWSE = 3;
	private static final int NOTIFICATION_VOTE = 8;
	private static final int NOTIFICATION_PRAISE_TOP10 = 14;
	private static final int NOTIFICATION_GIFT = 9;
	private static final int NOTIFICATION_CHARM_SUPERSTAR = 10;
	private static final int NOTIFICATION_HOT_COMMENTS = 11;
	private static final int NOTIFICATION_ACCUMULATED_MEILI = 12;
	private static final int NOTIFICATION_COMMENT_GIFT = 13;
	private static final int NOTIFICATION_MEILI_RANK_TOP10 = 15;
	private static final int NOTIFICATION_HOT_RANK_TOP10 = 16;
	private static final int NOTIFICATION_API_RANK_TOP10 = 17;
    
    @Override
	public void onClick(View v) {

    	// Tapping the me item hides the "new" badge and, the first time, shows the more/me guide
    	// before switching.
    	switch(v.getId()){
    	case R.id.radio_plazza_layout:// support layout right now
    	case R.id.radio_plazza:
    		gotoPlazzaPage();
    		break;
    		
    	case R.id.radio_popular_layout:// support layout right now
    	case R.id.radio_popular:
    		gotoPopularPage();
    		break;
    	case R.id.radio_ranking_layout:// support layout right now
    	case R.id.radio_ranking:
    		gotoRankingPage();
    		break;
    	case R.id.radio_more_layout:// support layout right now
    	case R.id.radio_more:
    		gotoMorePage();
    		break;
    	case R.id.radio_me_layout:// support layout right now
    	case R.id.radio_me:
    		nImage.setVisibility(View.GONE);
    		if(mIsMoreMeNeedNavi){
    			moreOrMeNavi = (RelativeLayout) findViewById(R.id.bestgirl_more_me_navi);
    			moreOrMeNavi.setOnClickListener(this);
    			moreOrMeNavi.setVisibility(View.VISIBLE);
    		}
    		gotoMePage();
    		break;
    	case R.id.radio_camera_layout:// support layout right now
        case R.id.radio_camera:
        	gotoCameraPage();
        	break;
    	// Tapping the guide saves false so it is not shown on the next launch; nulling the view
    	// makes a repeated tap a no-op.
    	case R.id.plazza_hint:
    		mIsPlazzaNeedNavi = false;
    		if(plazzaNavi != null){
    			plazzaNavi.setVisibility(View.GONE);
    			plazzaNavi.removeAllViewsInLayout();
    			plazzaNavi = null;
    			SharedPreferences sp = this.getSharedPreferences(SP_NAME, MODE_PRIVATE);
    			sp.edit().putBoolean(PLAZZA_NAV, false).commit();
    		}
    		break;
    	case R.id.bestgirl_more_me_navi:
    		mIsMoreMeNeedNavi = false;
    		if(moreOrMeNavi != null){
    			moreOrMeNavi.setVisibility(View.GONE);
    			moreOrMeNavi.removeAllViewsInLayout();
    			moreOrMeNavi = null;
    			SharedPreferences sp = this.getSharedPreferences(SP_NAME, MODE_PRIVATE);
    			sp.edit().putBoolean(MOREME_NAV, false).commit();
    		}
    	}
		
	}
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event is consumed while a hint is visible; it only hides that hint.
        if (mBestGirlApp.getBestGirlTabActivity().clearHint())
            return true;
    	boolean ret = false;
    	Log.v(TAG, "onBackPressed");
    	 // Back on key-down never reaches super, so the activity is not finished by default; the
    	 // confirmation dialog handles exit instead.
    	 if (event.getAction() == KeyEvent.ACTION_DOWN &&
    		        event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    	 {
			 	 ConfirmAction(mContext, getString(R.string.confirm_exit_title), getString(R.string.confirm_to_return_to_main));
		 
    		 return ret;
      	 }
		return super.dispatchKeyEvent(event);
    }
    
    /**
     * On OK the download folder is moved to the recycle path and recreated empty, a local
     * clearAllPic broadcast is sent, and step data is saved, all before finish and System.exit end
     * the process.
     */
    private void ConfirmAction(final Context context, String title, String message){
    	alertDialog = new Dialog(this, R.style.bestgirl_dialog);
        View v = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
        ((TextView)v.findViewById(R.id.message)).setText(message);
        v.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                String destSavePath = BestGirlUtilities.RECYCLE_PATH;
                String srcSavePath = BestGirlUtilities.DOWNLOAD_SAVE_PATH;
                File srcSavedDir = new File(srcSavePath);
                File destSavedDir = new File(destSavePath);
                srcSavedDir.renameTo(destSavedDir);
                new File(BestGirlUtilities.DOWNLOAD_SAVE_PATH).mkdirs();
                
                LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(mContext);
                Intent intent = new Intent();
                intent.setAction("com.privaria.beauty.zuimei.clearAllPic");
                broadcast.sendBroadcast(intent);
                // Saving the step count must come before System.exit, which ends the process.
                SportUtils.saveSportDB(getApplicationContext(), StepService.mSteps);
                finish();
                System.exit(0);
            }

        });
        v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }

        });
        v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
        alertDialog.setCancelable(true);
        alertDialog.setContentView(v);
        alertDialog.show();
    }
    
    /**
     * Slides the highlight from its current offset back to slot 0.
     */
    public void gotoPlazzaPage(){   	
    	MoveBg.moveFrontBg(img, startLeft, 0, 0, 0);
    	startLeft = 0;
		tabHost.setCurrentTabByTag("plazza");
    }
    
    /**
     * A slot is the highlight's width, or one fifth of the screen width before layout (720 px
     * gives 144); the animation begins at its end position instead of at startLeft.
     */
    private void gotoPopularPage() {    	
    	
    	int moveLeft = (img.getWidth() == 0) ? BestGirlMain.ScreenWidth / 5 : img.getWidth();
    	
    	startLeft = moveLeft;
    	
    	MoveBg.moveFrontBg(img, moveLeft, moveLeft, 0, 0);
    	Log.d(TAG, "go to Ranking");
    	Log.d(TAG, "img.getWidth():" + moveLeft);
		tabHost.setCurrentTabByTag("popular");
    }
    
    /**
     * The ranking item sits three slots from the left: with a 144 px slot the highlight moves to
     * 432.
     */
    public void gotoRankingPage() {    	
    	int moveLeft = (img.getWidth() == 0) ? BestGirlMain.ScreenWidth / 5 : img.getWidth();
    	MoveBg.moveFrontBg(img, startLeft, moveLeft * 3, 0, 0);
    	startLeft = moveLeft * 3;
		tabHost.setCurrentTabByTag("ranking");
    }
    
    /**
     * Warns users whose sex is "man", then opens the camera without changing tab or highlight.
     */
    private void gotoCameraPage() {
    	Log.d(TAG, "go to camera");
    	
    	if(mBestGirlApp.getBestgirlUser() != null){
    		if("man".equals(mBestGirlApp.getBestgirlUser().getSex())){
    			Toast.makeText(mContext, getResources().getString(R.string.bestgirl_upload_tips), Toast.LENGTH_LONG).show();
    		}
    	}
    	
    	Intent intent = new Intent(this,CameraApp.class);
	  	startActivity(intent);
    }
    
    /**
     * Four slots from the left (576 with a 144 px slot), the same slot gotoMePage uses, since only
     * one of those two items is visible.
     */
    private void gotoMorePage(){    	
    	int moveLeft = (img.getWidth() == 0) ? BestGirlMain.ScreenWidth / 5 : img.getWidth();
    	MoveBg.moveFrontBg(img, startLeft, moveLeft * 4, 0, 0);
    	startLeft = moveLeft * 4;
    	tabHost.setCurrentTabByTag("more");
    }
    
    private void gotoMePage(){   
    	int moveLeft = (img.getWidth() == 0) ? BestGirlMain.ScreenWidth / 5 : img.getWidth();
    	MoveBg.moveFrontBg(img, startLeft, moveLeft * 4, 0, 0);
    	startLeft = moveLeft * 4;
    	tabHost.setCurrentTabByTag("me");
    }
    
	/**
	 * Page indices other than PAGE_PLAZZA and PAGE_RANKING are ignored.
	 */
	public void updateHint(int mCurPage) {
		if(mCurPage == PAGE_PLAZZA && plazza_hint != null)
			plazza_hint.setVisibility(View.VISIBLE);
		else if(mCurPage == PAGE_RANKING && ranking_hint != null)
			ranking_hint.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides at most one visible hint per call, checking plazza first; returns true if one was
	 * hidden.
	 */
	public boolean clearHint() {
	    boolean ret = false;
		if(plazza_hint != null && plazza_hint.getVisibility() == View.VISIBLE){
			plazza_hint.setVisibility(View.GONE);
			ret = true;
		}else if(ranking_hint != null && ranking_hint.getVisibility() == View.VISIBLE){
			ranking_hint.setVisibility(View.GONE);
			ret = true;
		}
		return ret;
	}
    
}
