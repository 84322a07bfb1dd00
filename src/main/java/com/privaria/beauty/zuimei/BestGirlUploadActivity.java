/*
 * Lets the user attach a photo, a title, up to five category labels and an optional voice clip,
 * upload them to the app's server, and then share the picture to each linked account. onCreate and
 * onStart wire the views and load a square thumbnail. onResume redraws the five share icons and
 * sets the no* flags that later decide which share threads run. Tapping bt_complete checks the
 * input and starts UploadThread, which reports to the main thread through FinishHandler h, then
 * hands off to ShareImgThread, which starts one thread per linked target. Voice playback progress
 * goes through the separate `handler`. Several fields (picAddr, lables, imgUrl, shareTitle,
 * lastPicAddr, the no* flags) are written on the UI thread and read by these worker threads.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.AlbumsLists;
import com.privaria.beauty.CameraApp;
import com.privaria.beauty.R;
import com.privaria.beauty.weibo.renren.RenRenUpload;
import com.privaria.beauty.weibo.renren.RenrenDataHelper;
import com.privaria.beauty.weibo.sina.AccessInfoHelper;
import com.privaria.beauty.weibo.sina.SinaDBDao;
import com.privaria.beauty.weibo.sina.SinaUpload;
import com.privaria.beauty.weibo.tencent.TXUpload;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class BestGirlUploadActivity .
 * 上传
 */
public class BestGirlUploadActivity extends Activity implements OnClickListener {
    
    /** The Constant TAG. */
    private static final String TAG = "BestGirlUploadActivity";
    
    /** The Constant NOT_LOGIN. */
    private static final int NOT_LOGIN = 2;
    
    /** The Constant START. */
    private static final int START = 0;
    
    /** The Constant UPDATE. */
    public static final int UPDATE = 1;
       
    /**
     * Playback message for `handler`: playback ended, so the bar and play button are reset. Its
     * value equals NOT_LOGIN, but the two go to different handlers (`handler` versus h), so they
     * never meet.
     */
    private static final int FINISH = 2;

    /** The Constant UPLOAD_FINISH. */
    private static final int UPLOAD_FINISH = 1;
    
    /** The Constant UPLOAD_FAILED. */
    private static final int UPLOAD_FAILED = 3;
    
    /** The Constant UPLOAD_START. */
    private static final int UPLOAD_START = 4;
    
    /** The Constant GET_DETAIL_FINISH. */
    private static final int GET_DETAIL_FINISH = 5;
    
    /** The Constant SDCARD_IS_WORK. */
    private static final boolean SDCARD_IS_WORK = Environment.getExternalStorageState().endsWith(Environment.MEDIA_MOUNTED);
    
    /** The itemscate map:item's name-->item's number */
    private Map<String,Integer> itemsCateMap = new HashMap<String, Integer>();
    
    /** The pic addr. */
    private String picAddr = "";
    
    /** The last pic addr. */
    private String lastPicAddr = "";
    
    /** The pic title edit text. */
    private EditText picTitleEditText = null;
    
    /** The Constant mbRootPath. */
    private static final String mbRootPath = "/apps/美美相机";
    
    private Button Start;
    
    /**
     * Playback progress bar; a START message sets its maximum to the clip duration in
     * milliseconds.
     */
    private ProgressBar progress;
    
    /**
     * Panel shown while a recording is in progress: it appears on long press of finishBtn and is
     * hidden again when the button is released.
     */
    private RelativeLayout reVoice;
    
    /**
     * Playback position in milliseconds saved on pause; the next play seeks to it and then resets
     * it to 0. Delete also resets it to 0.
     */
    private int currentDuration;	//当前时长
    
    /**
     * True while the play button shows the "begin" image, so the next tap starts or resumes
     * playback; false while the clip is playing.
     */
    private boolean isStart;      //判断是否是播放还是停止
    
    /**
     * True from the long press that starts a recording until release, delete or a too-short clip.
     * While it is set, a second long press starts nothing, and only then does the release handler
     * keep or discard a clip.
     */
    private boolean canSingleClick; //不能多次点击按钮

    /**
     * Shows the clip length in whole seconds followed by a ″ sign.
     */
    private TextView upvoiceTime;
    
    /**
     * Bar holding the clip controls; init sets its width to 9/16 of the screen. It is visible only
     * while a clip of at least one second exists.
     */
    private RelativeLayout upvoiceLinear;
    
    private ImageButton voiceStart;
    
    private ImageButton voiceDelete;
    
    /**
     * Recording helper. The clip file, its length and the playback flag are read from
     * RecordHelper's static fields mSampleFile, mSampleLength and flag rather than from this
     * instance.
     */
    private RecordHelper mRecorder;
    
	/** The bestgirl app. */
	private BestGirlApp mBestGirlApp;
    
    /** The pic title. */
    private String picTitle = "";
    
    /** The share title. */
    private String shareTitle = "";
    
    /** The img url. */
    private String imgUrl;
    
    /** The lables. */
    private List<String> lables = null;
    
    /** The photo image view. */
    private ImageView photoImgView = null;
    
    /**
     * First-run guide overlay. onCreate looks it up only when the "isFirstUpload" preference is
     * still true, so otherwise it stays null, and dispatchKeyEvent tests for that.
     */
    private RelativeLayout navLayout = null;
    
    /** The lable1 btn. */
    private Button lable1Btn = null;
    
    /** The lable2 btn. */
    private Button lable2Btn = null;
    
    /** The lable3 btn. */
    private Button lable3Btn = null;
    
    /** The lable4 btn. */
    private Button lable4Btn = null;
    
    /** The lable5 btn. */
    private Button lable5Btn = null;
    
    /** The lable6 btn. */
    private Button lable6Btn = null;
    
    /** The lable7 btn. */
    private Button lable7Btn = null;
    
    /** The lable8 btn. */
    private Button lable8Btn = null;
    
    /** The lable9 btn. */
    private Button lable9Btn = null;
    
    /** The lable10 btn. */
    private Button lable10Btn = null;
    
    /** The lable11 btn. */
    private Button lable11Btn = null;
    
    /** The lable12 btn. */
    private Button lable12Btn = null;
    
    /** The selected lable1. */
    private Button selectedLable1 = null;
    
    /** The selected lable2. */
    private Button selectedLable2 = null;
    
    /** The selected lable3. */
    private Button selectedLable3 = null;
    
    /** The selected lable4. */
    private Button selectedLable4 = null;
    
    /** The selected lable5. */
    private Button selectedLable5 = null;
    
    /** The camera. */
    private Button camera = null;
    
    /** The album. */
    private Button album = null;
    
    /** The finish btn. */
    private Button finishBtn = null;

    /** The total lables. */
    private int totalLables = 0;

    /** The lable list. */
    private List<Button> lableList = new ArrayList<Button>();

    /** The selected lable list. */
    private List<Button> selectedLableList = new ArrayList<Button>();

    /** The app id. */
    private static String mAppid = "YOUR_APP_ID";
    
    /** The h. */
    FinishHandler h = new FinishHandler();

    /** The upload progress dialog. */
    private Dialog uploadProgressDialog;
    
    /** The toast. */
    private Toast toast = null;
    
    /**
     * Holds the bind/unbind dialog that is showing. Each tap on a share icon replaces it, and that
     * dialog's buttons dismiss whatever this field holds when they are pressed.
     */
    private Dialog dialog;
    
