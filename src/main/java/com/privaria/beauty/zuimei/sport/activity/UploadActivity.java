/*
 * Screen for posting a photo taken after a sport session to the app's backend, with a title, the
 * current location, the session's SporterBundle figures and an optional voice note, and then
 * sharing it to the social accounts the user has bound. onCreate reads the picture path and starts
 * a location lookup that fills the title field, and onStart loads the thumbnail. onResume
 * refreshes the share icons and the no* flags. The complete button validates the input and starts
 * UploadThread, which reports back through FinishHandler on the main thread and then starts
 * ShareImgThread, possibly after GetUserNameThread, which starts one thread per bound service.
 * Worker threads read picAddr, picTitle, imgUrl, shareTitle and the no* flags, which the main
 * thread writes before the upload starts.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.R;
import com.privaria.beauty.weibo.renren.RenRenUpload;
import com.privaria.beauty.weibo.renren.RenrenDataHelper;
import com.privaria.beauty.weibo.sina.AccessInfoHelper;
import com.privaria.beauty.weibo.sina.SinaDBDao;
import com.privaria.beauty.weibo.sina.SinaUpload;
import com.privaria.beauty.weibo.tencent.TXUpload;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.BestGirlUtilities;
import com.privaria.beauty.zuimei.LoginActivity;
import com.privaria.beauty.zuimei.Settings;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.RecordHelper;
import com.privaria.beauty.zuimei.sport.SportExceptionHandler;
import com.privaria.beauty.zuimei.sport.SporterBundle;
import com.privaria.beauty.zuimei.sport.location.LocateFunc;
import com.privaria.beauty.zuimei.sport.services.SportServices;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadActivity extends Activity implements OnClickListener{
	
	private static final String TAG="UploadActivity";
	
	
	/**
	 * Created on the first UPLOAD_START and reused after that; dismissed on success, failure or
	 * abort.
	 */
	private Dialog uploadProgressDialog=null;
	/**
	 * Set by UploadThread only when the server flag is 0 and its message is non-null;
	 * ShareImgThread shares nothing while this is null.
	 */
	private String imgUrl;
	/**
	 * True when a tap on the voice button starts or resumes playback, false while it is playing;
	 * pause, delete and the FINISH message set it back to true.
	 */
	private boolean isStart;
	/**
	 * Set by a long press on the finish button once a recording starts, so a second long press
	 * cannot start another; onTouch only processes the release while it is true.
	 */
	private boolean canSingleClick;
	/**
	 * Playback position in milliseconds saved on pause; the next play seeks to it and then resets
	 * it to 0.
	 */
	private int currentDuration;
	private TextView mCurrent_ka;
	/** Path of the picture to upload */
	private String picAddr="";
	
	/** Path of the last uploaded picture, used to reject duplicate uploads */
	private String lastPicAddr="";
	/**
	 * Assigned in init_finish_btn, which onStart calls, so it is null until the first onStart.
	 */
	private EditText picTitleEditText = null;
	private String picTitle = "";
	/** Text used when sharing to the social services */
	private String shareTitle="";
	private ImageView photoImgView = null;
	
	/**
	 * Assigned only when the overlay is shown on a first upload and null otherwise, which is why
	 * dispatchKeyEvent checks it for null.
	 */
	private RelativeLayout navLayout=null;

	private Button finishBtn=null;
	/**
	 * Its static fields mSampleFile, mSampleLength and flag are read directly by the upload,
	 * playback and touch code.
	 */
	private RecordHelper mRecorder;
	private ImageButton voiceStart;
	private TextView upvoiceTime;
	private ImageButton voiceDelete;
	private RelativeLayout upvoiceLinear;
	private RelativeLayout reVoice;
	/**
	 * Remote folder for the cloud upload; ShareToBaiduThread appends the file name, which keeps
	 * its leading slash.
	 */
	private static final String mbRootPath="/apps/\u7f8e\u7f8e\u76f8\u673a";
	private ProgressBar progress;
	
	
	/**
	 * START and UPDATE go only to the playback handler, and NOT_LOGIN only to FinishHandler, so
	 * NOT_LOGIN never meets FINISH even though both are 2.
	 */
	private static final int START = 0;
	public static final int UPDATE = 1;
	private static final int NOT_LOGIN=2;

	/**
	 * Built as a field initializer on the main thread, so worker threads can send to it and its
	 * code runs on the UI thread.
	 */
	FinishHandler h = new FinishHandler();
	
	private BestGirlApp mBestGirlApp=null;
	/**
	 * Codes for FinishHandler; UPLOAD_FINISH and FINISH reuse the values of UPDATE and NOT_LOGIN
	 * but go to a different handler.
	 */
	private static final int UPLOAD_FINISH = 1;
	private static final int FINISH = 2;
	private static final int UPLOAD_FAILED = 3;
	private static final  int UPLOAD_START=4;
	
	/**
	 * One toast shared by most messages; cancel() before setText() makes a new message replace the
	 * old one instead of queuing behind it.
	 */
	private Toast toast=null;
	
	/**
	 * Replaced on each share-icon click; the OK and cancel listeners dismiss whatever dialog this
	 * field holds at that moment.
	 */
	private Dialog dialog=null;
	

	
	
	/** True when no Sina Weibo account is bound */
	private boolean noSinaWeibo=false;
	/** True when no Tencent Weibo account is bound */
	private boolean noTxWeibo=false;
	/** True when no RenRen account is bound */
	private boolean noRenRen=false;
	/** True when no Baidu cloud account is bound */
	private boolean noBaidu=false;
	/** True when no QQ zone account is bound */
	private boolean noQQzone=false;
	/**
	 * Returned by mRecorder.startPlayback and polled every 50 ms by the progress thread that
	 * AudioListener starts.
	 */
	MediaPlayer mPlayer=null;
	
	/**
	 * Thumbnail, recycled in onStop and decoded again in the next onStart.
	 */
	private Bitmap mPhoto=null;
	
	/**
	 * Worker threads send NET_ERROR and SESSION_OUT messages here.
	 */
	private SportExceptionHandler mExceptionHandler=null;
	
	/**
	 * Started in onCreate and stopped in onDestroy.
	 */
	private LocateFunc mLocate=null;
	private Context mContext=null;
	
	/**
	 * Gets the result of the location lookup started in onCreate; any message makes it copy the
	 * location name from SporterBundle into the title field, and a null name leaves the field
	 * unchanged.
	 */
	private Handler mLocateHandler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			SporterBundle bundle=SporterBundle.getInstance();
			String name=bundle.getLocationName();
			if(name!=null){
				picTitleEditText.setText(name);
			}
			super.handleMessage(msg);
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry the picture path under the "URI" extra, since
		// getExtras() is dereferenced directly.
		picAddr = this.getIntent().getExtras().getString("URI");	
		Log.d(TAG, "picAddr:"+picAddr);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pan mode moves the window so the focused field stays visible instead of resizing the
        // layout when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.sport_upload);
		mContext=this;
		mBestGirlApp=(BestGirlApp)getApplication();
		mExceptionHandler=new SportExceptionHandler(this);

        
		// Show the guide overlay on the first upload only
		SharedPreferences sp=getSharedPreferences("isFirst",MODE_PRIVATE);
		// The key defaults to true, so the overlay shows until a tap on it stores false; hiding it
		// with a key does not store anything.
		boolean isFirst=sp.getBoolean("isFirstUpload", true);
		if(isFirst){
			navLayout=(RelativeLayout) findViewById(R.id.bestgirl_upload_nav);
		    navLayout.setVisibility(View.VISIBLE);
		    navLayout.setOnClickListener(this);
		}
       
        
		photoImgView = (ImageView) findViewById(R.id.bestgirl_upload_photo_imageview);
		mCurrent_ka=(TextView) findViewById(R.id.current_ka);
		SporterBundle bundle=SporterBundle.getInstance();
		// The label is a fixed prefix, the calories from SporterBundle and a fixed suffix.
		mCurrent_ka.setText("\u5f53\u524d\u6d88\u8017\u5361\u8def\u91cc\uff1a"+bundle.getCalories()+"\u5361");
    	findViewById(R.id.bt_back).setOnClickListener(this);
    	
    	// The location result arrives later through mLocateHandler, which writes the location name
    	// into the title.
    	mLocate=new LocateFunc(this, true);
    	mLocate.setHandler(mLocateHandler);
    	mLocate.start();
    	mLocate.getLocation();
    	init();
	}



	@Override
	protected void onStart() {
		super.onStart();
		init_finish_btn();

		// 140 dp in pixels for the thumbnail; at density 2.0 this gives 280, and the bitmap is
		// decoded at 280 by 280.
		int size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, this.getResources().getDisplayMetrics());
		BestGirlUtilities.checkSize(picAddr);
		// Runs before decoding so that a .bmp is converted first and picAddr already names the
		// .jpg copy when the thumbnail is loaded.
		checkBmp();
		Log.e(TAG, "picAddr:"+picAddr);

		mPhoto=BestGirlUtilities.getBitmapByName(picAddr,size,size);
		if(mPhoto!=null)
		{
			photoImgView.setImageBitmap(mPhoto);
		}
		
	}
	// Converts a .bmp picture to .jpg in the download directory
	private void checkBmp()
	{
		// String.replace swaps every match. For "/sdcard/DCIM/a.bmp" the suffix change gives
		// "/sdcard/DCIM/a.jpg", then "/sdcard/DCIM/" is replaced by DOWNLOAD_SAVE_PATH, leaving
		// DOWNLOAD_SAVE_PATH + "a.jpg". Because picAddr is then reassigned, later onStart calls
		// see ".jpg" and do not convert again.
		if(picAddr.endsWith(".bmp"))
		{
			String tempPath=picAddr.replace(".bmp", ".jpg");
			tempPath=tempPath.replace(picAddr.substring(0, picAddr.lastIndexOf("/")+1), BestGirlUtilities.DOWNLOAD_SAVE_PATH);
			BestGirlUtilities.transPic(picAddr,tempPath);
			picAddr=tempPath;
			Log.e(TAG,"picAddr:"+ picAddr);
		}
	}
	
	
	private void init()
	{
		// Puts the voice controls in the same no-recording state that the delete button leaves
		// them in.
		currentDuration=0;
		isStart=true;
		canSingleClick=false;
		mRecorder=new RecordHelper();
		mRecorder.delete();
		
		voiceStart=(ImageButton)findViewById(R.id.voice_start);
		upvoiceTime=(TextView)findViewById(R.id.upvoice_time);
		voiceDelete=(ImageButton)findViewById(R.id.voice_delete);
		progress=(ProgressBar)findViewById(R.id.progress);

		DisplayMetrics outMetrics = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  

		upvoiceLinear=(RelativeLayout)findViewById(R.id.upvoice_linear);
		// Each AudioListener keeps no state of its own; all of them act on the activity's fields.
		voiceStart.setOnClickListener(new AudioListener());
		voiceDelete.setOnClickListener(new AudioListener());
		reVoice = (RelativeLayout)findViewById(R.id.relative_voice);
		
		findViewById(R.id.bt_complete).setOnClickListener(this);
	}
	
	/**
	 * Sets up the share icons according to which accounts are bound.
	 */
	private void init_share_img() {

		// Each of the five blocks below follows the same pattern: read the stored binding, pick
		// the icon and set the matching no* flag read by ShareImgThread, then install a click
		// listener that checks the binding again when clicked. Since onResume calls this, icons
		// and flags refresh after returning from Settings.
		final ImageView sinaWeibo=(ImageView)findViewById(R.id.bestgirl_upload_share_sina_weibo_imageview);
		if (!isBuddingsina()) {
			sinaWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_sina_weibo_invalid);
			noSinaWeibo=true;
		} else if(isBuddingsina())
			{
			sinaWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_sina_weibo);
			noSinaWeibo=false;
			}
		// Builds a new confirm dialog on each click; its text asks to unbind or to bind, depending
		// on the binding at that moment.
		sinaWeibo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog=new Dialog(mContext,R.style.bestgirl_dialog);
				View v2=getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
				if( isBuddingsina()==true){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.excu_budding));
				}else if(isBuddingsina()==false){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.xz_budding));
				}
				v2.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						if(dialog.isShowing()){
						dialog.dismiss();
						}
						
						if( isBuddingsina()==true){
							// Unbinding deletes the stored access info and clears the static key,
							// so isBuddingsina reports unbound from now on.
							AccessInfoHelper accessDBHelper = new AccessInfoHelper(mContext);
							accessDBHelper.open();
							accessDBHelper.delete();
							accessDBHelper.close();
							AllWeiboInfo.SINA_WEIBO_KEY = null;
							sinaWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_sina_weibo_invalid);
							noSinaWeibo=true;
						}else if(isBuddingsina()==false){
								// When nothing is bound, OK opens Settings to bind; the icon
								// updates in onResume on return.
								Intent intent = new Intent(mContext,
										Settings.class);
							    startActivity(intent);}
								}
					
				});
				v2.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				// Dialog width is 80 % of the screen width, for example 576 px on a 720 px screen.
				v2.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(v2);
				dialog.show();                
			}
		});

		
		
		
		final ImageView txWeibo=(ImageView)findViewById(R.id.bestgirl_upload_share_tx_weibo_imageview);
		if (!isBuddingTx()) {
			txWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_tx_weibo_invalid);
			noTxWeibo=true;
		}else if(isBuddingTx())
			{
			txWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_tx_weibo);
			noTxWeibo=false;
			}
		txWeibo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog=new Dialog(mContext,R.style.bestgirl_dialog);
				View v2=getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
				if( isBuddingTx()==true){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.excu_budding));
				}else if(isBuddingTx()==false){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.xz_budding));
				}
				v2.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						if(dialog.isShowing()){
						dialog.dismiss();
						}
					
						
						if( isBuddingTx()==true){
							// Clears the stored token data and the static key, so isBuddingTx
							// reads no token afterwards.
							TencentDataHelper tencent_dataHelper = new TencentDataHelper(
									mContext);
							tencent_dataHelper.clear();
							tencent_dataHelper.Close();
							AllWeiboInfo.TENCENT_TOKEN_KEY = null;
							txWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_tx_weibo_invalid);
						}else if(isBuddingTx()==false){
								Intent intent = new Intent(mContext,
										Settings.class);
							    startActivity(intent);}
								}
					
				});
				v2.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				v2.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(v2);
				dialog.show();                
			}
		});
			


		final ImageView renRen=(ImageView)findViewById(R.id.bestgirl_upload_share_renren_imageview);
		if (!isBuddingRen()) {
			renRen.setBackgroundResource(R.drawable.bestgirl_upload_share_renren_invalid);
			noRenRen=true;
		}else if(isBuddingRen())
			{
			renRen.setBackgroundResource(R.drawable.bestgirl_upload_share_renren);
			noRenRen=false;
			}
		renRen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				dialog=new Dialog(mContext,R.style.bestgirl_dialog);
				View v2=getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
				if( isBuddingRen()==true){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.excu_budding));
				}else if(isBuddingRen()==false){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.xz_budding));
				}
				v2.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						if(dialog.isShowing()){
						dialog.dismiss();
						}
					
						if( isBuddingRen()==true){
							// Clears the stored access data and the static key, so isBuddingRen
							// reads no token afterwards.
							RenrenDataHelper renrenDataHelper = new RenrenDataHelper(
								mContext);
						  renrenDataHelper.clear();
						  renrenDataHelper.Close();
						  AllWeiboInfo.RENREN_KEY = null;
						  renRen
								.setBackgroundResource(R.drawable.bestgirl_upload_share_renren_invalid);
						}else if(isBuddingRen()==false){
							    Intent intent = new Intent(mContext,Settings.class);
							    startActivity(intent);}
			            	    }
					
				});
				v2.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				v2.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(v2);
				dialog.show();                
			}
		});



		
		
		final ImageView baiduY=(ImageView)findViewById(R.id.bestgirl_upload_share_baidu_yun_imageview);
		if (!isBuddingBaiduY()) {
			baiduY.setBackgroundResource(R.drawable.bestgirl_upload_share_baidu_yun_invalid);
			noBaidu=true;
		}else if(isBuddingBaiduY())
			{
			baiduY.setBackgroundResource(R.drawable.bestgirl_upload_share_baidu_yun);
		    noBaidu=false;	
			}
		baiduY.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				dialog=new Dialog(mContext,R.style.bestgirl_dialog);
				View v2=getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
				if( isBuddingBaiduY()==true){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.excu_budding));
				}else if(isBuddingBaiduY()==false){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.xz_budding));
				}
				v2.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						if(dialog.isShowing()){
						dialog.dismiss();
						}
											
						if( isBuddingBaiduY()==true){
							// Removes the token and nick from the default preferences;
							// isBuddingBaiduY reads BAIDU_TOKEN and so reports unbound.
							SharedPreferences mbPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
							Editor edit = mbPreferences.edit();
							edit.remove("BAIDU_TOKEN");
							edit.remove("BAIDU_NICK");
							edit.commit();
							baiduY
							.setBackgroundResource(R.drawable.bestgirl_upload_share_baidu_yun_invalid);
						}else if(isBuddingBaiduY()==false){
								Intent intent = new Intent(mContext,Settings.class);
								startActivity(intent);}
					}
					
				});
				v2.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				v2.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(v2);
				dialog.show();                
			}
		});

		

		final ImageView QQzone=(ImageView)findViewById(R.id.bestgirl_upload_share_QQzone_imageview);
		if (!isBuddingQQzone()) {
			QQzone.setBackgroundResource(R.drawable.bestgirl_upload_share_qq_invalid);
			noQQzone=true;
		}else if(isBuddingQQzone())
			{
			QQzone.setBackgroundResource(R.drawable.bestgirl_upload_share_qq_space);
			noQQzone=false;	
			}
		QQzone.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				dialog=new Dialog(mContext,R.style.bestgirl_dialog);
				View v2=getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
				if( isBuddingQQzone()==true){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.excu_budding));
				}else if(isBuddingQQzone()==false){
					((TextView)v2.findViewById(R.id.message)).setText(getResources().getString(R.string.xz_budding));
				}
				v2.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						if(dialog.isShowing()){
						dialog.dismiss();
						}
										
						if( isBuddingQQzone()==true){
							// Unbinding only clears the stored nick name
							SharedPreferences sp=getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP,Context.MODE_PRIVATE);
							Editor e=sp.edit();
							// Putting null removes the key, so isBuddingQQzone reads its null
							// default and reports unbound.
							e.putString(AllWeiboInfo.TENCENT_QQZONE_NICK_KEY, null);
							AllWeiboInfo.TENCENT_QQZONE_NICK=null;
							e.commit();
							
							QQzone
							.setBackgroundResource(R.drawable.bestgirl_upload_share_qq_invalid);
						}else if(isBuddingQQzone()==false){
								Intent intent = new Intent(mContext,Settings.class);
								startActivity(intent);}
					}
					
				});
				v2.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				v2.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(v2);
				dialog.show();                
			}
		});


	}


	@Override
	protected void onStop() {
		super.onStop();
		
		Log.e("upload", "onStop");
		// Stops SportServices whenever the screen leaves view, then frees the thumbnail; onStart
		// decodes it again.
		Intent intent=new Intent(this,SportServices.class);
		stopService(intent);
		if(mPhoto!=null)
		{
			mPhoto.recycle();
		}
	}
	

	@Override
	protected void onDestroy() {
		// Ends the location lookup started in onCreate.
		mLocate.stop();
		super.onDestroy();
	}



	/**
	 * Runs on every onStart, so the title limits and finish-button listeners are set again each
	 * time the screen becomes visible.
	 */
	private void init_finish_btn() {

		Log.d("upload", "session_id" + mBestGirlApp.getSessionId());

		picTitleEditText = (EditText) findViewById(R.id.bestgirl_upload_heading_edittext);

		picTitleEditText.setMaxLines(1);
		// Trims typed or pasted text to 18 characters.
		picTitleEditText.addTextChangedListener(new EditTextMaxLengthWatcher(
				18, picTitleEditText));

		// Only an early snapshot; the complete button reads the field again before validating.
		picTitle = picTitleEditText.getText().toString();

		finishBtn = (Button) findViewById(R.id.bestgirl_upload_finish_button);
		// One button serves three roles: a long press records, the release stops recording, and a
		// plain tap discards the note. onLongClick returns true, so the release after a long press
		// does not also count as a tap.
		finishBtn.setOnLongClickListener(new AudioListener());
		finishBtn.setOnTouchListener(new AudioListener());
		
		Log.d("upload", "find finish button");
		// A tap discards the voice note and resets playback state and the button text.
		finishBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRecorder.delete();
				upvoiceLinear.setVisibility(View.GONE);
				currentDuration=0;
				isStart=true;
				canSingleClick=false;
				finishBtn.setText(getString(R.string.bestgirl_upload_pressrecoding));
			    }
		    });
	}
	
	public void onClick(View arg0) {
			switch(arg0.getId()){
				case R.id.bt_back:
					finish();
				break;
				// Checks run in this order: title longer than 40, empty title, same picture as the
				// last upload, no picture, no location. Only when all pass does it start
				// UploadThread.
				case R.id.bt_complete:
					Log.d(TAG, "canSingleClick:"+canSingleClick);
					
						picTitle = picTitleEditText.getText().toString();
						Log.d("upload", "picTitle.length():" + picTitle.length());
						Log.d("upload", "lastPicAddr:" + lastPicAddr);
						
						if (picTitle.length() > 40) {
							if(toast==null){
				                toast=Toast.makeText(mContext, getString(R.string.bestgirl_upload_title_too_long), Toast.LENGTH_SHORT);
							}else{
								toast.cancel();
								toast.setText(R.string.bestgirl_upload_title_too_long);
							}
							toast.show();
						} else if (picTitle.length() == 0) {
							if(toast==null){
								toast=Toast.makeText(mContext, getString(R.string.bestgirl_upload_title_is_empty), Toast.LENGTH_SHORT);
							}else{
								toast.cancel();
								toast.setText(R.string.bestgirl_upload_title_is_empty);
							}
		                    toast.show();
						} else if (lastPicAddr.equals(picAddr)) {
							if(toast==null){
								toast=Toast.makeText(mContext, getString(R.string.bestgirl_upload_duplicated), Toast.LENGTH_SHORT);
							}else{
								toast.cancel();
								toast.setText(R.string.bestgirl_upload_duplicated);
							}
		                    toast.show();
						} else {
							if (picAddr == null||picAddr.equals("")) {
								if(toast==null){
									toast=Toast.makeText(mContext, getString(R.string.bestgirl_upload_no_picture), Toast.LENGTH_SHORT);
								}else{
									toast.cancel();
									toast.setText(R.string.bestgirl_upload_no_picture);
								}
			                    toast.show();
							}else {
								// UploadThread reads latitude and longitude from this location, so
								// the upload waits until the lookup has stored one.
								if(SporterBundle.getInstance().getLocation()==null)
								{
									if(toast==null){
										toast=Toast.makeText(mContext, getString(R.string.sport_upload_no_location), Toast.LENGTH_SHORT);
									}else{
										toast.cancel();
										toast.setText(R.string.sport_upload_no_location);
									}
				                    toast.show();
								}else
								{
									// Set before the thread starts so a quick second tap hits the
									// duplicate check instead of starting a parallel upload;
									// failure, abort and not-logged-in paths reset it to "".
									lastPicAddr=picAddr;
									UploadThread t = new UploadThread();
									t.start();
								}
								
							}
						}
					
				break;
				case R.id.bestgirl_upload_nav:
					// Hides the overlay and stores false so it is not shown on later uploads.
					navLayout.setVisibility(View.GONE);
					SharedPreferences sp=getSharedPreferences("isFirst", MODE_PRIVATE);
					Editor editor=sp.edit();
					editor.putBoolean("isFirstUpload", false);
					editor.commit();
				break;
				default:
					break;
			}
	}
	
	/**
	 * Opens the store, reads the token and closes the store again. The result is true only for a
	 * non-null, non-empty token, since both branches leave or set false for null and for "".
	 */
	private boolean isBuddingsina(){
		SinaDBDao sinadao = new SinaDBDao(mContext);
		String token = sinadao.getAccessToken();
		sinadao.closeDB();
		boolean isBudding=false;
		if (token!=null && !token.equals("")) {
			isBudding=true;
		} else if(token!=null && token==""){
			isBudding=false;
		}
		return isBudding;
	}
	
	/**
	 * Same test as isBuddingsina, applied to the token from TencentDataHelper.
	 */
	private boolean isBuddingTx(){
		TencentDataHelper txdao = new TencentDataHelper(mContext);
		String token = txdao.getToken();
		txdao.Close();
		boolean isBudding=false;
		if (token!=null && !token.equals("")) {
			isBudding=true;
		}else if(token!=null && token==""){
			isBudding=false;
		}
		return isBudding;
	}
	
	/**
	 * Same test, applied to the RenRen access token.
	 */
	private boolean isBuddingRen(){
		RenrenDataHelper renrenDao = new RenrenDataHelper(mContext);
		String token =renrenDao.getAccessToken();
		renrenDao.Close();
		boolean isBudding=false;
		if (token!=null && !token.equals("")) {
			isBudding=true;
		}else if(token!=null && token==""){
			isBudding=false;
		}
		return isBudding;
	}
	
	/**
	 * Same test, applied to BAIDU_TOKEN in the default preferences; the unbind dialog removes that
	 * key.
	 */
	private boolean isBuddingBaiduY(){
		SharedPreferences mbPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		String mbOauth = mbPreferences.getString("BAIDU_TOKEN", null);
		boolean isBudding=false;
		if (mbOauth!=null && !mbOauth.equals("")) {
			isBudding=true;
		}else if(mbOauth!=null && mbOauth==""){
			isBudding=false;
		}
		return isBudding;
	}
	
	/**
	 * Uses the stored nick, not the token, as the binding marker, matching the unbind code, which
	 * clears only the nick.
	 */
	private boolean isBuddingQQzone(){
		SharedPreferences sp=getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP,MODE_PRIVATE);
		String qqtoken= sp.getString(AllWeiboInfo.TENCENT_QQZONE_NICK_KEY, null);
		boolean isBudding=false;
		if (qqtoken!=null && !qqtoken.equals("")) {
			isBudding=true;
		}else if(qqtoken!=null && qqtoken==""){
			isBudding=false;
		}
		return isBudding;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call.
		MobclickAgent.onResume(this);
		// Refreshes icons and no* flags each time the screen returns, for example after binding an
		// account in Settings.
		init_share_img();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the overlay is visible, the first key event only hides it and is consumed; the
		// preference is not updated, so the overlay shows again next time.
		if(navLayout!=null  && navLayout.getVisibility()==View.VISIBLE){
			navLayout.setVisibility(View.GONE);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	
	
	/**
	 * Runs on the main thread and turns upload results from UploadThread into dialog, toast and
	 * navigation changes.
	 */
	class FinishHandler extends Handler {
		public FinishHandler() {

		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
				case UPLOAD_FAILED:
					// Clearing the marker lets the user retry the same picture.
					lastPicAddr="";
					if(uploadProgressDialog!=null && uploadProgressDialog.isShowing())
		    		{
		    		uploadProgressDialog.dismiss();
		    		}
					if(toast==null)
					{
						toast=Toast.makeText(mContext, getString(R.string.upload_failed),Toast.LENGTH_SHORT);
					}else{
						toast.cancel();
						toast.setText(R.string.upload_failed);
					}
					
					toast.show();
					break;
				
				case UPLOAD_FINISH:
					// Uses its own toast, not the shared one, since finish() follows right away.
					Toast.makeText(mContext, R.string.bestgirl_upload_finish_tip,Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(mContext, "sportsuppic");
					if(uploadProgressDialog!=null && uploadProgressDialog.isShowing())
					{
					uploadProgressDialog.dismiss();
					}
					finish();
					break;
					
				case NOT_LOGIN:
					// Clears the marker so the same picture can be sent after logging in; no
					// progress dialog was shown on this path.
					lastPicAddr="";
					Intent i=new Intent(mContext,LoginActivity.class);
					startActivity(i);
					break;
					
				case UPLOAD_START:
					// The dialog is cancelable, so the user can close it while UploadThread keeps
					// running.
					if(uploadProgressDialog==null )
					{
						uploadProgressDialog = new Dialog(mContext,R.style.bestgirl_dialog);
						View v2=getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
						((TextView)v2.findViewById(R.id.message)).setText(R.string.uploading);
						v2.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
						uploadProgressDialog.setContentView(v2);
						uploadProgressDialog.setCancelable(true);
						
					}
					   if(uploadProgressDialog!=null && !uploadProgressDialog.isShowing() )
					    {
						   uploadProgressDialog.show();
					    } 
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Trims the field in onTextChanged. With a maximum of 18 and a paste that makes 20 characters
	 * with the cursor at 20, the text is cut to its first 18 characters and the cursor moves to
	 * 18. The setText call fires this again, but the length is then 18, so it stops there.
	 */
	public class EditTextMaxLengthWatcher implements TextWatcher {
		private int maxLen;

		private EditText editText;

		public EditTextMaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		public void onTextChanged(CharSequence ss, int start, int before,
				int count) {
			Editable editable = editText.getText();
			int len = editable.length();
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// Cut the text down to the maximum length
				String newStr = str.substring(0, maxLen);
				editText.setText(newStr);
				editable = editText.getText();
				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// Keep the cursor where it was, clamped to the new length
				Selection.setSelection(editable, selEndIndex);
		       if(toast==null){
		       toast=Toast.makeText(mContext, "\u8f93\u5165\u5b57\u7b26\u8fc7\u957f", Toast.LENGTH_SHORT);
		       }else{
		       toast.cancel();
		       toast.setText("\u8f93\u5165\u5b57\u7b26\u8fc7\u957f");
		       }
		       toast.show();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}

	}
	
	private void onUploadAborted() {
		// Posted to h so the dialog is touched on the main thread; clearing lastPicAddr lets the
		// same picture be retried.
		h.post(new Runnable() {
			@Override
			public void run() {
				if(uploadProgressDialog!=null && uploadProgressDialog.isShowing())
				{
				uploadProgressDialog.dismiss();
				}
				lastPicAddr="";
			}
		});
	}
	
	class UploadThread extends Thread{
		@Override
		public void run()
		{
			ApiBack apiBack=new ApiBack();
			
			try{
				// Removes the tap-to-discard listener so the voice note cannot be deleted during
				// the upload; the next onStart installs it again.
				finishBtn.setOnClickListener(null);
				
				// "".equals runs first and is false for null, so the null check after it is still
				// reached without a NullPointerException.
				if(!"".equals(mBestGirlApp.getSessionId()) && mBestGirlApp.getSessionId()!=null) {
					Message msg=Message.obtain(h, UPLOAD_START);
					msg.sendToTarget();
					
					Log.e(TAG,"picAddr:"+ picAddr);
					SporterBundle bundle=SporterBundle.getInstance();
					Log.d(TAG, "Latitude"+bundle.getLocation().getLatitude());
					Log.d(TAG, "Longitude"+bundle.getLocation().getLongitude());
					Log.d(TAG, "Steps"+bundle.getSteps());
					Log.d(TAG, "Calories"+bundle.getCalories());

					
					
					// With no recording of at least length 1, the note path is empty and its
					// length is 0; otherwise the file name from RecordHelper is placed under
					// "/sdcard/Recording/" and sent with mSampleLength.
					if(mRecorder.sampleLength() < 1) {
				         apiBack = ApiJsonParser.uploadSportsHistoryWithImg(picTitle, picAddr, mBestGirlApp.getSessionId(),"",0,
				        		 	                                bundle.getLocation().getLatitude(),bundle.getLocation().getLongitude(),
				        		                                    bundle.getSteps(),bundle.getCalories(), bundle.getScoreStep(),
				        		                                    bundle.getScoreCalories(), bundle.getSportsType());
					} else {
						apiBack =ApiJsonParser.uploadSportsHistoryWithImg(picTitle, picAddr, mBestGirlApp.getSessionId(),
								"/sdcard/Recording/"+ RecordHelper.mSampleFile.getName(), RecordHelper.mSampleLength,
								bundle.getLocation().getLatitude(),bundle.getLocation().getLongitude(),
								bundle.getSteps(),bundle.getCalories(),bundle.getScoreStep(),
								            bundle.getScoreCalories(),bundle.getSportsType());
					}
					
					
					// Remember this picture so it is not uploaded twice
					lastPicAddr=picAddr;
					Log.d("upload", apiBack.getFlag() + ":" + apiBack.getMsg());
					
					// The image URL is a fixed host followed by whatever comes after the first
					// colon in the reply; for a reply "k:/a/b.jpg" that is "/a/b.jpg". Without a
					// colon, indexOf gives -1 and the whole reply is used.
					if( apiBack.getFlag()==0 && apiBack.getMsg()!=null) {
					   String img=apiBack.getMsg();
					   imgUrl="http://img.appmaker.example"+img.substring(img.indexOf(":")+1);
					}
					
					
					// Sharing starts whatever the upload flag is; ShareImgThread itself skips
					// everything while imgUrl is null. Without a cached user name,
					// GetUserNameThread fetches it first and then starts the same thread.
					if(BestGirlMain.user_name!=null && !BestGirlMain.user_name.equals(""))
					{
						ShareImgThread ts = new ShareImgThread();
						ts.start();

						
					}else
					{
						Log.d(TAG, "get user name");
						GetUserNameThread gt=new GetUserNameThread();
						gt.start();
					}
					

					
					// Flag 0 means success to this code; any other value is reported as a failure.
					if( apiBack.getFlag()==0 ) {
					  Message.obtain(h, UPLOAD_FINISH).sendToTarget();
					} else {
						Message.obtain(h, UPLOAD_FAILED).sendToTarget();	
					}
				} else {
					Message msg=Message.obtain(h, NOT_LOGIN);
					msg.sendToTarget();
				}

			}catch (ApiNetException e) {
				e.printStackTrace();
				// The exception handler gets NET_ERROR for a network failure and SESSION_OUT for an
				// expired session; the expired-session case also opens the login screen.
				Message.obtain(mExceptionHandler,SportExceptionHandler.NET_ERROR).sendToTarget();
				onUploadAborted();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				// Besides the handler message, a session timeout aborts the upload and opens the
				// login screen directly.
				Message.obtain(mExceptionHandler,SportExceptionHandler.SESSION_OUT).sendToTarget();
				onUploadAborted();
				Intent i=new Intent(mContext,LoginActivity.class);
				startActivity(i);
			}
		}
    }
	
	class GetUserNameThread extends Thread
	{
		@Override
		public void run()
		{
			try{
			// Stores the fetched name in the static user_name, so later uploads skip this lookup;
			// on either exception no sharing happens.
			UserDetail user = ApiJsonParser.refreshRank(mBestGirlApp .getSessionId());
			BestGirlMain.user_name=user.getUname();
			ShareImgThread thread=new ShareImgThread();
			thread.start();
			} catch (ApiNetException e) {
				Message msg=Message.obtain(mExceptionHandler,SportExceptionHandler.NET_ERROR);
				msg.sendToTarget();
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				Message msg=Message.obtain(mExceptionHandler,SportExceptionHandler.SESSION_OUT);
				msg.sendToTarget();
				Intent i=new Intent(mContext,LoginActivity.class);
				startActivity(i);
				e.printStackTrace();
			}
		}
	}
	
	// Shares the uploaded picture to every bound service
	class ShareImgThread extends Thread {
		/**
		 * The share text is fixed. Each service whose no* flag, set by the last onResume, is false
		 * gets its own thread. None of them reports a result back.
		 */
		public void run() {
			Log.d(TAG, "ShareImgThread");
			shareTitle="\u6211\u6b63\u5728\u6700\u7f8e\u5973\u5b69\u4f7f\u7528\u7626\u8eab\u65e5\u8bb0\u8bb0\u5f55\u6bcf\u5929\u7684\u7626\u8eab\u6210\u679c\uff0c\u5927\u5bb6\u4e00\u8d77\u6765\u6bd4\u4e00\u6bd4\u5427\uff01\u4e0b\u8f7d\u5730\u5740\uff1ahttp://cdn.appmaker.example/download/BeautyApp.apk";
			if(imgUrl!=null){						
			    if(!noSinaWeibo)
				{
				ShareToSinaThread t=new ShareToSinaThread();
				t.start();
				}
				
			    if(!noTxWeibo)
			    {
			    ShareToTXWeiboThread t=new ShareToTXWeiboThread();
				t.start();
			    }
			    
			    if(!noBaidu)
			    { 
			    ShareToBaiduThread t=new ShareToBaiduThread();
			    t.start();
			    }
			    
			    if(!noRenRen)
			    {
			    ShareToRenRenThread t=new ShareToRenRenThread();
			    t.start();
			    }
			    
			    if(!noQQzone)
			    {
			    	ShareToQQzoneThread t=new ShareToQQzoneThread();
			    	t.start();
			    }
			    
			 }
		}
	}
	
	// Shares to QQ zone through the graph.qq.com share API
	class ShareToQQzoneThread extends Thread
	{
		/**
		 * Sends a form-encoded POST to the share API. Token and open id are read from preferences
		 * into AllWeiboInfo statics, with "" when missing. The response is only logged, and errors
		 * are only printed.
		 */
		public void run()
		{
			HttpURLConnection conn = null;
			try {
				URL postUrl = new URL("https://graph.qq.com/share/add_share");
				conn = (HttpURLConnection) postUrl.openConnection();
				
				conn.setDoInput(true);  

				conn.setDoOutput(true);  

				conn.setRequestMethod("POST");  

				StringBuffer params = new StringBuffer();  

				
				SharedPreferences  sp=getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP,MODE_PRIVATE);
				AllWeiboInfo.TENCENT_QQZONE_TOKEN = sp.getString(AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY,"");
				AllWeiboInfo.TENCENT_QQZONE_OPEN_ID=sp.getString(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY, "");
				
				// Each name and value is URL-encoded as UTF-8 and joined with "&", which keeps the
				// body pure ASCII.
				params.append(URLEncoder.encode("access_token", "utf-8") + "="  + URLEncoder.encode(AllWeiboInfo.TENCENT_QQZONE_TOKEN, "utf-8"));
				params.append("&" + URLEncoder.encode("oauth_consumer_key", "utf-8") + "="+ URLEncoder.encode(AllWeiboInfo.TENCENT_APPID, "utf-8"));  
				params.append("&" + URLEncoder.encode("openid", "utf-8") + "="  + URLEncoder.encode(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID, "utf-8"));  
				params.append("&" + URLEncoder.encode("title", "utf-8")  + "="  + URLEncoder.encode(shareTitle, "utf-8"));
				
				params.append("&" + URLEncoder.encode("url", "utf-8") + "=" + URLEncoder.encode("http://cdn.appmaker.example/download/BeautyApp.apk", "utf-8"));
				params.append("&" + URLEncoder.encode("images", "utf-8") + "=" + URLEncoder.encode(imgUrl, "utf-8"));
				
				params.append("&" + URLEncoder.encode("site", "utf-8") + "=" + URLEncoder.encode("\u7f8e\u7f8e\u76f8\u673a", "utf-8"));
				params.append("&" + URLEncoder.encode("fromurl", "utf-8") + "=" + URLEncoder.encode("http://cdn.appmaker.example/download/BeautyApp.apk", "utf-8"));
				
				
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());  

				// getBytes() uses the platform charset, which is harmless here because the body is
				// already ASCII after URL encoding.
				out.write(params.toString().getBytes());  
				out.close();

				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
			    String line;  

	            StringBuffer res = new StringBuffer();  

				while ((line = reader.readLine()) != null) {  
				
					res.append(line);  

				}  
				reader.close();
				
				Log.d(TAG,  res.toString());
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, so the connection is always released.
				if (conn != null) {
					conn.disconnect();
				}
			}
			
			
		}
	}
	
	// Uploads the picture to the Baidu cloud app folder
	class ShareToBaiduThread extends Thread {
		@Override
		public void run() {
			
			SharedPreferences mbPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			// Uses the token saved when the account was bound; the upload result is not checked.
			String mbOauth = mbPreferences.getString("BAIDU_TOKEN", null);
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth);
			// The slice keeps the leading slash: "/sdcard/x/a.jpg" gives "/a.jpg", so the remote
			// path becomes mbRootPath + "/a.jpg".
			String fileName= picAddr.substring(picAddr.lastIndexOf("/"));
			api.uploadFile(picAddr, mbRootPath+fileName, new BaiduPCSStatusListener(){

				@Override
                public long progressInterval() {
                    return 1000;
                }
	
                @Override
                public void onProgress(long bytes, long total) {
                }
				
			});
		}
	}

	class ShareToTXWeiboThread extends Thread {
		public void run() {
			TXUpload upload=new TXUpload();
			// Posts the share text and the local picture file, not the server image URL.
			upload.upload(mContext,shareTitle, picAddr);
		}
	}

	class ShareToSinaThread extends Thread {
		public void run() {
			SinaUpload upload = new SinaUpload(mContext);
			SimpleDateFormat formate= new SimpleDateFormat("HH:mm:ss");
			// Appends the current time as HH:mm:ss after a space, for example " 14:05:09", so
			// consecutive posts carry different text.
			upload.uploadWeibo(picAddr, shareTitle+" "+formate.format(new Date(System.currentTimeMillis())));
		}
	}
	
	class ShareToRenRenThread extends Thread {
		public void run() {

			RenRenUpload upload = new RenRenUpload(mContext);
			// Posts the local picture with the plain share text.
			upload.upload(picAddr, shareTitle);
		}
	}
	
	
	class AudioListener implements OnClickListener,OnTouchListener,OnLongClickListener{

		public void onClick(View v) {
			// The voice button toggles play and pause, and it does nothing until RecordHelper
			// holds a sample file.
			if(v==voiceStart)
			{
				if(RecordHelper.mSampleFile==null)
				{
				return;	
				}
				// Start or resume playback
				if(isStart)
				{
					isStart=false;
					voiceStart.setImageResource(R.drawable.voice_stop);
					
					// Resumes from the position saved on pause, if any, then sends START with the
					// duration as obj so the handler can size the progress bar.
					mPlayer=mRecorder.startPlayback(mContext);
					if(currentDuration>0)
					{
					mPlayer.seekTo(currentDuration);
					currentDuration=0;
					}
					
					Message msg=Message.obtain(handler, START, mPlayer.getDuration());
					msg.sendToTarget();
					
					// Polls every 50 ms while a player exists and RecordHelper.flag stays true,
					// sending the position as UPDATE. If reading the position throws, FINISH is
					// sent and the UPDATE still goes out with arg1 left at 0. When the loop ends
					// because flag turned false, a final FINISH resets the controls.
					new Thread(new Runnable(){
						public void run() {
							while(mPlayer!=null && RecordHelper.flag)
							{
								try {
									Thread.sleep(50);
									Message msg=new Message();
									msg.what = UPDATE;
									try
									{
										msg.arg1=mPlayer.getCurrentPosition();
									}catch(Exception e)
									{
										Message msg1=new Message();
										// FINISH in handler resets the progress
										// bar and the play icon.
										msg1.what=FINISH;
										handler.sendMessage(msg1);
									}
									handler.sendMessage(msg);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(!RecordHelper.flag)
							{
							Message msg=new Message();
							msg.what=FINISH;
							handler.sendMessage(msg);
							}
						}
					}).start();
				
				
				}else if(!isStart)// Pause playback
				{
				  // Pauses and saves the position so the next play continues from there.
				  isStart=true;
				  voiceStart.setImageResource(R.drawable.voice_begin);
				  mPlayer.pause();
				  currentDuration=mPlayer.getCurrentPosition();
				}
			}
			if(v==voiceDelete)
			{
						// Same reset as the finish button's tap: discard the note, hide its row
						// and restore the record prompt.
						mRecorder.delete();
						upvoiceLinear.setVisibility(View.GONE);
						currentDuration=0;
						isStart=true;
						canSingleClick=false;
						finishBtn.setText(getString(R.string.bestgirl_upload_pressrecoding));
			}
		}
		public boolean onLongClick(View v) {
			if(v==finishBtn)
			{
				// Starts a recording only once per note; canSingleClick stays true until the note
				// is discarded.
				if(!canSingleClick)
				{
				mRecorder.startRecording(0, ".mp3",mContext);
				reVoice.setVisibility(View.VISIBLE);
				canSingleClick=true;
				}
			}
			// Returning true consumes the long press, so the release does not also fire onClick
			// and discard the new note.
			return true;
		}
		public boolean onTouch(View v, MotionEvent event) {
			int action=event.getAction();
			switch(action)
			{
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if(v == finishBtn ) {
						// Every release or cancel calls stop, including short taps with no
						// recording in progress.
						mRecorder.stop();
						if(canSingleClick) {// A recording was started by the long press
							// A note with mSampleLength of 1 or more is kept, its length is shown
							// and the button text changes to the delete text; a shorter one is
							// discarded with a toast and the state is reset.
							if(RecordHelper.mSampleLength>=1) { // Keep recordings of at least one second
								upvoiceLinear.setVisibility(View.VISIBLE);
								finishBtn.setText(getString(R.string.bestgirl_upload_delete));
								upvoiceTime.setText(Integer.toString(RecordHelper.mSampleLength)+"\u2033");
							} else {
								mRecorder.delete();
								upvoiceLinear.setVisibility(View.GONE);
								currentDuration=0;
								isStart=true;
								canSingleClick=false;
								Toast.makeText(mContext, "\u5f55\u97f3\u65f6\u95f4\u4e0d\u80fd\u4f4e\u4e8e\u4e00\u79d2\u949f", Toast.LENGTH_SHORT).show();
							}	
							reVoice.setVisibility(View.GONE);
						} 
					}
				break;
			}
			// Returning false leaves the button's own click and long-press detection working.
			return false;
		}
		
		
	}
	/**
	 * Created on the main thread, so progress updates from the polling thread are applied on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {				
		@Override
		public void handleMessage(Message msg) {
			
			if(!Thread.currentThread().isInterrupted()){
			switch (msg.what) {
			case START:
				// START sets the maximum to the player's duration and puts the bar at arg1, which
				// is 0 for the message AudioListener sends.
				progress.setMax((Integer) msg.obj);
				progress.setProgress(0);
				progress.setProgress(msg.arg1);
				break;
			case UPDATE:
				progress.setProgress(msg.arg1);
				break;
			case FINISH:
				progress.setProgress(0);
				// After playback ends, the next tap starts it again, from the beginning unless a
				// pause saved a position.
				isStart=true;
				voiceStart.setImageResource(R.drawable.voice_begin);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

}
