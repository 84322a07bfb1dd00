/*
 * Runs the app's main menu screen. onCreate starts the payment SDK, registers an hourly time
 * reporter, and decides whether the game button is shown, either from a config flag or after one
 * day has passed since first launch, tracked in default preferences. On a version update it can
 * add a launcher shortcut and open StartViewActivity, then it runs the background update check.
 * The four image buttons route through onClick to other activities. Back asks for confirmation
 * before finishing, and onDestroy unregisters the receiver and ends the process.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.iapppay.mpay.ifmgr.SDKApi;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.https.StatCounts;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.service.BestgirlService;

import java.util.Date;

public class TecfaceManagerActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "TecfaceManagerActivity";

    ImageView mCameraButton;
    ImageView mGalleryButton;
    ImageView mSmartButton;
    ImageView mZuimeiButton;
    
    /**
     * Created once by registerTimeReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver timeUpdateReceiver; //获得当前的时间
	/**
	 * Last hour already reported; it starts at 0 and stops the same hour being sent twice.
	 */
	private int mTimeHour; //当前的时间
	
	/**
	 * Must be settled before the layout is wired, because it decides whether mSmartButton is
	 * visible.
	 */
	boolean mAddGameButton = false;
    private static final String PRE_FIRSTTIME = "PRE_GAMEWORLD_FIRSTTIME";
    
	/**
	 * Static and set in onCreate. onResume, onPause and onClick use it for analytics and for the
	 * service intent.
	 */
	public static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDKApi.init(this, 1, "YOUR_IAPPPAY_APP_ID");
		SDKApi.preGettingData(this, "YOUR_IAPPPAY_APP_ID" );
		 
        registerTimeReceiver();
        
        // Both flags are integer resources, and only the value 1 turns a feature on.
        int gameworld_config = getResources().getInteger(com.privaria.beauty.R.integer.config_gameworld_on);
        int shortcut_config = getResources().getInteger(com.privaria.beauty.R.integer.config_create_shortcut);
        if(gameworld_config == 1)
        {
        	mAddGameButton = true;
        }
        else
        {
        	// 0 = first launch, 1 = game button unlocked, otherwise the first launch time
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        	long saveTime = sp.getLong(PRE_FIRSTTIME, 0L);
        	Log.e(TAG, "## saveTime = " + saveTime);
        	// A stored 1 means the button was unlocked on an earlier launch, so it stays on.
        	if (saveTime == 1) {
        		mAddGameButton = true;
			} else if(saveTime == 0 ) {
        		SharedPreferences.Editor ed = sp.edit();	
        		long nowTime = System.currentTimeMillis();
        		ed.putLong(PRE_FIRSTTIME, nowTime);
        		ed.commit();	
        		Log.e(TAG, "## nowTime1 = " + nowTime);
        	} else {
        		long nowTime = System.currentTimeMillis();
        		Log.e(TAG, "## nowTime2 = " + nowTime);
        		// One day is 1000*60*60*24 = 86,400,000 ms. If 1,000,000,000,000 was saved, the
        		// button unlocks on the first launch after 1,000,086,400,000, and 1 is then stored
        		// so later launches take the first branch.
        		if(nowTime > saveTime + 1000 * 60 * 60 * 24){
        			mAddGameButton = true;
        			SharedPreferences.Editor ed = sp.edit();	
        			ed.putLong(PRE_FIRSTTIME, 1 );
            		ed.commit();
        		}
        	}
        }
        // Must run before any findViewById call, which would return null without the inflated
        // layout.
        setContentView(R.layout.main);
        mContext = this; 
        CheckToken check = new CheckToken(this);
        check.start();
        mCameraButton = (ImageView) findViewById(R.id.main_camera);
        mGalleryButton = (ImageView) findViewById(R.id.main_select);
        
        mSmartButton = (ImageView)findViewById(R.id.smartImageView);
        mZuimeiButton = (ImageView)findViewById(R.id.zuimeiImageView);
        if(mAddGameButton) 
        {
        	mSmartButton.setVisibility(View.VISIBLE);
        }else{
        	// INVISIBLE hides the button but keeps its space in the layout.
        	mSmartButton.setVisibility(View.INVISIBLE);
        }
       
        mCameraButton.setOnClickListener(this);
        mGalleryButton.setOnClickListener(this);
        mSmartButton.setOnClickListener(this);
        mZuimeiButton.setOnClickListener(this);
        
        boolean isVersonUpdate = StatCounts.checkVersonUpdate(this);
        if (isVersonUpdate) {
          {
        	// A shortcut is created only when a version update is reported and the shortcut flag
        	// is 1.
        	if(shortcut_config == 1) createDeskShortCut();
           	Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.privaria.beauty", "com.privaria.beauty.StartViewActivity");
            // Launched by explicit package and class name with request code 0.
            startActivityForResult(intent, 0);
          } 
        }
        String gameId = getString(R.string.config_game_id);
        Log.e(TAG, "gameId:" + gameId);

        UpdateApp();
    }
    
    protected void onStart() {
        super.onStart();

        initService();
        
        initWeiboInfo();
    }

    protected void onResume(){
   	 super.onResume();
   	 // Paired with the onPause call so the analytics library can measure the time spent on screen.
   	 MobclickAgent.onResume(mContext); 
   	 //初始化bitmap，防止出现bitmap Recycled
   	 ImageHandler.releaseAllList();
   	 //启动运行在后台的service
   	 Intent service = new Intent(mContext, BestgirlService.class);
		service.putExtra("session_id", "");
		service.putExtra("is_admin", false);
   	startService(service);
    }
    
    protected void onPause(){
   	 super.onPause();
   	 MobclickAgent.onPause(mContext); 
    }
    
    public void initService()
    {
    	
    }


    private void initWeiboInfo() 
    {
 	    // Runs on every onStart, copying the saved open ID and token into static AllWeiboInfo
 	    // fields. An empty string is used when nothing is stored.
 	    SharedPreferences qqzoneSP = getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, Context.MODE_PRIVATE);
 	    AllWeiboInfo.TENCENT_QQZONE_OPEN_ID = qqzoneSP.getString(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY, "");
   	    AllWeiboInfo.TENCENT_QQZONE_TOKEN = qqzoneSP.getString(AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, and then the whole process is terminated once
        // the activity is destroyed.
        unregisterReceiver(timeUpdateReceiver);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID. Each case opens a different screen.
        switch (v.getId()) {
        	case R.id.main_camera:
        		gotoCameraApp();
        		break;
        	case R.id.main_select:
        		gotoGalleryApp();
        		break;
        	case R.id.zuimeiImageView:
        		gotoZuimeiApp();
        		break;
        	case R.id.smartImageView:   		
        		// Logs an analytics event before opening the web view activity.
        		MobclickAgent.onEvent(mContext, "meimeiworld");
        		Intent solvovan_inten  = new Intent(this, SolvoVanWebViewActivity.class);   	            			
    	        startActivity(solvovan_inten);

        	break;

        }
    }

     
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{   
	    switch (keyCode) 
	    {
	        // Returning true consumes Back, so the activity does not finish until the dialog
	        // confirms it.
	        case KeyEvent.KEYCODE_BACK:
	            ConfirmtoExit();
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
    
    private void ConfirmtoExit()
    {
    	Runnable action = new Runnable() {
            public void run() {
               finish();
           }
        };

        ConfirmAction(this, getString(R.string.confirm_exit_title),getString(R.string.confirm_exit), action);
    }
    /**
     * Both dialog buttons share one listener, and only the positive button runs action. Cancel
     * just lets the dialog dismiss, and a null action is ignored.
     */
    private void ConfirmAction(Context context, String title, String message, final Runnable action) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (action != null) {
                            action.run();
                        }
                    break;
                    default:
                        break;
                }
            }
        };
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }
    protected void onStop() {
        super.onStop();

        mCameraButton = null;
        mSmartButton = null;
        mZuimeiButton = null;
    }
    
	private void gotoCameraApp() {
		Log.v(TAG,"gotoCameraApp");
		  Intent intent = new Intent(this, CameraApp.class);
	        // An ActivityNotFoundException is logged instead of crashing the menu. The same
	        // pattern is used for the gallery and the other screen.
	        try {
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	            Log.e(TAG, "Could not start CameraApp activity", e);
	        }

	}
	
	private void gotoGalleryApp() {
		 Intent intent = new Intent(this, AlbumsLists.class);
		    try {
		        startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		      Log.e(TAG, "Could not start AlbumsLists activity", e);
		    }
		

	}
	
	private void gotoZuimeiApp() {
		Log.v(TAG,"gotozuimeiApp");
		  Intent intent = new Intent(this, BestGirlMain.class);
	        try {
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	            Log.e(TAG, "Could not start TecfaceCameraManagerActivity activity", e);
	        }

	}
	
	private void UpdateApp() {
		
		Log.v(TAG,"UpdateApp in");
		UpdataApplication updataApplication = new UpdataApplication(this);         
		// Any exception from the update check is caught here, so the transferApp report below
		// still runs.
		try {
			Log.v(TAG,"UpdateAppBackground begin");
			updataApplication.UpdateAppBackground(true);
			Log.v(TAG,"UpdateAppBackground end");
	    } catch (Exception e) {
	        e.printStackTrace();
	        Log.v(TAG,"UpdateAppBackground err");
	    }
		StatCounts.transferApp(this, getString(R.string.config_game_id));
		
	}
	/**
	 * Registers a receiver that reports the hour once per hour, at minute 30.
	 */
	private void registerTimeReceiver() {
		if(timeUpdateReceiver == null){	
			timeUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Date now = new Date();
					// Formats the time as four digits of hour then minute, and the digits are
					// rebuilt into numbers. For example "1430" gives hour 1*10+4 = 14 and min
					// 3*10+0 = 30.
					CharSequence time= DateFormat.format("kkmm",	now);
					int hour = Integer.parseInt(String.valueOf(time.charAt(0))) * 10 +
					Integer.parseInt(String.valueOf(time.charAt(1)));
					int min = Integer.parseInt(String.valueOf(time.charAt(2))) * 10 +
					Integer.parseInt(String.valueOf(time.charAt(3)));
					// TIME_TICK arrives every minute, so the report is made only at minute 30 and
					// only when the hour differs from the last one sent, at most once per hour.
					if(mTimeHour != hour && min == 30)
					{
						StatCounts.ReportTimeCount(TecfaceManagerActivity.this, Integer.toString(hour), getString(R.string.config_game_id));
						mTimeHour = hour;
					}
				}
			};
			
			IntentFilter filter = new IntentFilter();
			// TIME_TICK is delivered only to receivers registered in code, which is why
			// registration happens here and not in the manifest. The other two actions cover
			// manual clock and time zone changes.
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			registerReceiver(timeUpdateReceiver, filter);
		}
	}
	/**
	 * get version
	 */
	private String getVersion() {
		String versionName = null;
		try {
			// Returns null if the package lookup fails.
			versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true is what makes the menu appear.
        MenuHelper.addBaseMenuItems(this, menu);
        return true;
    }
    
   @Override
public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow repeated (long-press) menu key events
        if ((event.getRepeatCount() > 0) && (event.getKeyCode() == KeyEvent.KEYCODE_MENU))
            return true;
        return super.dispatchKeyEvent(event);
    }
   
   public void createDeskShortCut(){

       //创建快捷方式的Intent    ACTION  
       Log.i("coder", "------createShortCut--------");
       // The launcher handles this broadcast action. Sending it adds a home screen icon without
       // opening any UI.
       Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
       // 不允许重复创建  
       shortcut.putExtra("duplicate", false);
       // 需要显示的名称  
       shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
       // Wraps the drawable as a resource reference resolved against the app's package, so the
       // launcher can load it.
       Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher_cameramanager);
       // 快捷图片  
       shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
       // 点击快捷图片，运行的程序主入口  
       Intent intent = new Intent(getApplicationContext(),TecfaceManagerActivity.class);  
       // Gives the target the MAIN action and LAUNCHER category, so the shortcut opens this
       // activity the same way the app icon does.
       intent.setAction(Intent.ACTION_MAIN);
       intent.addCategory(Intent.CATEGORY_LAUNCHER);  
       shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
       // 发送广播
       sendBroadcast(shortcut);
   }
    
}