	/**
	 * Set by init_share_img from the stored credentials: true means the Sina account is not bound.
	 * ShareImgThread skips every target whose flag is true.
	 */
	private boolean noSinaWeibo=false;
    
	/**
	 * Same rule as noSinaWeibo, for the Tencent weibo account.
	 */
	private boolean noTxWeibo=false;
	
	/**
	 * Same rule as noSinaWeibo, for the Renren account.
	 */
	private boolean noRenRen=false;
	
	/**
	 * Same rule as noSinaWeibo, for the Baidu cloud token.
	 */
	private boolean noBaidu=false;
	
	/**
	 * Same rule as noSinaWeibo, for QQ Zone, whose bound state is taken from the stored nick
	 * entry.
	 */
	private boolean noQQzone=false;
    
    /**
     * Player returned by startPlayback. The progress thread polls it from a background thread
     * until it is null or RecordHelper.flag is cleared.
     */
    MediaPlayer mPlayer = null;
    
    /**
     * Thumbnail loaded in onStart and recycled in onStop, so it is usable only between those two
     * calls.
     */
    private Bitmap mPhoto = null;
    
    /**
     * App-wide handler that receives NET_ERROR and SESSION_OUT messages from the worker threads.
     */
    private BestgirlExceptionHandler mExceptionHandler = null;
    
    /**
     * Created on the main thread, so progress updates posted by the polling thread are applied to
     * the views there.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A message is dropped if the thread handling it has been interrupted; otherwise
			// super.handleMessage runs after the switch either way.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case START:
					// obj carries the clip duration in milliseconds. Message.obtain with an object
					// leaves arg1 at 0, so the bar starts at zero. For example, a 3200 ms clip
					// gives a range of 0..3200, and the bar then moves in 50 ms UPDATE steps.
					progress.setMax((Integer)msg.obj);
					progress.setProgress(0);
					progress.setProgress(msg.arg1);
					break;
				case UPDATE:
					progress.setProgress(msg.arg1);
					break;
				// Puts the play button back to "begin" and sets isStart, so the next tap starts
				// playback again.
				case FINISH:	
					progress.setProgress(0);
					isStart = true;
					voiceStart.setImageResource(R.drawable.voice_begin);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
    
    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
   
    	// The picture comes as the "URI" extra; BestGirlCapture opens the page without one, and the
    	// camera and album buttons are there to choose it.
    	picAddr = this.getIntent().hasExtra("URI") ? this.getIntent().getStringExtra("URI") : "";
    	Log.d(TAG, "picAddr:" + picAddr);
    	// Must come before setContentView; the platform rejects a window feature request once
    	// content has been set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Pan mode shifts the window up instead of resizing the layout when the keyboard opens
		// over the title field.
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
        setContentView(R.layout.bestgirl_upload_new);

        mBestGirlApp = (BestGirlApp) getApplication();
        mExceptionHandler = mBestGirlApp.getmExceptionHandler();
        
        // The guide overlay is shown only until the user taps it; that tap stores false under the
        // same key.
        SharedPreferences sp = getSharedPreferences("isFirst", MODE_PRIVATE);
		boolean isFirstUpload = sp.getBoolean("isFirstUpload", true);
		if(isFirstUpload){
			navLayout = (RelativeLayout)findViewById(R.id.bestgirl_upload_nav);
			navLayout.setVisibility(View.VISIBLE);
			navLayout.setOnClickListener(this);
		}
		
        photoImgView = (ImageView)findViewById(R.id.bestgirl_upload_photo_imageview);
        
        // The selected slots, the label buttons and the voice controls are wired here. finishBtn,
        // which the voice listeners also use, is bound later, in onStart.
        this.init_selected_lable();
        this.init_lable();
        init();
        
		this.camera = (Button)findViewById(R.id.bestgirl_upload_camera_button);
		this.camera.setOnClickListener(this);
		
		this.album = (Button)findViewById(R.id.bestgirl_upload_album_button);
		this.album.setOnClickListener(this);

		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.bt_complete).setOnClickListener(this);
		// Starts empty; bt_complete rebuilds it from the slots each time it is pressed.
		lables = new ArrayList<String>();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	// Runs on every start, so the title is reread and new listeners are attached to the record
    	// button each time the screen returns to view.
    	this.init_finish_btn();

		// Converts 140 dp to pixels for a square thumbnail; at a density of 2.0 this gives 280 x
		// 280 px.
		int photo_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, this.getResources().getDisplayMetrics());
		int photo_height = photo_width;
		
		BestGirlUtilities.checkSize(picAddr);
		// Runs before the bitmap is loaded, so that picAddr already points at the converted JPEG
		// when a .bmp was given.
		checkBmp();
		
		Log.e(TAG, "picAddr:" + picAddr);

		// When no bitmap can be loaded (for example, picAddr is empty), the image view keeps
		// whatever it showed before.
		mPhoto = BestGirlUtilities.getBitmapByName(picAddr, photo_width, photo_height);
		if (mPhoto != null) {
			photoImgView.setImageBitmap(mPhoto);
		}
    }
    
    /**
     * Converts a .bmp picture into a JPEG saved in DOWNLOAD_SAVE_PATH under the same base name,
     * then points picAddr at it. Upload and every share thread therefore send the JPEG. For
     * example, "/a/b/x.bmp" becomes "/a/b/x.jpg", and then the "/a/b/" prefix is swapped for
     * DOWNLOAD_SAVE_PATH.
     */
    private void checkBmp() {
		if (picAddr.endsWith(".bmp")) {
			String picAddr2 = picAddr.replace(".bmp", ".jpg");
			picAddr2 = picAddr2.replace(picAddr.substring(0, picAddr.lastIndexOf("/") + 1), BestGirlUtilities.DOWNLOAD_SAVE_PATH);
			BestGirlUtilities.transPic(picAddr, picAddr2);
			picAddr = picAddr2;
			Log.e(TAG, "picAddr:" + picAddr);
		}
	}
    
    /**
     * Resets the voice state to "no clip": not playing, no saved position, no recording in
     * progress.
     */
    private void init(){
    	currentDuration=0;
    	isStart=true;
    	canSingleClick=false;
    	
    	this.mRecorder = new RecordHelper();

		// Calls the same delete the delete button uses, before any views are wired, so the screen
		// opens with no clip.
		mRecorder.delete();
    	voiceStart = (ImageButton)this.findViewById(R.id.voice_start);
    	upvoiceTime=(TextView)this.findViewById(R.id.upvoice_time);
    	voiceDelete=(ImageButton)this.findViewById(R.id.voice_delete);
    	progress=(ProgressBar)this.findViewById(R.id.progress);
    	
    	DisplayMetrics outMetrics = new DisplayMetrics();  
    	getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
    	int w = outMetrics.widthPixels;  
    	
    	upvoiceLinear = (RelativeLayout)this.findViewById(R.id.upvoice_linear);
    	// Integer arithmetic from left to right: a 720 px wide screen gives 720*9/16 = 405 px. The
    	// params type assumes the bar's parent is a LinearLayout.
    	upvoiceLinear.setLayoutParams(new LinearLayout.LayoutParams(w * 9/ 16, LinearLayout.LayoutParams.WRAP_CONTENT));

    	
    	// AudioListener keeps no state of its own, so each view can have its own instance.
    	voiceStart.setOnClickListener(new AudioListener());

        voiceDelete.setOnClickListener(new AudioListener());
        
        reVoice=(RelativeLayout)this.findViewById(R.id.relative_voice);
    }

    /**
     * A single listener type serves four actions: tapping voiceStart plays or pauses, tapping
     * voiceDelete discards the clip, a long press on finishBtn starts recording, and releasing
     * finishBtn stops it.
     */
    class AudioListener implements OnClickListener, OnTouchListener, OnLongClickListener {
		@Override
		public void onClick(View v) {
			if (v == voiceStart) {
				// Nothing has been recorded, so there is nothing to play.
				if (RecordHelper.mSampleFile == null) {
					return;
				}

				// Start or resume. The image swaps to "stop", and the player comes from the helper
				// on each start.
				if (isStart) {
					isStart = false;
					voiceStart.setImageResource(R.drawable.voice_stop);

					mPlayer = mRecorder.startPlayback(BestGirlUploadActivity.this);
					// Resumes from the position saved at the last pause.
					if (currentDuration > 0) {
						mPlayer.seekTo(currentDuration);
						currentDuration = 0;
					}

					// Sets the bar's maximum to the clip duration before the polling thread begins
					// posting positions.
					Message msg = Message.obtain(handler, START, Integer
							.valueOf(mPlayer.getDuration()));
					msg.sendToTarget();
					// Posts the current position every 50 ms for as long as the player exists and
					// RecordHelper.flag stays true. Once the flag is false, a FINISH resets the
					// UI.
					new Thread(new Runnable() {
						@Override
						public void run() {

							while (mPlayer != null && RecordHelper.flag) {
								try {
									Thread.sleep(50);
									Message msg = new Message();
									msg.what = UPDATE;
									// If the player can no longer report a position, a FINISH is
									// queued as well.
									try {
										msg.arg1 = mPlayer.getCurrentPosition();
									} catch (Exception e) {
										Message msg1 = new Message();
										msg1.what = FINISH;
										handler.sendMessage(msg1);
									}
									handler.sendMessage(msg);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (!RecordHelper.flag) {
								Message msg = new Message();
								msg.what = FINISH;
								handler.sendMessage(msg);
							}
						}
					}).start();
				} else if (!isStart) {
					isStart = true;
					voiceStart.setImageResource(R.drawable.voice_begin);
					mPlayer.pause();
					currentDuration = mPlayer.getCurrentPosition();
				}
			}
			// Discards the clip and puts the record button's label back to its "press to record"
			// text.
			if (v == voiceDelete) {
				mRecorder.delete();

				upvoiceLinear.setVisibility(View.GONE);
				currentDuration = 0;

				isStart = true;
				canSingleClick = false;

				finishBtn.setText(getString(R.string.bestgirl_upload_pressrecoding));
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Both a lift and a cancelled gesture end a recording, so sliding off the button also
			// stops it.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (v == finishBtn) {
					mRecorder.stop();

					// Reached only if a long press really started a recording; a plain
					// tap-and-release does nothing here.
					if (canSingleClick) {
						// Clips shorter than one second are discarded and the user is told; longer
						// ones show the clip bar, and the button's label changes to its delete
						// text.
						if (RecordHelper.mSampleLength >= 1) {
							upvoiceLinear.setVisibility(View.VISIBLE);
							finishBtn.setText(getString(R.string.bestgirl_upload_delete));
							upvoiceTime.setText(Integer.toString(RecordHelper.mSampleLength) + "″");
						} else {
							mRecorder.delete();

							upvoiceLinear.setVisibility(View.GONE);
							currentDuration = 0;
							isStart = true;
							canSingleClick = false;
							Toast.makeText(BestGirlUploadActivity.this, "录音时间不能低于一秒钟", Toast.LENGTH_SHORT).show();
						}
						reVoice.setVisibility(View.GONE);
					}
				}
				break;
			}
			// Returns false so the view still runs its own long-press and click detection for the
			// same gesture.
			return false;
		}
		
		/**
		 * Starts a recording with the default output format and an ".mp3" file suffix. It returns
		 * true so the view treats the long press as handled, and the click listener, which would
		 * delete the clip, does not fire on release.
		 */
		@Override
		public boolean onLongClick(View v) {
			if (v == finishBtn) {
				if (!canSingleClick) {
					mRecorder.startRecording(
							MediaRecorder.OutputFormat.DEFAULT, ".mp3", BestGirlUploadActivity.this);

					reVoice.setVisibility(View.VISIBLE);
					canSingleClick = true;
				}
			}
			return true;
		}
	}
    
    /**
     * Inits the_share_img.
     *
     */
    private void init_share_img() {
		// For each of the five targets, the icon shows a bound or an "invalid" image and the
		// matching no* flag is set. Tapping an icon rechecks the stored state and opens a dialog:
		// when bound, OK removes the stored credentials; when not bound, OK opens Settings so the
		// account can be linked.
		final ImageView sinaWeibo = (ImageView) findViewById(R.id.bestgirl_upload_share_sina_weibo_imageview);
		if(isBuddingsina()==false){
			sinaWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_sina_weibo_invalid);
			noSinaWeibo=true;
		}
		else if(isBuddingsina()==true){
			sinaWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_sina_weibo);
			noSinaWeibo=false;
		}
		sinaWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(BestGirlUploadActivity.this,
						R.style.bestgirl_dialog);
				View sinaBuddingView = getLayoutInflater().inflate(
						R.layout.bestgirl_dialog, null);
				if (isBuddingsina() == true) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.excu_budding));
				} else if (isBuddingsina() == false) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.xz_budding));

				}
				Button mButtonOkExcu = (Button) sinaBuddingView
						.findViewById(R.id.bt_ok);
				mButtonOkExcu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						if (isBuddingsina() == true) {
							// Unbinding Sina deletes the stored access record and clears the
							// cached static key, so isBuddingsina reports false from now on.
							AccessInfoHelper accessDBHelper = new AccessInfoHelper(
									BestGirlUploadActivity.this);
							accessDBHelper.open();
							accessDBHelper.delete();
							accessDBHelper.close();
							AllWeiboInfo.SINA_WEIBO_KEY = null;

							sinaWeibo
									.setBackgroundResource(R.drawable.bestgirl_upload_share_sina_weibo_invalid);
							noSinaWeibo = true;
						} else if (isBuddingsina() == false) {
							Intent intent = new Intent(
									BestGirlUploadActivity.this, Settings.class);
							startActivity(intent);
						}

					}
				});
				sinaBuddingView.findViewById(R.id.bt_cancel).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();

							}
						});
				// The dialog is 80 % of the screen width, for example 576 px on a 720 px screen.
				sinaBuddingView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(sinaBuddingView);
				dialog.show();
			}
		});
		
		final ImageView txWeibo = (ImageView) findViewById(R.id.bestgirl_upload_share_tx_weibo_imageview);
		if(isBuddingTx()==false){
			txWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_tx_weibo_invalid);
			noTxWeibo=true;
		}
		else if(isBuddingTx()==true){
			txWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_tx_weibo);
			noTxWeibo=false;
		}
		txWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(BestGirlUploadActivity.this,
						R.style.bestgirl_dialog);
				View sinaBuddingView = getLayoutInflater().inflate(
						R.layout.bestgirl_dialog, null);
				if (isBuddingTx() == true) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.excu_budding));
				} else if (isBuddingTx() == false) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.xz_budding));

				}
				Button mButtonOkExcu = (Button) sinaBuddingView
						.findViewById(R.id.bt_ok);
				mButtonOkExcu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						if (isBuddingTx() == true) {
							// Clears the stored Tencent token and the cached static key;
							// isBuddingTx then reports false.
							TencentDataHelper tencent_dataHelper = new TencentDataHelper(
									BestGirlUploadActivity.this);
							tencent_dataHelper.clear();
							tencent_dataHelper.Close();
							AllWeiboInfo.TENCENT_TOKEN_KEY = null;

							txWeibo.setBackgroundResource(R.drawable.bestgirl_upload_share_tx_weibo_invalid);
						} else if (isBuddingTx() == false) {
							Intent intent = new Intent(
									BestGirlUploadActivity.this, Settings.class);
							startActivity(intent);
						}

					}
				});
				sinaBuddingView.findViewById(R.id.bt_cancel).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();

							}
						});
				sinaBuddingView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(sinaBuddingView);
				dialog.show();
			}
		});
		
		final ImageView renRen = (ImageView) findViewById(R.id.bestgirl_upload_share_renren_imageview);
		if(isBuddingRen()==false){
			renRen.setBackgroundResource(R.drawable.bestgirl_upload_share_renren_invalid);
			noRenRen=true;
		}
		else if(isBuddingRen()==true){
			renRen.setBackgroundResource(R.drawable.bestgirl_upload_share_renren);
			noRenRen=false;
		}
		renRen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(BestGirlUploadActivity.this,
						R.style.bestgirl_dialog);
				View sinaBuddingView = getLayoutInflater().inflate(
						R.layout.bestgirl_dialog, null);
				if (isBuddingRen() == true) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.excu_budding));
				} else if (isBuddingRen() == false) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.xz_budding));

				}
				Button mButtonOkExcu = (Button) sinaBuddingView
						.findViewById(R.id.bt_ok);
				mButtonOkExcu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						if (isBuddingRen() == true) {
							// Clears the stored Renren data and the cached static key;
							// isBuddingRen then reports false.
							RenrenDataHelper renrenDataHelper = new RenrenDataHelper(
									BestGirlUploadActivity.this);
							renrenDataHelper.clear();
							renrenDataHelper.Close();
							AllWeiboInfo.RENREN_KEY = null;

							renRen.setBackgroundResource(R.drawable.bestgirl_upload_share_renren_invalid);
						} else if (isBuddingRen() == false) {
							Intent intent = new Intent(
									BestGirlUploadActivity.this, Settings.class);
							startActivity(intent);
						}

					}
				});
				sinaBuddingView.findViewById(R.id.bt_cancel).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();

							}
						});
				sinaBuddingView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(sinaBuddingView);
				dialog.show();
			}
		});
		
		final ImageView baiduY = (ImageView)findViewById(R.id.bestgirl_upload_share_baidu_yun_imageview);
		if(isBuddingBaiduY()==false){
			baiduY.setBackgroundResource(R.drawable.bestgirl_upload_share_baidu_yun_invalid);
			noBaidu=true;
		}
		else if(isBuddingBaiduY()==true){
			baiduY.setBackgroundResource(R.drawable.bestgirl_upload_share_baidu_yun);
			noBaidu=false;
		}
		baiduY.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog = new Dialog(BestGirlUploadActivity.this,
						R.style.bestgirl_dialog);
				View sinaBuddingView = getLayoutInflater().inflate(
						R.layout.bestgirl_dialog, null);
				if (isBuddingBaiduY() == true) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.excu_budding));
				} else if (isBuddingBaiduY() == false) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.xz_budding));

				}
				Button mButtonOkExcu = (Button) sinaBuddingView
						.findViewById(R.id.bt_ok);
				mButtonOkExcu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						if (isBuddingBaiduY() == true) {
							// Removes the token and nick from the default preferences.
							// isBuddingBaiduY and ShareToBaiduThread both read BAIDU_TOKEN.
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BestGirlUploadActivity.this).edit();
							editor.remove("BAIDU_TOKEN");
							editor.remove("BAIDU_NICK");
							editor.commit();
							baiduY.setBackgroundResource(R.drawable.bestgirl_upload_share_baidu_yun_invalid);
						} else if (isBuddingBaiduY() == false) {
							Intent intent = new Intent(
									BestGirlUploadActivity.this, Settings.class);
							startActivity(intent);
						}

					}
				});
				sinaBuddingView.findViewById(R.id.bt_cancel).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();

							}
						});
				sinaBuddingView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(sinaBuddingView);
				dialog.show();
			}
		});
		
		final ImageView QQzone = (ImageView) findViewById(R.id.bestgirl_upload_share_QQzone_imageview);
		if(isBuddingQQzone()==false){
			QQzone.setBackgroundResource(R.drawable.bestgirl_upload_share_qq_invalid);
			noQQzone=true;
		}
		else if(isBuddingQQzone()==true){
			QQzone.setBackgroundResource(R.drawable.bestgirl_upload_share_qq_space);
			noQQzone=false;
		}
		QQzone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog = new Dialog(BestGirlUploadActivity.this,
						R.style.bestgirl_dialog);
				View sinaBuddingView = getLayoutInflater().inflate(
						R.layout.bestgirl_dialog, null);
				if (isBuddingQQzone() == true) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.excu_budding));
				} else if (isBuddingQQzone() == false) {

					TextView mTextExcuBudding = (TextView) sinaBuddingView
							.findViewById(R.id.message);
					mTextExcuBudding.setText(getResources().getString(
							R.string.xz_budding));

				}
				Button mButtonOkExcu = (Button) sinaBuddingView
						.findViewById(R.id.bt_ok);
				mButtonOkExcu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						if (isBuddingQQzone() == true) {
							// Bound state is keyed on the nick entry, and putString with null
							// removes that entry. The token and open-id entries read by
							// ShareToQQzoneThread stay in place.
							SharedPreferences pre = getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, Activity.MODE_PRIVATE);
							SharedPreferences.Editor e = pre.edit();
							e.putString(AllWeiboInfo.TENCENT_QQZONE_NICK_KEY, null);
							AllWeiboInfo.TENCENT_QQZONE_NICK = null;

							e.commit();
							QQzone.setBackgroundResource(R.drawable.bestgirl_upload_share_qq_invalid);
						} else if (isBuddingQQzone() == false) {
							Intent intent = new Intent(
									BestGirlUploadActivity.this, Settings.class);
							startActivity(intent);
						}

					}
				});
				sinaBuddingView.findViewById(R.id.bt_cancel).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();

							}
						});
				sinaBuddingView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
				dialog.setCancelable(true);
				dialog.setContentView(sinaBuddingView);
				dialog.show();
			}
		});
	}
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
    	// The recycled thumbnail must not be drawn again until onStart loads a new one.
    	super.onStop();
    	Log.e("upload", "onStop");
    	if (mPhoto != null) {
  			mPhoto.recycle();
  		}
    }
    
    /**
     * Inits the finish button.
     */
    private void init_finish_btn() {
    	// finishBtn is the record button: a long press records, release stops, and a plain tap
    	// deletes the clip.
    	Log.d("upload", "session_id" + mBestGirlApp.getSessionId());
    	this.picTitleEditText = (EditText)findViewById(R.id.bestgirl_upload_heading_edittext);
    	picTitleEditText.setMaxLines(2);  
    	
    	// Only an initial read; bt_complete reads the title again when it is pressed.
    	this.picTitle = this.picTitleEditText.getText().toString();
    	
    	finishBtn = (Button)findViewById(R.id.bestgirl_upload_finish_button);
    	finishBtn.setOnLongClickListener(new AudioListener());
		finishBtn.setOnTouchListener(new AudioListener());
		
		Log.d("upload", "find finish button");
    	// A tap without a long press discards any clip and resets all voice state, exactly as
    	// voiceDelete does.
    	finishBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRecorder.delete();

				upvoiceLinear.setVisibility(View.GONE);
				currentDuration = 0;
				isStart = true;
				canSingleClick = false;

				finishBtn.setText(getString(R.string.bestgirl_upload_pressrecoding));
			}
		});
    }
    
    /**
     * Inits the lable.
     *
     * @return the int
     * 
     */
    private int init_lable() {
    	
    	// Binds the twelve category buttons, sets each one's text from the app's item categories,
    	// and fills itemsCateMap from category name to category number.
    	this.lable1Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_1);
    	this.lable2Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_2);
    	this.lable3Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_3);
    	this.lable4Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_4);
    	this.lable5Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_5);
    	this.lable6Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_6);
    	this.lable7Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_7);
    	this.lable8Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_8);
    	this.lable9Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_9);
    	this.lable10Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_10);
    	this.lable11Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_11);
    	this.lable12Btn = (Button)this.findViewById(R.id.bestgirl_upload_lable_12);
    	
    	this.lableList.add(lable1Btn);
    	this.lableList.add(lable2Btn);
    	this.lableList.add(lable3Btn);
    	this.lableList.add(lable4Btn);
    	this.lableList.add(lable5Btn);
    	this.lableList.add(lable6Btn);
    	this.lableList.add(lable7Btn);
    	this.lableList.add(lable8Btn);
    	this.lableList.add(lable9Btn);
    	this.lableList.add(lable10Btn);
    	this.lableList.add(lable11Btn);
    	this.lableList.add(lable12Btn);
    	
    	// the twelfth label maps to category number 13
    	for(int i=0;i<lableList.size()&&((BestGirlApp)getApplication()).getItemCates().size()!=0;i++){
    		lableList.get(i).setText(((BestGirlApp)getApplication()).getItemCates().get(i).getName());
    		if(i == 11){
    			itemsCateMap.put(((BestGirlApp)getApplication()).getItemCates().get(i).getName(), (i+2));
    		}else{
    			itemsCateMap.put(((BestGirlApp)getApplication()).getItemCates().get(i).getName(), (i+1));
    		}
    	}
    	
    	
    	for(int i=0;i<this.lableList.size();i++){
    		// A tap puts the label into the first empty slot, provided it is not already selected
    		// and fewer than six are counted. With all five slots full, the inner loop finds no
    		// empty slot and nothing changes.
    		this.lableList.get(i).setOnClickListener(new OnClickListener(){
				@Override
    		public void onClick(View arg0) {
    			Log.d("upload", "lable button pressed");
    			String lable_txt = ((Button)arg0).getText().toString();
    			Log.d("upload","is lable exist:" + !is_lable_exist(lable_txt));
    			if(!is_lable_exist(lable_txt)){
	    			// The slot takes the colour that get_lable_bg_id assigns to this label's
	    			// button.
	    			int resid = get_lable_bg_id(lable_txt);
	    			for(int j=0;j<selectedLableList.size();j++){
	    				if(selectedLableList.get(j).getText().toString().equals("")&&totalLables<6){
	    					selectedLableList.get(j).setText(lable_txt);
	    					selectedLableList.get(j).setTextSize(10);
	    					selectedLableList.get(j).setBackgroundResource(resid);
	    					selectedLableList.get(j).setVisibility(View.VISIBLE);
	    					totalLables++;
	    					break;
	    				}
	    			}
    			}
    		}
    		});
    	}
    	return 0;
    }
    
    /**
     * Checks if is_lable_exist.
     *
     * @param lable_txt the lable_txt
     * @return true, if is_lable_exist
     */
    private boolean is_lable_exist( String lable_txt){
    	// Compares the label text with all five slot texts; an exact match means it is already
    	// selected.
    	for(int j=0;j<selectedLableList.size();j++){
    		if(selectedLableList.get(j).getText().toString().equals(lable_txt)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Gets the lable_bg_id.
     *
     * @param lable_txt the lable_txt
     * @return the lable_bg_id
     */
    private int get_lable_bg_id(String lable_txt){
    	// There are six backgrounds, used in turn: buttons 1–6 get backgrounds 1–6, and buttons
    	// 7–12 reuse them, so the ninth button gets bestgirl_label_3. Text that matches no button
    	// falls back to background 1.
    	int id = R.drawable.bestgirl_label_1;
    	if(lable_txt.equals(lable1Btn.getText())){
    		id = R.drawable.bestgirl_label_1;
    	} else if(lable_txt.equals(lable2Btn.getText())){
    		id = R.drawable.bestgirl_label_2;
    	} else if(lable_txt.equals(lable3Btn.getText())){
    		id = R.drawable.bestgirl_label_3;
    	} else if(lable_txt.equals(lable4Btn.getText())){
    		id = R.drawable.bestgirl_label_4;
    	} else if(lable_txt.equals(lable5Btn.getText())){
    		id = R.drawable.bestgirl_label_5;
    	} else if(lable_txt.equals(lable6Btn.getText())){
    		id = R.drawable.bestgirl_label_6;
    	} else if(lable_txt.equals(lable7Btn.getText())){
    		id = R.drawable.bestgirl_label_1;
    	} else if(lable_txt.equals(lable8Btn.getText())){
    		id = R.drawable.bestgirl_label_2;
    	} else if(lable_txt.equals(lable9Btn.getText())){
    		id = R.drawable.bestgirl_label_3;
    	} else if(lable_txt.equals(lable10Btn.getText())){
    		id = R.drawable.bestgirl_label_4;
    	} else if(lable_txt.equals(lable11Btn.getText())){
    		id = R.drawable.bestgirl_label_5;
    	} else if(lable_txt.equals(lable12Btn.getText())){
    		id = R.drawable.bestgirl_label_6;
    	} 
    	
    	return id;
    }
    
    /**
     * Inits the selected lable.
     *
     * @return the int
     */
    private int init_selected_lable() {
    	// Binds the five slots that hold the chosen labels. Empty text marks a slot as free, and
    	// both the label buttons and bt_complete rely on that.
    	this.selectedLable1 = (Button)this.findViewById(R.id.bestgirl_upload_selected_lable_1);
    	this.selectedLable2 = (Button)this.findViewById(R.id.bestgirl_upload_selected_lable_2);
    	this.selectedLable3 = (Button)this.findViewById(R.id.bestgirl_upload_selected_lable_3);
    	this.selectedLable4 = (Button)this.findViewById(R.id.bestgirl_upload_selected_lable_4);
    	this.selectedLable5 = (Button)this.findViewById(R.id.bestgirl_upload_selected_lable_5);
    	
    	this.selectedLableList.add(selectedLable1);
    	this.selectedLableList.add(selectedLable2);
    	this.selectedLableList.add(selectedLable3);
    	this.selectedLableList.add(selectedLable4);
    	this.selectedLableList.add(selectedLable5);
    	
    	for(int i=0;i<this.selectedLableList.size();i++){
    		// Tapping a slot frees it: its text is cleared, it is hidden, and the count drops,
    		// never below zero.
    		this.selectedLableList.get(i).setOnClickListener(new OnClickListener(){

    		@Override
    		public void onClick(View arg0) {

    			((Button)arg0).setText("");
    			((Button)arg0).setBackgroundColor(Color.WHITE);
    			((Button)arg0).setVisibility(View.INVISIBLE);
    			if(totalLables > 0 ){
    				totalLables--;
    			}
    		}
    		});
    	}
    	return 0;
    }
    
    /**
     * Fresh_pic.
     *
     * @return the int
     */
    private int fresh_pic(){
    	// Return codes: -1 when no picture is set, 0 when the image view was loaded from picAddr,
    	// and 1 when external storage was not mounted at class load.
    	if(picAddr.equals("")){
    		return -1;
    	} else {
    		if(SDCARD_IS_WORK){
    			Uri picUri = Uri.parse(picAddr);
    			photoImgView.setImageURI(picUri);
    			return 0;
    		} else {
    			return 1;
    		}

    		
    	}
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_back:
			this.finish();
			break;

		case R.id.bt_complete:
			Log.d(TAG, "canSingleClick:" + canSingleClick);
			// A user whose sex is "man" is stopped before any validation: the record button is
			// disabled and a tip is shown.
			if ("man".equals(mBestGirlApp.getBestgirlUser().getSex())) {
				finishBtn.setEnabled(false);
				Toast.makeText(this,	getResources().getString(R.string.bestgirl_upload_tips),
								Toast.LENGTH_LONG).show();
			} else {
				// Converts the slot texts, in slot order, into category numbers. For example,
				// slots "A", "", "B" with A→3 and B→13 give ["3", "13"].
				lables = new ArrayList<String>();
				for(int i=0;i<5;i++){
					if (!selectedLableList.get(i).getText().toString()
							.equals("")) {
						lables.add(""
								+ String.valueOf(itemsCateMap
										.get(this.selectedLableList.get(i)
												.getText().toString())));
					}
				}
				this.picTitle = this.picTitleEditText.getText().toString();

				Log.d("upload", "lables.size():" + lables.size());
				Log.d("upload", "picTitle.length():" + picTitle.length());
				Log.d("upload", "lastPicAddr:" + lastPicAddr);
				// The checks run in this order, and only the first failing one is reported: no
				// label, title over 40 characters, empty title, same picture as the last upload,
				// no picture.
				if (lables.size() == 0) {
					// One Toast is reused, cancelled and given new text, so repeated taps replace
					// the message instead of queuing more.
					if (toast == null) {
						toast = Toast.makeText(this,
								this.getString(R.string.bestgirl_upload_select_label_first),
								Toast.LENGTH_SHORT);
					} else {
						toast.cancel();
						toast.setText(R.string.bestgirl_upload_select_label_first);
					}
					toast.show();
				} else if (this.picTitle.length() > 40) {
					if (toast == null) {
						toast = Toast.makeText(this, this.getString(R.string.bestgirl_upload_title_too_long),
								Toast.LENGTH_SHORT);
					} else {
						toast.cancel();
						toast.setText(R.string.bestgirl_upload_title_too_long);
					}
					toast.show();
				} else if (picTitle.length() == 0) {
					if (toast == null) {
						toast = Toast.makeText(this,
								this.getString(R.string.bestgirl_upload_title_is_empty),
								Toast.LENGTH_SHORT);
					} else {
						toast.cancel();
						toast.setText(R.string.bestgirl_upload_title_is_empty);
					}
					toast.show();
				} else if (this.lastPicAddr.equals(this.picAddr)) {
					if (toast == null) {
						toast = Toast.makeText(this,
								this.getString(R.string.bestgirl_upload_duplicated),
								Toast.LENGTH_SHORT);
					} else {
						toast.cancel();
						toast.setText(R.string.bestgirl_upload_duplicated);
					}
					toast.show();
				} else if (this.picAddr == null || this.picAddr.equals("")) {
					if (toast == null) {
						toast = Toast.makeText(this,
								this.getString(R.string.bestgirl_upload_no_picture),
								Toast.LENGTH_SHORT);
					} else {
						toast.cancel();
						toast.setText(R.string.bestgirl_upload_no_picture);
					}
					toast.show();
				} else {
					Log.d("upload finish", "title:" + picTitle);
					for (int i = 0; i < lables.size(); i++) {
						Log.d("upload finish", "lable(" + i + "):"
								+ lables.get(i));
					}
					if (lables.size() <= 5 && lables.size() > 0) {
						// Set before the thread starts, so a second tap while the upload runs gets
						// the duplicate message. The failure paths clear it again.
						lastPicAddr = picAddr;
						UploadThread t = new UploadThread();
						t.start();
					}
				}
			}
			break;

		case R.id.bestgirl_upload_camera_button: {
			Intent i = new Intent(BestGirlUploadActivity.this, CameraApp.class);
			this.startActivity(i);
		}
			break;

		case R.id.bestgirl_upload_album_button: {
			Intent i = new Intent(BestGirlUploadActivity.this,
					AlbumsLists.class);
			this.startActivity(i);
		}
			break;
			
		// Hides the guide and stores false so that onCreate no longer shows it.
		case R.id.bestgirl_upload_nav:
			navLayout.setVisibility(View.GONE);
			SharedPreferences sp = getSharedPreferences("isFirst", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstUpload", false);
			editor.commit();
			break;
			
		default:
			break;
		}
	}
    
    /**
     * Bound when the stored access token is non-null and non-empty. The DAO is opened and closed
     * on every call, so each check reads storage afresh.
     */
    private boolean isBuddingsina(){	
  		boolean result=false;
  		SinaDBDao sinadao = new SinaDBDao(this);
  		String token =sinadao.getAccessToken();
  		sinadao.closeDB();
  		if(token != null && !token.equals("")){
  			result=true;
  		}
  		return result;
  	}
      
      /**
       * Same test as isBuddingsina, against the stored Tencent token.
       */
      private boolean isBuddingTx(){

  		boolean result=false;
  		TencentDataHelper txdao = new TencentDataHelper(this);
  		String token =txdao.getToken();
  		txdao.Close();
  		if(token != null && !token.equals("")){
  			result=true;
  		}
  		return result;
  	}
      
      /**
       * Same test as isBuddingsina, against the stored Renren access token.
       */
      private boolean isBuddingRen(){

  	  	boolean result=false;
  	  	RenrenDataHelper renrenDao = new RenrenDataHelper(this);
  	  	String token = renrenDao.getAccessToken();
  	  	renrenDao.Close();
  	  	if(token != null && !token.equals("")){
  	  		result=true;
  	  	}
  	  	return result;
  	  }
      
      /**
       * Bound when a non-empty BAIDU_TOKEN exists in the default preferences.
       */
      private boolean isBuddingBaiduY(){
      	boolean result=false;
      	String mbOauth = PreferenceManager.getDefaultSharedPreferences(this).getString("BAIDU_TOKEN", null);
      	if(mbOauth != null && !mbOauth.equals("")){
      		result=true;
      	}
      	return result;
      }
      
      /**
       * Bound when the stored QQ Zone nick is non-empty; the token itself is not checked here.
       */
      private boolean isBuddingQQzone(){
      	boolean result=false;
      	SharedPreferences pre = getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, Activity.MODE_PRIVATE);
      	String qqtoken = pre.getString(AllWeiboInfo.TENCENT_QQZONE_NICK_KEY,null);
      	if(qqtoken != null && !qqtoken.equals("")){
      		result=true;
      	}
      	return result;
      }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
      // Runs on every resume, so an account linked or unlinked in Settings shows up in the icons
      // and no* flags when the user comes back.
      init_share_img();
      ImageView editBg = (ImageView) this
      .findViewById(R.id.bestgirl_upload_heading_bg_imageview);
      // Sizes the title box to the height of its background image as measured at this point in the
      // resume.
      picTitleEditText.setHeight(editBg.getHeight());
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the guide is visible, any key, including back, only hides it and is consumed. The
		// preference is not updated here, so the guide shows again on the next visit.
		if (navLayout != null && navLayout.getVisibility() == View.VISIBLE) {
			navLayout.setVisibility(View.GONE);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

    /**
     * Posted to h, so the dialog is dismissed on the main thread. Clearing lastPicAddr lets the
     * same picture be submitted again after a network or session error.
     */
    private void onUploadAborted() {
    	h.post(new Runnable() {
    		@Override
    		public void run() {
    			if (uploadProgressDialog != null
    					&& uploadProgressDialog.isShowing()) {
    				uploadProgressDialog.dismiss();
    			}
    			lastPicAddr = "";
    		}
    	});
    }

    /**
     * The Class UploadThread.
     */
    class UploadThread extends Thread {
    	
		private int waitCnt = 0;
    	
		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
	    	
			ApiBack apiBack = new ApiBack();
			try {
			
				for(int i=0;i<lables.size();i++){
		    		Log.d("upload finish","lables(i):"+lables.get(i));
		    	}
				// From now on a tap on the record button no longer deletes the clip that is being
				// uploaded.
				finishBtn.setOnClickListener(null);
				// Without a session, the handler sends the user to login and clears lastPicAddr;
				// nothing is uploaded.
				if("".equals(mBestGirlApp.getSessionId()) || mBestGirlApp.getSessionId() == null ) {
					Message msg = Message.obtain(h, BestGirlUploadActivity.NOT_LOGIN);
					msg.sendToTarget();
				} else {
					Message msg = Message.obtain(h,BestGirlUploadActivity.UPLOAD_START);
					msg.sendToTarget();
					Log.e(TAG, "picAddr:" + picAddr);
					// A clip shorter than one second is treated as none: an empty path and length
					// 0 are sent. Otherwise the clip's file name under /sdcard/Recording and its
					// length in seconds are sent with the picture.
					if(mRecorder.sampleLength()<1){
						apiBack = ApiJsonParser.uploadImg(picTitle, picAddr, mBestGirlApp.getSessionId(),lables,"",0);
					}
					else{
						apiBack = ApiJsonParser.uploadImg(picTitle, picAddr, mBestGirlApp.getSessionId(),lables,"/sdcard/Recording/" + RecordHelper.mSampleFile.getName(),RecordHelper.mSampleLength);
					}
					// Both are reset whether the server reported success or failure. A failure
					// clears lastPicAddr again, so the same picture can be retried; the label
					// list must be rebuilt from the slots before the next upload.
					lastPicAddr = picAddr;
					lables = new ArrayList<String>();
					
					Log.d("upload", apiBack.getFlag() + ":" + apiBack.getMsg());
					// On success the server message contains a path after its first ":". For
					// example, "x:/p/1.jpg" yields the fixed photo host prefix followed by
					// "/p/1.jpg". With no colon, indexOf gives -1 and the whole message is
					// appended.
					if (apiBack.getFlag() == 0 && apiBack.getMsg() != null) {
						String img = apiBack.getMsg();
						imgUrl = "http://photos.example" + img.substring(img.indexOf(":") + 1);
					}
					// Sharing starts whether the upload succeeded or not; ShareImgThread itself
					// does nothing when imgUrl is null. When the user name is not known yet, it is
					// fetched first.
					if(BestGirlMain.user_name != null && !BestGirlMain.user_name.equals("")) {
						//加一个线程
						ShareImgThread thread = new ShareImgThread();
						thread.start();
					} else {
						Log.d(TAG,"get user name");
						GetUserNameThread thread = new GetUserNameThread();
						thread.start();
					}
					// The server result decides the message: flag 0 is success, any other value is
					// failure.
					if (apiBack.getFlag() == 0) {
						
						msg = Message.obtain(h, BestGirlUploadActivity.UPLOAD_FINISH);
						msg.sendToTarget();
					} else {
						msg = Message.obtain(h, BestGirlUploadActivity.UPLOAD_FAILED);
						msg.sendToTarget();
					}
				}
			} catch (ApiNetException e) {
				Message msg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				msg.sendToTarget();
				onUploadAborted();
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				Message msg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				msg.sendToTarget();
				onUploadAborted();
				Intent intent = new Intent(BestGirlUploadActivity.this, LoginActivity.class);
				BestGirlUploadActivity.this.startActivity(intent);
				e.printStackTrace();
			}
		}
    }

    /**
     * The Class FinishHandler.
     */
    class FinishHandler extends Handler {
    	
	    /* (non-Javadoc)
	     * @see android.os.Handler#handleMessage(android.os.Message)
	     */
	    @Override
	    public void handleMessage(Message msg) {
	      
	    	// Created as a field on the main thread, so all cases run there and may touch views.
	    	switch (msg.what) {
	      
	    	// Success: a toast and an analytics event "uppic" are sent, the dialog closes, and the
	    	// screen finishes.
	    	case BestGirlUploadActivity.UPLOAD_FINISH:
	    		
	    		Toast.makeText(BestGirlUploadActivity.this,
	    				R.string.bestgirl_upload_finish_tip, Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(BestGirlUploadActivity.this, "uppic");

				if (uploadProgressDialog != null
						&& uploadProgressDialog.isShowing()) {
					uploadProgressDialog.dismiss();
				}
				BestGirlUploadActivity.this.finish();

	    		break;
	      
			// Failure: lastPicAddr is cleared so the same picture can be submitted again, and a
			// shared toast reports the error.
			case BestGirlUploadActivity.UPLOAD_FAILED:
				lastPicAddr = "";

				if (uploadProgressDialog != null
						&& uploadProgressDialog.isShowing()) {
					uploadProgressDialog.dismiss();
				}
				if (toast == null) {
					toast = Toast.makeText(BestGirlUploadActivity.this,
							getString(R.string.upload_failed), Toast.LENGTH_SHORT);
				} else {
					toast.cancel();
					toast.setText(R.string.upload_failed);
				}
				toast.show();
				break;

			// The progress dialog was never shown on this path, because UPLOAD_START is sent only
			// when a session exists.
			case BestGirlUploadActivity.NOT_LOGIN:
				lastPicAddr = "";

				Intent i = new Intent(BestGirlUploadActivity.this,
						LoginActivity.class);
				BestGirlUploadActivity.this.startActivity(i);
				break;

			// The dialog is built once and reused for later uploads. Being cancelable, it can be
			// closed with back while the upload thread carries on.
			case BestGirlUploadActivity.UPLOAD_START:

				if (uploadProgressDialog == null) {
					uploadProgressDialog = new Dialog(BestGirlUploadActivity.this, R.style.bestgirl_dialog);
					View dView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
					TextView tv = (TextView)dView.findViewById(R.id.message);
					tv.setText(R.string.uploading);
					dView.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));
					uploadProgressDialog.setContentView(dView);
					uploadProgressDialog.setCancelable(true);
				}
				if (uploadProgressDialog != null
						&& !uploadProgressDialog.isShowing()) {
					uploadProgressDialog.show();
				}
				break;
			default: 
				break;
	    	}
	    }
    }

	/**
	 * The Class GetUserNameThread.
	 */
	class GetUserNameThread extends Thread {
    	
		@Override
		public void run() {
			try {
				// Fetches the user's details to learn the name and caches it in the static field,
				// so later uploads share without this step. On either error no sharing happens.
				UserDetail userDetail = ApiJsonParser.refreshRank(mBestGirlApp.getSessionId());
				BestGirlMain.user_name = userDetail.getUname();
				ShareImgThread thread = new ShareImgThread();
				thread.start();
			} catch (ApiNetException e) {
				Message msg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				msg.sendToTarget();
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				Message msg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				msg.sendToTarget();
				Intent intent = new Intent(BestGirlUploadActivity.this, LoginActivity.class);
				BestGirlUploadActivity.this.startActivity(intent);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the share text, including the user name when it is known, then starts one independent
	 * thread for each target whose no* flag is false. This happens only when imgUrl has been set.
	 * No result from these threads reaches the UI.
	 */
	class ShareImgThread extends Thread {
		
		public void run() {
			Log.d(TAG, "ShareImgThread");
			if (BestGirlMain.user_name != null && !BestGirlMain.user_name.equals("")) {
				shareTitle = "快来最美女孩为我（" + BestGirlMain.user_name + "）加油，下载地址：http://downloads.example/app.apk";
			} else {
				shareTitle = "快来最美女孩为我加油，下载地址：http://downloads.example/app.apk";
			}
			if (imgUrl!=null){
			//判断是否要求分享
			if(!noSinaWeibo){
				ShareToSinaThread t = new ShareToSinaThread();
				t.start();
			}
			if(!noTxWeibo){
				ShareToTXWeiboThread t = new ShareToTXWeiboThread();
				t.start();
			}
			if(!noBaidu){
				ShareToBaiduThread t = new ShareToBaiduThread();
				t.start();
			}
			if(!noRenRen){
				ShareToRenRenThread t = new ShareToRenRenThread();
				t.start();
			}
			if(!noQQzone){
				ShareToQQzoneThread t = new ShareToQQzoneThread();
				t.start();
			}
			}
		}
	}
	/**
	 * The Class ShareToSinaThread.
	 */
	class ShareToSinaThread extends Thread
	{	
		public void run()
		{
			// Posts the local picture file, not the server copy. The share text gets the current
			// time appended, so a title T posted at 14:05:09 reads "T 14:05:09".
			SinaUpload upload = new SinaUpload(BestGirlUploadActivity.this);
			SimpleDateFormat formate = new SimpleDateFormat("HH:mm:ss");
			String shareInfo = shareTitle + " " +formate.format(new Date(System.currentTimeMillis()));
			upload.uploadWeibo(picAddr, shareInfo);
		}
	}
	
	/**
	 * The Class ShareToTXWeiboThread.
	 */
	class ShareToTXWeiboThread extends Thread
	{
		public void run()
		{
			// Posts the share text and the local picture file to the Tencent weibo account.
			TXUpload txUpload = new TXUpload();
			txUpload.upload(BestGirlUploadActivity.this,shareTitle,picAddr);
		}
	}
	
	class ShareToRenRenThread extends Thread
	{
		public void run()
		{
			// Uploads the local picture file with the share text to the Renren account.
			RenRenUpload upload=new RenRenUpload(BestGirlUploadActivity.this);
			upload.upload(picAddr,shareTitle);
		}
	}
	/**
	 * The Class ShareToBaiduThread.
	 */
	class ShareToBaiduThread extends Thread
	{
		public void run()
		{
			// The token is read again here rather than taken from the flag, which only reflects
			// the state at the last onResume.
			String mbOauth = PreferenceManager.getDefaultSharedPreferences(BestGirlUploadActivity.this).getString("BAIDU_TOKEN", null);
			BaiduPCSClient api=new BaiduPCSClient();
			api.setAccessToken(mbOauth);
			// The name is kept with its leading slash: "/sdcard/x/p.jpg" gives "/p.jpg", which is
			// stored as mbRootPath + "/p.jpg" in the cloud.
			String fileName = picAddr.substring(picAddr.lastIndexOf("/"));
			api.uploadFile(picAddr, mbRootPath+fileName, new BaiduPCSStatusListener() {

				@Override
				public long progressInterval() {
					// Asks for progress callbacks every 1000 ms; the callback below ignores them.
					return 1000;
				}
				@Override
				public void onProgress(long bytes, long total) {
				}
			});
			
		}
	}
	
	class ShareToQQzoneThread extends Thread
	{
		public void run()
		{
			// Shares to QQ Zone as a form-encoded POST. Unlike the other targets, it sends the
			// server image URL in imgUrl rather than the local file.
			HttpURLConnection conn = null;
			DataOutputStream out = null;
			BufferedReader reader = null;
			try{
				URL postUrl = new URL("https://graph.qq.com/share/add_share");
				conn = (HttpURLConnection) postUrl.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true); // 此处加上这个，变成了POST传送方式
				conn.setRequestMethod("POST");

				StringBuffer params = new StringBuffer();
				
				SharedPreferences pre = getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, Activity.MODE_PRIVATE);
				// Token and open id are read from preferences on each share, with "" when missing,
				// and copied into the shared static fields before use.
				AllWeiboInfo.TENCENT_QQZONE_TOKEN = pre.getString(AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY,"");
				AllWeiboInfo.TENCENT_QQZONE_OPEN_ID = pre.getString(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY,"");
				
				// Every name and value is URL-encoded as UTF-8, so the body is plain ASCII and the
				// default charset used by getBytes below does not change it.
				params.append(URLEncoder.encode("access_token","utf-8")+"="+URLEncoder.encode(AllWeiboInfo.TENCENT_QQZONE_TOKEN,"utf-8"));
				params.append("&"+URLEncoder.encode("oauth_consumer_key","utf-8")+"="+URLEncoder.encode(AllWeiboInfo.TENCENT_APPID,"utf-8"));
				params.append("&"+URLEncoder.encode("openid","utf-8")+"="+URLEncoder.encode(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID,"utf-8"));
				String title = "亲，快来“最美女孩”为我加油吧！下载链接>>>http://downloads.example/app.apk";
				params.append("&"+URLEncoder.encode("title","utf-8")+"="+URLEncoder.encode(title,"utf-8"));
				params.append("&"+URLEncoder.encode("url","utf-8")+"="+URLEncoder.encode("http://downloads.example/app.apk","utf-8"));
				params.append("&"+URLEncoder.encode("images","utf-8")+"="+URLEncoder.encode(imgUrl,"utf-8"));
				params.append("&"+URLEncoder.encode("site","utf-8")+"="+URLEncoder.encode("美美相机","utf-8"));
				params.append("&"+URLEncoder.encode("fromurl","utf-8")+"="+URLEncoder.encode("http://downloads.example/app.apk","utf-8"));
		        out = new DataOutputStream(conn.getOutputStream());
		        out.write(params.toString().getBytes());  
		        //获取响应
		        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        String line;
		        StringBuffer res=new StringBuffer();
		        while ((line = reader.readLine()) != null)
		        {
		            res.append(line);
		        }
		        Log.d(TAG,res.toString());
			}catch (MalformedURLException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}finally {
				// The reader, the stream and the connection are each closed even when the request
				// failed partway.
				if (reader != null) {
					try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
				}
				if (out != null) {
					try { out.close(); } catch (IOException e) { e.printStackTrace(); }
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
