/*
 * Shows a swipeable pager of pictures handed over by startSelf. Each page has a header (picture,
 * likes, play count, voice clip, labels) above a pull-to-load list of text and voice comments.
 * onCreate copies the handed list into mItemList, and the pager makes one DetailPage per index,
 * which registers its comment adapter in mCurAdapterMap. Worker threads report back through
 * mHandler for page updates, through h for comment uploads, and through the application's
 * exception handler for net and session errors. Every page shares one MediaPlayer, one lock, two
 * sets of playback flags, the comment cursor lineId and the end marker cFinish.
 */
package com.privaria.beauty.zuimei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AlwaysMarqueeTextView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.ItemsCate;
import com.privaria.beauty.zuimei.api.entity.LikesAndWavtimes;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.api.entity.UserComment;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.bitmap.util.ImageCache;
import com.privaria.beauty.zuimei.bitmap.util.ImageFetcher;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;
import com.privaria.beauty.zuimei.bitmap.util.ImageWorker;
import com.privaria.beauty.zuimei.bitmap.util.Utils;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BestGirlDetails extends FragmentActivity implements OnClickListener 
{
	private Context mContext;
	/**
	 * Made on a long press of the record button and never shown. A non-null value tells the
	 * ACTION_UP handler that a recording was started, and that handler dismisses it and sets it
	 * back to null.
	 */
	private Dialog dialog;
	/**
	 * Receives the upload thread's NOT_LOGIN, UPLOAD_START, UPLOAD_FINISH and UPLOAD_FAILED codes.
	 * Those reuse values of mHandler's codes, and they never clash because they go to this
	 * separate handler.
	 */
	FinishHandler h=new FinishHandler();
	private LinearLayout layoutVoice;
	/**
	 * The one player for header clips and comment clips alike, so starting any clip replaces the
	 * last one. A page change stops and releases it, onPause does so only while it is playing, and
	 * onDestroy releases whatever is left.
	 */
	MediaPlayer mPlayer = null;
	/**
	 * The playback threads started by clip clicks hold this lock for their whole run, so two such
	 * threads never drive mPlayer or the shared flags at the same time.
	 */
	private final Object mPlayLock = new Object();
	/**
	 * The activity's own copy of the handed list. The pager adapter holds this same object, so an
	 * entry removed here disappears from the adapter's count after notifyDataSetChanged.
	 */
	private List<PicsAndIds> mItemList;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private static final String TAG  = "BestGirlDetails"; 
	private ImageResizer mImageWorker_Detail;
	private ImageResizer mImageWorker_Icon;
	/**
	 * Own the disk and memory caches behind the two image workers; onDestroy releases them after
	 * the pages are gone.
	 */
	private ImageWorkerManager mImageWorkerMan_Detail;
	private ImageWorkerManager mImageWorkerMan_Icon;
	private BestGirlApp mBestGirlApp;		
	private TextView mTitleText;
	private View mNavView1;
	private View mNavView2;
	/**
	 * Preference keys that record whether the first and second guide overlays have been dismissed.
	 * Both read as true until a tap on the overlay stores false.
	 */
	private static final String PRE_NAV1 = "PRE_NAV1";
	public  static final String PRE_NAV2 = "PRE_NAV2";
	/**
	 * Header clip state. isPause is true while a header clip is paused, and isStart is true when
	 * no header clip is running, so the next click starts or resumes rather than pauses.
	 */
	private boolean isPause=false;
	/**
	 * Comment clip state, kept like isPause and isStart but for clips in the comment list. A page
	 * change clears both pause flags.
	 */
	private boolean isPause1=false;
	/**
	 * isWaving marks a header clip started and not yet finished or failed, and isWaving1 does the
	 * same for a comment clip. A click on the other kind of clip stops the player while one of
	 * these is set and its start flag is false.
	 */
	private boolean isWaving = false;
	private boolean isWaving1 = false;
	private boolean isStart;
	private boolean isStart1;
	private boolean isPrepared;
	/**
	 * True from RECORD_LOADING until the clip is prepared, completes, or the page changes. Clip
	 * clicks return at once while it is set, so a slow network load is not started twice.
	 */
	private boolean mIsLoading = false;
	/**
	 * The play icon of the clip in progress. Its tag is 1 while that clip is loading, running or
	 * paused, and RECORD_FINISH or RECORD_ERROR clears both the tag and this reference.
	 */
	private ImageView lastWaveView = null;
	private static final String SP_NAME = "DETAIL_NAV";
	/**
	 * Hand-off slots filled by startSelf and read by copyData. Being static they outlive any one
	 * instance, and a non-null list makes startSelf ignore further calls.
	 */
	private static int  s_beginPos;
	private static List<PicsAndIds> s_itemList;
	/**
	 * Screen width in pixels, written by initRes. Being public and static, it holds the width
	 * measured by the instance created last.
	 */
	public static int screenWidth;
	/**
	 * What codes for mHandler. Each case in its switch casts msg.obj to one type, so a new sender
	 * must attach exactly the object that case expects.
	 */
	private static final int MSG_LIKEIMG = 1;	//likes collection Msg
	private static final int MSG_LIKESTATUS = 2;
	private static final int MSG_COMMENT = 3;
	private static final int MSG_NETERROR = 4;
	private static final int RECORD_LOADING = 5;
	private static final int RECORD_PREPARED = 6;
	private static final int RECORD_FINISH = 7;
	private static final int RECORD_PAUSE = 8;
	private static final int RECORD_ERROR = 12;
	private static final int FLAG_COMMENT = 9;
	private static final int FLAG_COMMENT_MORE = 10;
	private static final int FLAG_RUNWAV = 11;
	private static final int MSG_PROGRESSBAR = 13;
	private static final int UPDATE_PIC_INFO = 14;
	private static final int RESULT_ERROR = 15;
	/**
	 * What codes for FinishHandler h, sent only by UploadThread.
	 */
	private static final int NOT_LOGIN = 2;
	private static final int UPLOAD_FINISH = 1;
	private static final int UPLOAD_FAILED = 3;
	private static final int UPLOAD_START = 4;
	/**
	 * The icon last switched to the loading animation. RECORD_LOADING puts the previous one back
	 * to the play image before taking the new one, so only one icon shows loading at a time.
	 */
	private ImageView iv;					//the recording image 
	private AnimationDrawable rLoad;
	private AnimationDrawable rRun;
	private Button sk2PressBtn;
	private Button sk2TextBtn;
	ImageView mWavBegin;
	public static String userName = "";
	/**
	 * Saved playback position in milliseconds of a paused clip, restored with seekTo on resume.
	 * Inside header clip code the page fragment's own field of the same name is used instead, and
	 * currentDuration1 belongs to comment clips.
	 */
	private int currentDuration;
	private int currentDuration1;
	/**
	 * Height of the scroll view less 12 pixels, measured once at the first window focus. 0 means
	 * not measured yet, and setImageViewHeight does nothing until it is set.
	 */
	private int mScrollViewHeight;
	private int mBeginPos;
	/**
	 * Set when a comment pull returns no entries, after which pulls return without a request. It
	 * is reset whenever a page view is created.
	 */
	private boolean cFinish;
	/**
	 * Id of the last comment received, passed to getComments as the paging cursor, where 0 starts
	 * from the beginning. A page change sets it back to 0, and a finished upload moves it to the
	 * last reloaded comment.
	 */
	private int lineId;
	private RecordHelper mRecorder;
	/**
	 * True while the text box replaces the hold-to-record button; sk2TextBtn toggles it.
	 */
	private boolean upTypeText;
	private LinearLayout upcommentText;
	private Button upcommentSend;
	private EditText upcommentEdittext;
	private Dialog uploadProgressDialog;
	private Dialog deleteProgressDialog;
	private Dialog followProgressDialog;
	private Dialog alertDialog;
	private boolean goRefresh;
	private boolean goDown;
	/**
	 * The list view and adapter of the page view created most recently. fullScreen detaches its
	 * adapter, and the back key and onStart attach it again.
	 */
	private RefreshObj toClearObj = null;
	/**
	 * Set before opening another screen (sharing, a user page, login). onStart then reattaches the
	 * comment adapter and clears the flag, and onDestroy leaves mItemList alone while it is set.
	 */
	private boolean isToUser = false;
	private ImageView recycleMainImg = null;
	/**
	 * Index of the page the pager last made primary, or -1 before the first.
	 * ImagePagerAdapter.release frees the pages around it.
	 */
	private int curPosition;
	private BestgirlThreadPool pool = new BestgirlThreadPool();
	private PopupWindow mPopWindow = null;
	private FrameLayout mFullscreenLayout ;
	/**
	 * Comment adapter of each page view, keyed by page index. Creating a page view puts its entry,
	 * destroyItem removes it, and a page change empties the neighbours' lists.
	 */
	private HashMap<Integer,BestGirlDetailListViewAdapter> mCurAdapterMap = new HashMap<Integer,BestGirlDetailListViewAdapter>();
	/**
	 * Index of the page shown, set by copyData and onPageSelected. The follow, gift, message,
	 * popup and delete actions read it when they run.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Reply state. While mIsMultiComment is true, UploadThread addresses the comment to
	 * mMultiCommentTargetId instead of the picture's uploader, and the tip layout shows whose
	 * comment is answered.
	 */
	private RelativeLayout mMultiCommentLayout = null;
	private boolean mIsMultiComment = false;
	private int mMultiCommentTargetId = 0;
	private BestgirlExceptionHandler mExceptionHandler = null;
	/**
	 * Position of the comment whose clip was clicked last, or -1 before any. Clicking another
	 * position clears the saved start state of comment clips.
	 */
	private int curRecordPos;
	private Button mFocusBtn = null;					//关注按钮
	private Button mGiftBtn = null;						//送礼按钮
	private Button mMessageBtn = null; 					//私信按钮
	/**
	 * True between fullScreen(true) and fullScreen(false). While it is set, the back key leaves
	 * full screen before anything else except the guide overlays.
	 */
	private boolean mIsFullScreenMode;
	private TouchImageView imgView = null;
	/**
	 * Set by the recommend dialog's radio group to 1 through 5, or to 0 on cancel or an unknown
	 * button. Being static, the last choice stays for the next dialog when OK is pressed without a
	 * new pick.
	 */
	private static int recommend_position = 1;       //导航推荐位标记位，默认为最新,静态变量

	
	/**
	 * 关注按钮点击事件。
	 */
	private OnClickListener focusClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Two chained tasks. The first asks for the profile of the shown picture's uploader,
			// and the second sends the follow request, but only when the follow status is not 1.
			// The dialog put up by dialogFollow is closed on a null profile, on status 1, or when
			// the follow reply flag is 0.
			new AsyncTask<Void, Void, UserDetail>(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialogFollow();
				}

				@Override
				protected UserDetail doInBackground(Void... arg0) {
					UserDetail userDetail = null;
					try {
						// The uploader id is read through mCurrentPosition when this background
						// step runs. A net or session error is handed to the exception handler,
						// and the task then yields null.
						userDetail = ApiJsonParser.seeUserSimple(mBestGirlApp.getSessionId(), mItemList.get(mCurrentPosition).getImgDetail().getUid());
					}catch(ApiNetException e2){
						e2.printStackTrace();
						BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
						BestGirlApp.eMsg.sendToTarget();
					}catch (ApiSessionOutException e) {
						e.printStackTrace();
						BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
						BestGirlApp.eMsg.sendToTarget();
					}
					return userDetail;
				}
				
				@Override
				protected void onPostExecute(UserDetail result) {
					// A null profile means the error was already reported, so only the dialog is
					// closed here.
					if(result == null)
						followProgressDialog.dismiss();
					if(result != null){
						Log.e("userDetail.getFollowStatus", "" + result.getFollowStatus());
						Log.e("userDetail.getUname", "" + result.getUname());
						
						// Status 1 is taken as already following, so no follow request is sent.
						if(result.getFollowStatus() == 1){
							//已关注标志，关闭Dialog，并提示已关注成功
							followProgressDialog.dismiss();
							Toast.makeText(mContext, getString(R.string.bestgirl_you_have_followed), Toast.LENGTH_SHORT).show();
						}else{
							new AsyncTask<Integer, Integer, ApiBack>(){

								@Override
								protected ApiBack doInBackground(
										Integer... params) {
									ApiBack back = null;
									try{
										back = ApiJsonParser.follow(mBestGirlApp.getSessionId(), mItemList.get(mCurrentPosition).getImgDetail().getUid() , 1);
									}catch(ApiNetException e2){
										e2.printStackTrace();
										BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
										BestGirlApp.eMsg.sendToTarget();
									}catch (ApiSessionOutException e) {
										e.printStackTrace();
										BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
										BestGirlApp.eMsg.sendToTarget();
										startActivity(new Intent(BestGirlDetails.this,LoginActivity.class));
									}
									return back;
								}
								
								@Override
								protected void onPostExecute(ApiBack back) {
									// A null reply follows an exception that was already reported.
									// Flag 0 is the success case, which closes the dialog and
									// shows a toast.
									if(back != null){
										MobclickAgent.onEvent(mContext, "followperson");
										Log.e("result.getFlag()", "" + back.getFlag());
										Log.e("result", "" + back.toString());
										if(back.getFlag() == 0){
											followProgressDialog.dismiss();
											Toast.makeText(mContext, getString(R.string.bestgirl_follow_successed), Toast.LENGTH_SHORT).show();
										}
									}
								}
								
							}.execute();
							
						}
						
					}
				}
				
			}.execute();
			
		}
	};
	
	/**
	 * 送礼按钮点击事件。
	 */
	private OnClickListener giftClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the gift screen for the uploader of the picture shown, passed under "userId".
			Intent send_gift_Intent = new Intent(mContext,GiftSendActivity.class);
         	send_gift_Intent.putExtra("userId", mItemList.get(mCurrentPosition).getImgDetail().getUid());
         	startActivity(send_gift_Intent);
		}
	};
	
	/**
	 * 私信按钮点击事件。
	 */
	private OnClickListener messageClick = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			ImageDetail imageDetail = mItemList.get(mCurrentPosition).getImgDetail();
			int userID = imageDetail.getUid();
			String userIconUrl = imageDetail.getUimg();
			String userName = imageDetail.getUname();
			// The message screen needs the uploader's id, icon and name. If the id is 0 or either
			// string is null, a toast reports that the data could not be loaded instead.
			if (userID != 0 && userIconUrl != null && userName != null) {
				Intent priMessage_Intent = new Intent(mContext,
						BestGirlPersonalMsg.class);
				priMessage_Intent.putExtra("uid", imageDetail.getUid());
				priMessage_Intent.putExtra("senderIcon",
						imageDetail.getUimg());
				priMessage_Intent.putExtra("senderName",
						imageDetail.getUname());
				priMessage_Intent.putExtra("sex", imageDetail.getSex());
				priMessage_Intent.putExtra("birthday",
						imageDetail.getBirthday());
				startActivity(priMessage_Intent);
			} else
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.bestgirl_get_data_fail),
						Toast.LENGTH_LONG).show();
		}
	};
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.bestgirl_details); 
        mContext = this;
        mBestGirlApp = (BestGirlApp) this.getApplication();  		
        mExceptionHandler = mBestGirlApp.getmExceptionHandler();
        // copyData must come before initRes. The pager adapter is built on mItemList and opened at
        // mBeginPos, and the owner check below reads mCurrentPosition, which copyData sets to the
        // start index. A re-created page takes its list and picture back from its saved state: the
        // first copyData emptied the hand-off slot.
        if (savedInstanceState != null) {
        	s_itemList = (List<PicsAndIds>) savedInstanceState.getSerializable("itemList");
        	s_beginPos = savedInstanceState.getInt("position");
        }
        copyData(); 
        initRes();   
        // -1 marks that the pager has not yet reported a primary page and that no comment clip has
        // been clicked.
        curPosition = -1;
        curRecordPos = -1;
        mBestGirlApp.setBestgirlDetails(this);
        
        //添加点击事件监听
        mFocusBtn = (Button) this.findViewById(R.id.bestgirl_detail_focus);
        // The follow, gift and message listeners read mCurrentPosition when tapped, so one set of
        // listeners serves every page.
        mFocusBtn.setOnClickListener(focusClick);
        mGiftBtn = (Button) this.findViewById(R.id.bestgirl_detail_gift);
        mGiftBtn.setOnClickListener(giftClick);
        mMessageBtn = (Button) this.findViewById(R.id.bestgirl_detail_message);
        mMessageBtn.setOnClickListener(messageClick);
        
        // The follow, gift and message buttons are hidden when the signed-in user owns the opening
        // picture. A page change decides it again for the picture shown.
        if(BestGirlApp.getInstance().getBestgirlUser().getUid() == mItemList.get(mCurrentPosition).getImgDetail().getUid()){
				mFocusBtn.setVisibility(View.INVISIBLE);
				mGiftBtn.setVisibility(View.INVISIBLE);
				mMessageBtn.setVisibility(View.INVISIBLE);
		}
  }
    
    /**
     * Called by mHandler after a like upload. It reads the id of the pager's current picture on
     * the UI thread, then a new thread fetches the like status and counts and posts
     * MSG_LIKESTATUS. message, the page's BindView, is passed through as obj, so the reply writes
     * into the views of the page that sent it.
     */
    public void updateLikePic(final Object message){
    	/* 如果当前item数据为空,点赞无效,退出,防止空指针异常 */
    	if(mItemList == null ||mItemList.get(mPager.getCurrentItem())==null)
    		return;
    	
		final int picId = mItemList.get(mPager.getCurrentItem()).getId();
		new Thread() {
				 
			public void run() {
				boolean like = false;
				like=ApiJsonParser.likeStatus(mBestGirlApp.getSessionId(),picId);
				// These zero counts remain when likesAndWav throws, so a failed fetch shows 0
				// likes and 0 plays.
				LikesAndWavtimes law = new LikesAndWavtimes(0,0,0);
				try{
					law=ApiJsonParser.likesAndWav(picId);	
				}
				catch(ApiNetException e2){
					e2.printStackTrace();
				}
				Message msg=Message.obtain(mHandler,MSG_LIKESTATUS,message);
				Bundle bundle = new Bundle();
				// like travels as 1 or 0, and MSG_LIKESTATUS maps it to the liked or not-liked
				// icon.
				bundle.putInt("like", like == true?1:0);
				bundle.putInt("likes", law.getLikes());
				bundle.putInt("wavtimes", law.getWavtimes());
				bundle.putInt("comments", law.getCommentCount());
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}.start();
    }
    
    /**
     * 复制原数据(s_itemList -> mItemList)
     */
    private void copyData(){
    	// Must run only after startSelf, or onCreate from the saved state, has filled s_itemList,
    	// since size() is called on it. The entries go into a new list, so deleting pictures here
    	// never shrinks the caller's list.
    	// Clearing s_itemList at the end re-arms startSelf for the next launch. s_beginPos is left
    	// alone, and initRes still reads it.
    	Log.i(TAG,"copyData s_itemList.size()" + s_itemList.size());
    	mItemList = new ArrayList<PicsAndIds>();
    	for(int i =0;i<s_itemList.size();i++){
    		mItemList.add(s_itemList.get(i));
    	}
    	mBeginPos = s_beginPos;
    	mCurrentPosition = mBeginPos;
    	s_itemList = null;
    }
       
    /**
     * Keeps only the list and the picture shown. The pages are made with this activity, so the
     * fragment manager could not make them again; onCreate builds the pager anew instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The Bundle needs a Serializable, so the entries go into a new ArrayList under
    	// "itemList", with the shown index under "position". onCreate reads both keys back.
    	outState.putSerializable("itemList", new ArrayList<PicsAndIds>(mItemList));
    	outState.putInt("position", mCurrentPosition);
    }
       
    /**
     * Parks the list and start index in the static slots and starts the activity, but only while
     * s_itemList is null. Example: if two calls arrive before the first launch reaches copyData,
     * only one screen opens and the second call changes nothing. Once copyData empties the slot,
     * calls work again.
     */
    public static void startSelf(Context context, List<PicsAndIds> list,int pos,int type) 
    {
    	
    	Log.i(TAG,"startSelf s_itemList " + s_itemList);
    	if(s_itemList == null){
    		s_beginPos = pos;
    		s_itemList = list;
            Intent intent = new Intent(context, BestGirlDetails.class);
            context.startActivity(intent);
    	}
    }
    
    /**
     * Wires the screen in a fixed order. The image workers come first, then the pager adapter and
     * start index, then the buttons, the guide overlay and the comment input, and the page
     * listener last.
     */
    private void initRes() {
    	
		layoutVoice=(LinearLayout) findViewById(R.id.layoutVoice);
    	mPager = (ViewPager) findViewById(R.id.pager);
    	mPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
    	Log.d(TAG, "mPager:" + mPager);
    	
    	DisplayMetrics dm = new DisplayMetrics();
    	// Screen size in pixels from the default display; only the width is used below.
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int  screenHeight = dm.heightPixels;
    	screenWidth = dm.widthPixels;
    	int widthMinusHeight = screenWidth - screenHeight;
    	if (widthMinusHeight > 0) {
    		widthMinusHeight -= 0;
    	}
    	
    	// The detail worker decodes to the screen width and to a height from getRealPixel_W(500);
    	// the icon worker decodes to 100 by 100. ImageWorkerManager falls back to 480 by 640 if
    	// either size is not positive.
    	mImageWorkerMan_Detail = new ImageWorkerManager(mContext, screenWidth , BestGirlUtilities.getRealPixel_W(mContext, 500));
    	mImageWorker_Detail = mImageWorkerMan_Detail.getImageWorker();
    	mImageWorkerMan_Icon = new ImageWorkerManager(mContext, 100, 100);
    	mImageWorker_Icon = mImageWorkerMan_Icon.getImageWorker();
    	
    	// The adapter gets the same mItemList object, so its count follows removals made by
    	// DeletePicTask.
    	mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mItemList );
    	mPager.setAdapter(mAdapter);
    	// The page listener is attached only at the end of initRes, so this first placement does
    	// not run onPageSelected. The owner check in onCreate and the title set below cover the
    	// opening page instead.
    	mPager.setCurrentItem(mBeginPos);
    	
    	findViewById(R.id.backButton).setOnClickListener(this);
    	findViewById(R.id.shareTextView).setOnClickListener(this);
    	mTitleText = (TextView) findViewById(R.id.titleText);

    	// The first guide overlay shows until it is tapped once; its click handler stores false
    	// under PRE_NAV1.
    	boolean nav1 = getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).getBoolean(PRE_NAV1, true);
    	if (nav1) {
    		Log.d(TAG,"nav1");
    		mNavView1 = findViewById(R.id.layoutNav1);
    		mNavView1.setVisibility(View.VISIBLE);
    		mNavView1.setOnClickListener(this);
    	}
    	
    	upTypeText=false;
    	// Records new voice comments and plays header clips. Comment adapters play comment clips
    	// through their own RecordHelper.
    	mRecorder = new RecordHelper();
    	sk2PressBtn=(Button)findViewById(R.id.sk2_press_btn);
    	// One listener class serves three events here: a long press starts recording, ACTION_UP
    	// stops recording and uploads, and plain clicks toggle text input or send text.
    	sk2PressBtn.setOnLongClickListener(new Sk2ClickListener());
    	sk2PressBtn.setOnTouchListener(new Sk2ClickListener());
    	sk2TextBtn=(Button) findViewById(R.id.sk2_text_btn);
    	sk2TextBtn.setOnClickListener(new Sk2ClickListener());
    	upcommentText=(LinearLayout) findViewById(R.id.upcomment_text);
    	upcommentSend=(Button)findViewById(R.id.upcomment_send);
    	upcommentSend.setOnClickListener(new Sk2ClickListener());
    	upcommentEdittext=(EditText) findViewById(R.id.upcomment_edittext);

    	mTitleText.setText(mItemList.get(s_beginPos).getImgDetail().getPtitle());    	   	
    	
    	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

    	    @Override
    	    public void onPageSelected(int arg0) {

    	        // Leaving a page clears the loading state, puts the old clip's icon back, and
    	        // stops and drops the player. It then updates the title, position, pause flags,
    	        // popup, button visibility and comment cursor for the new page. The follow
    	        // listener is also set again here.
    	        mFocusBtn.setOnClickListener(focusClick);
    	        mIsLoading = false;
        		// RECORD_FINISH on the old icon untags it and clears lastWaveView, so the next
        		// clip click starts fresh.
        		if (lastWaveView != null) {
        			mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH, lastWaveView));
        		}

            	// stop throws IllegalStateException in some player states, such as idle, so it is
            	// caught; release below works in any state.
            	if (mPlayer != null ) {
					try {
						mPlayer.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
            	
            	if (mPlayer != null) {
    				mPlayer.release();
    				mPlayer = null;
    			}
        		
        		if (mTitleText != null && mItemList != null) {
        			mTitleText.setText(mItemList.get(arg0).getImgDetail().getPtitle());
        		}
        		
        		mCurrentPosition = arg0;
        		isPause = false;
        		isPause1 = false;
        		// The popup decided report and delete visibility for the old picture, so it is
        		// dropped and built again on the next share tap.
        		if (mPopWindow != null) {
        			if (mPopWindow.isShowing()) {
        				mPopWindow.dismiss();
        			}
        			mPopWindow = null;
        		}
        		// Same owner test as in onCreate: the three buttons become INVISIBLE on the user's
        		// own picture and VISIBLE on anyone else's.
        		int ownVisibility = BestGirlApp.getInstance().getBestgirlUser().getUid() == mItemList.get(arg0).getImgDetail().getUid() ? View.INVISIBLE : View.VISIBLE;
        		mFocusBtn.setVisibility(ownVisibility);
        		mGiftBtn.setVisibility(ownVisibility);
        		mMessageBtn.setVisibility(ownVisibility);
        		// Comment paging starts again from the beginning for the new page.
        		lineId = 0;
        		// The neighbour pages lose their loaded comments, so a later pull on them starts
        		// from an empty list with lineId 0. Example: moving to page 3 empties the lists of
        		// pages 2 and 4. A missing key such as -1 returns null and is skipped.
        		if (mCurAdapterMap != null) {
    				if (mCurAdapterMap.get(arg0-1) != null) {
    					mCurAdapterMap.get(arg0-1).clearList();
    					mCurAdapterMap.get(arg0-1).notifyDataSetChanged();	
    				}
    				if (mCurAdapterMap.get(arg0+1) != null) {
    					mCurAdapterMap.get(arg0+1).clearList();
    					mCurAdapterMap.get(arg0+1).notifyDataSetChanged();	
    				}
				}
    	    }

    	    @Override
    	    public void onPageScrolled(int arg0, float arg1, int arg2) {

    	    }

    	    @Override
    	    public void onPageScrollStateChanged(int arg0) {

    	    }

    	});
	}

    protected void onResume() {
    	super.onResume();
    	
    	//友盟API，得到当前页面停留访问时间
    	MobclickAgent.onResume(mContext);
    	
    	Log.e(TAG, "onResume");
    }
    
    /**
     * Reattaches the comment adapter that fullScreen detached, but only when returning from a
     * screen opened with isToUser set. The flag is cleared, so later starts skip this.
     */
    protected void onStart() {
    	super.onStart();
    	Log.e(TAG, "onStart");
    	if (isToUser) {
    		isToUser = false;
			if (toClearObj != null && toClearObj.getPullListView() != null) {
				toClearObj.getPullListView().getRefreshableView().setAdapter(toClearObj.getAdapter());
			}
		}
    }
    
    /**
     * 将图片展示到全屏
     * @param b true为全屏，false为非全屏
     */
    public void fullScreen(boolean b, Bitmap bitmap) {
    	// Both directions first detach the comment adapter of toClearObj, so its list is not drawn
    	// behind the full-screen picture.
    	mIsFullScreenMode = b;
    	if (toClearObj != null && toClearObj.getPullListView() != null) {
    		toClearObj.getPullListView().getRefreshableView().setAdapter(null);
    	}
    	mFullscreenLayout = (FrameLayout) findViewById(R.id.fullscreenLayout);
    	WindowManager.LayoutParams attrs = getWindow().getAttributes();
    	if(b) {
    		// The second guide overlay shows on the first full-screen view until it is tapped; its
    		// click stores false under PRE_NAV2.
    		boolean nav2 = getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).getBoolean(PRE_NAV2, true);
        	if (nav2) {
        		mNavView2 = findViewById(R.id.layoutNav2);
        		mNavView2.setVisibility(View.VISIBLE);
        		mNavView2.setOnClickListener(this);
        	}
        	attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
    	    getWindow().setAttributes(attrs);  
            
            // 获取包含标题的顶部区域的高度  
            Rect frame = new Rect();
            // frame.top is the top of the visible window area. It is added to the layout height so
            // the zoomable view also covers the strip the status bar gave up.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
            int statusBarHeight = frame.top;  
            int viewW = mFullscreenLayout.getWidth() ;
            int viewH = mFullscreenLayout.getHeight()  + statusBarHeight;
            imgView = new TouchImageView(this,viewW,viewH);
            imgView.setImageBitmap(bitmap);
            // Old children are removed, so only one zoomable view holds a bitmap at a time.
            mFullscreenLayout.removeAllViews();
            mFullscreenLayout.addView(imgView);
    		mFullscreenLayout.setVisibility(View.VISIBLE);
    		mFullscreenLayout.requestLayout();
    		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_slow);
    		mFullscreenLayout.setAnimation(animation);
    		mFullscreenLayout.startLayoutAnimation();
    	}else {
    		if (mNavView2 != null) {
    			mNavView2 = null;	
    		}
    		mFullscreenLayout.removeAllViews();
    		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
    		mFullscreenLayout.setVisibility(View.INVISIBLE);
    	}
    }

    public void onWindowFocusChanged(boolean hasFocus) {   //首次获得焦点时记录滚动区域高度
    	super.onWindowFocusChanged(hasFocus);
    	// Measures only once, at the first focus gain after the scroll view has been laid out. 12
    	// pixels are taken off its height, and the picture on the first page is sized to match;
    	// later pages size themselves in onViewCreated.
    	if (hasFocus && mScrollViewHeight == 0) {
    		View v = findViewById(R.id.scrollView);
    		if(v!=null){
    			int scrollY = v.getScrollY();
    			mScrollViewHeight =v.getHeight()-12;
    			Log.e("hjtest_windowfocus", Integer.toString(v.getHeight()));
    	    	//设置第一个item的高度
    	    	setImageViewHeight(v);
    		}
    	}
    }
    
    /**
     * Gives the main picture the measured height, so one picture fills the visible scroll area.
     * Before the first focus it does nothing, which is why onWindowFocusChanged calls it once
     * more.
     */
    private void setImageViewHeight(View parentView) {
		if (mScrollViewHeight != 0) {
			ImageView maiImage = (ImageView) parentView.findViewById(R.id.imageView);
	    	ViewGroup.LayoutParams params = maiImage.getLayoutParams();
	    	params.height = (mScrollViewHeight);
	    	maiImage.setLayoutParams(params);
		}
    }
        
    /**
     * Back unwinds one layer per press in this order: second guide, first guide, full screen,
     * popup. Each of these returns true to consume the key, and only with none of them showing
     * does it finish the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (mNavView2 != null) {
    			mNavView2.setVisibility(View.GONE);
    			recycle((ViewGroup)mNavView2);
    			mNavView2 =null;
    			return true;
    		}else if (mNavView1 != null) {
    			mNavView1.setVisibility(View.GONE);
    			recycle((ViewGroup)mNavView1);
    			mNavView1 =null;
    			return true;
    		}else if (mIsFullScreenMode) {
    			fullScreen(false, null);
    			// fullScreen(false) detaches the adapter as well, so it is attached again here
    			// after the layout is hidden.
    			if (toClearObj.pullListView != null && toClearObj.getAdapter() != null) {
        			toClearObj.getPullListView().getRefreshableView().setAdapter(toClearObj.getAdapter());
    			}
    			if (mFullscreenLayout != null) {
        			mFullscreenLayout = null;	
				}
    			return true;
    		}else if (mPopWindow != null && mPopWindow.isShowing()){
    			mPopWindow.dismiss();
    			return true;
    		}else if (mNavView2 ==null && mNavView1 == null && !mIsFullScreenMode) {
				finish();
			}

		}
    	return super.onKeyDown(keyCode, event);
    }
     
	/**
	 * Handles the back button, the share button that toggles the action popup, and taps on the two
	 * guide overlays.
	 */
	public void onClick(View v) {
		Log.i(TAG, "onClick");
		switch (v.getId()) {
	    case R.id.backButton :
	    	finish();
	    	break;
	    case R.id.shareTextView:
	    	// The popup is built once and cached until onStop or a page change drops it. Report and delete
	    	// visibility is decided for the picture shown at build time. Their actions read
	    	// mCurrentPosition when tapped.
	    	if (mPopWindow == null) {
		    	LinearLayout mPopLayout = (LinearLayout) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bestgirl_details_pop_layout, null);
		        mPopWindow = new PopupWindow(mPopLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		        LinearLayout share = (LinearLayout) mPopLayout.findViewById(R.id.bestgirl_detail_share);
		        share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						shareImg();
					}
				});
		        LinearLayout download = (LinearLayout) mPopLayout.findViewById(R.id.bestgirl_detail_download);
		        download.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The download reads the current picture's URL when tapped, not when the
						// popup was built.
						DownloadBigPicTask task = new DownloadBigPicTask(mContext, mItemList.get(mCurrentPosition).getImgUrl());
						task.execute();
					}
				});
		        LinearLayout alert = (LinearLayout) mPopLayout.findViewById(R.id.bestgirl_detail_alert);
		        /* 管理员和图片作者本人不显示举报 */
		        if(BestGirlApp.mIsAdmin || mBestGirlApp.getBestgirlUser().getUid() == mItemList.get(mCurrentPosition).getImgDetail().getUid()){
		        	alert.setVisibility(View.GONE);
		        }else{
		        	alert.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BestGirlDetails.this, BestGirlAlertActivity.class);
							intent.putExtra("picID", mItemList.get(mCurrentPosition).getId());
							intent.putExtra("picUname", mItemList.get(mCurrentPosition).getImgDetail().getUname());
							intent.putExtra("picUID", mItemList.get(mCurrentPosition).getImgDetail().getUid());
							startActivity(intent);
						}
					});
		        }
		        LinearLayout delete = (LinearLayout) mPopLayout.findViewById(R.id.bestgirl_detail_delete);
		        // Admins and the uploader get a delete entry that asks for confirmation before
		        // DeletePicTask runs; everyone else does not see it.
		        if (BestGirlApp.mIsAdmin || mBestGirlApp.getBestgirlUser().getUid() == mItemList.get(mCurrentPosition).getImgDetail().getUid()) {
		        	delete.setVisibility(View.VISIBLE);
		        	delete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog = new Dialog(mContext, R.style.bestgirl_dialog);
					    	
					    	View v2 = ((Activity)mContext).getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
					    	
					    	TextView message = (TextView)v2.findViewById(R.id.message);
					    	message.setText(R.string.bestgirl_delete_current);
					    	
					    	v2.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									DeletePicTask task = new DeletePicTask();
									task.execute();
								}
							});
					    	
					    	v2.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
					    	
					    	// The dialog is at least 80 percent of BestGirlMain.ScreenWidth wide,
					    	// as are the other dialogs in this class.
					    	v2.setMinimumWidth((int)(0.8 * BestGirlMain.ScreenWidth));
					    	alertDialog.setCancelable(true);
					    	alertDialog.setContentView(v2);
					    	alertDialog.show();
						}
					});
		        }else {
		        	delete.setVisibility(View.GONE);
		        }
		        LinearLayout recommend = (LinearLayout) mPopLayout.findViewById(R.id.bestgirl_detail_recommend);
		        // Only admins see the recommend entry. It closes the popup, opens a dialog of five
		        // choices, and on OK sends the chosen slot and the current picture's URL to
		        // naviReplace.
		        if (BestGirlApp.mIsAdmin) {
		        	recommend.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mPopWindow.dismiss();
							
							final Dialog recommendDialog = new Dialog(mContext,R.style.bestgirl_dialog);
							View v = getLayoutInflater().inflate(R.layout.bestgirl_recommend_dialog, null);
							v.setMinimumWidth((int)(0.8 * BestGirlMain.ScreenWidth));
							recommendDialog.setCancelable(true);
							recommendDialog.setContentView(v);
							recommendDialog.show();
							
							final RadioGroup radiosGroup = (RadioGroup) v.findViewById(R.id.detail_recommend_radioGroup);
							radiosGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									switch (checkedId) {
									case R.id.recommend_dialog_radio1:
										recommend_position = 1;
										break;
										
									case R.id.recommend_dialog_radio2:
										recommend_position = 2;
										break;
										
									case R.id.recommend_dialog_radio3:
										recommend_position = 3;
										break;
										
									case R.id.recommend_dialog_radio4:
										recommend_position = 4;
										break;
										
									case R.id.recommend_dialog_radio5:
										recommend_position = 5;
										break;
									default:
										recommend_position = 0;
										break;
									}
								}
							});
							v.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									recommendDialog.dismiss();
									// Cancel also resets the choice to 0.
									recommend_position = 0;
								}
							});
							v.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
									
								@Override
								public void onClick(View v) {
										recommendDialog.dismiss();
										// On OK the request runs in the background. A null reply,
										// which also follows a net error, shows a failure toast.
										new AsyncTask<Integer, Integer, ApiBack>(){
											
											@Override
											protected void onPostExecute(ApiBack result) {
												if (result == null) {
													Toast.makeText(mContext, getResources().getString(R.string.detail_recommend_fail), Toast.LENGTH_SHORT).show();
												}
											}
											
											@Override
											protected ApiBack doInBackground(
													Integer... params) {
												ApiBack back = null;
												try {
													Log.e(TAG, "naviReplace:" + recommend_position);
													Log.e(TAG, "naviReplace:" + mItemList.get(mCurrentPosition).getImgUrl());
													back = ApiJsonParser.naviReplace(recommend_position, mItemList.get(mCurrentPosition).getImgUrl());
												} catch (ApiNetException e) {
													e.printStackTrace();
													BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
													BestGirlApp.eMsg.sendToTarget();
												}
												return back;
											}
										}.execute();
									}
									
								});
							}
						});
					}else {
						recommend.setVisibility(View.GONE);
					}
		    }
	    	// The share button toggles the popup, so a second tap closes it.
	    	if (!mPopWindow.isShowing()) {
	    		mPopWindow.showAsDropDown(findViewById(R.id.shareTextView));
				
			}else {
				mPopWindow.dismiss();
			}
	    	break;
	    case R.id.layoutNav1:
	    	// commit writes the flag at once, so the guide stays hidden on later launches.
	    	SharedPreferences sp = getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
	    	SharedPreferences.Editor ed = sp.edit();
	    	ed.putBoolean(PRE_NAV1,false);
	    	ed.commit();
	    	if (mNavView1 != null) {
	    		mNavView1.setVisibility(View.GONE);
	    		((ViewGroup)mNavView1).removeAllViewsInLayout();
	    		mNavView1 =null;	
			}
	    	break;
	    case R.id.layoutNav2:
	    	SharedPreferences sp1 = getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
	    	SharedPreferences.Editor ed1 = sp1.edit();
	    	ed1.putBoolean(PRE_NAV2,false);
	    	ed1.commit();
	    	if (mNavView2 != null) {
	    		mNavView2.setVisibility(View.GONE);
	    		((ViewGroup)mNavView2).removeAllViewsInLayout();
	    		mNavView2 =null;	
			}
	    	break;
	    	default:
	    		break;
		}
	}
	
	/**
	 * Pages fetch these two workers from the activity in onCreateView and onActivityCreated; both
	 * are null after onDestroy.
	 */
	public ImageWorker getDetailImageWorker(){
		return mImageWorker_Detail;
	}
	
	public ImageWorker getIconImageWorker(){
		return mImageWorker_Icon;
	}
	
    /**
     * Created on the main thread, so every case runs there and may touch views. Worker threads
     * send here instead of changing views themselves.
     */
    Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) {
	    	switch(msg.what){
	        // Sent after a like upload. It records an analytics event, then reloads the real
	        // counts through updateLikePic.
	        case MSG_LIKEIMG:
	        	MobclickAgent.onEvent(mContext, "likeimg");
	        	updateLikePic(msg.obj);
	        	break;		
            // Reply to updateLikePic. It writes likes and plays into the views carried by the
            // BindView and picks the icon by the like flag, where 1 means liked.
            case MSG_LIKESTATUS:
            	Log.e(TAG,"msg_likestatus");
            	BindView mBindView = (BindView)(msg.obj);
            	ImageView likesImage = mBindView.likesImage;
            	TextView wavTimesText = mBindView.userWavTimes;
            	TextView likesText = mBindView.likesText;
            	likesText.setText("" + msg.getData().getInt("likes"));
            	wavTimesText.setText(msg.getData().getInt("wavtimes") + getString(R.string.bestgirl_play_number));
            	
            	int dId = (msg.getData().getInt("like") == 1) ? R.drawable.like2: R.drawable.likenot2;
            	Drawable topDrawable = mContext.getResources().getDrawable(dId);
            	likesImage.setImageDrawable(topDrawable);
            	break;
            // Runs after a pull-to-load. It redraws the pulled page's comment list and ends the
            // refresh, and this RefreshObj becomes toClearObj.
            case MSG_COMMENT:
            	Log.e(TAG,"msg_comment");
            	Log.d(TAG, "onRefreshComplete");
				((RefreshObj)msg.obj).adapter.notifyDataSetChanged();
				((RefreshObj)msg.obj).getPullListView().onRefreshComplete();
				toClearObj = (RefreshObj)msg.obj;
            	break;
            // A clip began loading. The previous loading icon gets the play image back, and this
            // icon runs the loading animation and is tagged 1.
            case RECORD_LOADING:
            	mIsLoading = true;
            	if (iv != null) {
            		iv.setImageResource(R.drawable.record_play);
				}
            	iv = (ImageView) msg.obj;
            	iv.setImageResource(R.anim.record_loading);
        		AnimationDrawable ad1 = (AnimationDrawable) iv.getDrawable();
        		ad1.start();
            	iv.setTag(1);
            	break;
            // Loading is over, so the icon switches to the running animation. The tag 1 goes on
            // iv, the icon last given the loading animation.
            case RECORD_PREPARED:
            	((ImageView)msg.obj).setImageResource(R.anim.record_run);
            	mWavBegin = ((ImageView)msg.obj);
	    		AnimationDrawable ad2 = (AnimationDrawable) ((ImageView)msg.obj).getDrawable();
	    		ad2.start();
            	iv.setTag(1);
            	break;
            // FINISH and ERROR fall through into PAUSE. They first clear the tag and lastWaveView,
            // so the next click starts anew, while a plain pause keeps them so the next click
            // resumes. All three restore the play image and set both start flags.
            case RECORD_FINISH:
            case RECORD_ERROR:
            	if (lastWaveView != null) {
            		lastWaveView.setTag(null);
            		lastWaveView = null;	
				}
            case RECORD_PAUSE:
      	      	((ImageView)msg.obj).setImageResource(R.drawable.record_play);
   	      		mIsLoading = false;
   	      		isStart = true;
   	      		isStart1 = true;
            	break;
            // Adds one to the play count shown, reading the number in front of the play-count
            // suffix. Example: "12" followed by the suffix becomes "13" followed by it. Empty text
            // is left as it is.
            case FLAG_RUNWAV:
            	TextView userWavTimes = (TextView)msg.obj;
            	String cont=userWavTimes.getText().toString();
            	if(!"".equals(cont)&&cont!=null)
            	{
            		int number=0;
					try {
						number = Integer.parseInt(cont.split(getString(R.string.bestgirl_play_number))[0])+1;
					} 
            		
					catch (NumberFormatException e) {
						e.printStackTrace();
					}
            		userWavTimes.setText(Integer.toString(number)+getString(R.string.bestgirl_play_number));
            	}
            	break;
            // Reply to GetPicInfoThread. It fills the page's header views and shows the no-comment
            // text in place of a zero count.
            case UPDATE_PIC_INFO:
            	int comments = msg.getData().getInt("comments");
            	BindView bindView = (BindView)(msg.obj);
            	ImageView mLikesImage = bindView.likesImage;
            	TextView mUserWavTimes= bindView.userWavTimes;
            	TextView mLikesText = bindView.likesText;
            	TextView mCommentTxt = bindView.cCount;
            	if (comments == 0) {
            		mCommentTxt.setText(R.string.bestgirl_no_comment);
            	}else {
            		mCommentTxt.setText(msg.getData().getInt("comments") + getString(R.string.bestgirl_comment_number));
				}
            	if (msg.getData().getBoolean("like")) {
            		mLikesImage.setImageResource(R.drawable.like2);
				}else {
					mLikesImage.setImageResource(R.drawable.likenot2);
				}
            	mLikesText.setText("" + msg.getData().getInt("likes"));
            	mUserWavTimes.setText(msg.getData().getInt("wavtimes") + getString(R.string.bestgirl_play_number));
				break;
            // Shows the server's message that came back with flag -1 from a like request.
            case RESULT_ERROR:
            	Log.e(TAG, "msg_ERROR");
            	String message = (String)msg.obj;
            	Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            	break;
            default:
            	break;
            }
        }
    };
    
    /**
     * Stops and frees the player only if it is playing, so a paused clip keeps its player until a
     * page change or onDestroy. An IllegalStateException from the player is caught.
     */
    @Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause invoked");
		try {
			if(mPlayer != null &&  mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// Pairs with MobclickAgent.onResume.
		MobclickAgent.onPause(mContext);
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Log.d(TAG, "onStop");
    	// The popup is dropped so the next share tap builds it again for the picture shown then.
    	if (mPopWindow != null) {
    		if (mPopWindow.isShowing()) {
    			mPopWindow.dismiss();
    		}
    		mPopWindow = null;
		}
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (BestGirlDetails.this.mPager != null) {
			// Frees the pages around curPosition, cancelling their image loads and recycling their
			// bitmaps.
			if (mAdapter != null) {
				mAdapter.release();
				mAdapter = null;
			}
			BestGirlDetails.this.mPager.removeAllViews();
			BestGirlDetails.this.mPager = null;
		} 
		
		// The list is left as it is when isToUser is set; the share, user-page and login actions
		// set that flag before opening their screen.
		if (mItemList != null && !isToUser) {
			Log.d(TAG, "onDestroy clear");
			mItemList.clear();
			mItemList = null;
		}
		if (mCurAdapterMap != null) {
			for (int i = 0; i < mCurAdapterMap.size(); i++) {
				BestGirlDetailListViewAdapter adp = mCurAdapterMap.get(i);
				if (adp != null) {
					adp.clearList();
				}
			}
			mCurAdapterMap.clear();
			mCurAdapterMap = null;
		}
		// The full-screen view holds a bitmap, so it is recycled here.
		if (imgView != null) {
			imgView.recycle();
			imgView = null;
		}
		// Clears the image caches of both workers, after the pages above have let go of them.
		if (mImageWorkerMan_Detail != null) {
			mImageWorkerMan_Detail.release();
			mImageWorkerMan_Detail = null;
		}
		if (mImageWorkerMan_Icon != null) {
			mImageWorkerMan_Icon.release();
			mImageWorkerMan_Icon = null;
		}
		// Detaches the comment adapter of the last created page from its list view.
		if (toClearObj != null) {
			toClearObj.release();
			toClearObj = null;
		}
		
		mBestGirlApp = null;
		mImageWorker_Detail = null;
		mImageWorker_Icon = null;
	}
    
    private void recycle(ViewGroup parent) {
    	for (int i = 0; i < parent.getChildCount(); i++) {
    		View v = parent.getChildAt(i);
    		if (v instanceof ViewGroup) {
    			recycle((ViewGroup)parent.getChildAt(i));
    		}
    	}
    }
    
    /**
     * Starts the share screen for the pager's current picture with four extras. It passes a local
     * file path and a URL, both built from ImgProcess(url, 4), the uploader name, and a message
     * text chosen by whether the user owns the picture. isToUser is set, so returning here
     * reattaches the comment list.
     */
    private void shareImg() {
    	isToUser = true;
    	int position = mPager.getCurrentItem();
    	PicsAndIds item = mItemList.get(position);
    	ImageDetail imageDetail = item.getImgDetail();
    	String filePath = BestGirlUtilities.getLocalFilePath(ApiJsonParser.ImgProcess(item.getImgUrl(), 4), null);
    	// The name also goes into the public static userName, where other classes can read it.
    	userName = imageDetail.getUname();
    	String url = ApiJsonParser.ImgProcess(item.getImgUrl(), 4);
    	String weiboName = "";
    	// The weibo name is appended with "@" only when it is non-empty and not the literal text
    	// "null". The own-picture message gets no name.
    	if (imageDetail.getWeiboName() != null && !"".equals(imageDetail.getWeiboName()) && !"null".equals(imageDetail.getWeiboName())) {
    		weiboName = "@" + imageDetail.getWeiboName();
    	}
    	String message;
    	if (mBestGirlApp.getBestgirlUser().getUid() != imageDetail.getUid()) {
    		message = "我在最美女孩为 " + userName + "加油！！下载链接：http://cdn.app.example/download/app.apk ";
    		if (!"@".equals(weiboName)) {
    			message = message + weiboName;
    		}
    	}else {
    		message = "快来最美女孩为我加油，下载地址：http://cdn.app.example/download/app.apk ";
    	}
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	Log.d(TAG, "filePath:" + filePath);
    	bundle.putString("filePath", filePath);
    	bundle.putString("userName", userName);
    	bundle.putString("url", url);
    	bundle.putString("message", message);
    	intent.putExtras(bundle);
    	intent.setClass(this, BestGirlShareImage.class);
    	startActivity(intent);
    }
    
    /**
     * Each call makes a new dialog and replaces the field, which the follow tasks close when they
     * finish.
     */
    private void dialogFollow() {
    	followProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
    	View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
    	TextView message = (TextView)v.findViewById(R.id.message);
    	message.setText("正在添加关注....");
    	v.setMinimumWidth((int)(0.8 * BestGirlMain.ScreenWidth));
    	followProgressDialog.setContentView(v);
    	followProgressDialog.setCancelable(true);
    	followProgressDialog.show();
    }
	 
	/**
	 * Serves the pages as FragmentStatePagerAdapter fragments built over the activity's list.
	 * mCurFragmentMap keeps the live fragment of each index, so destroyItem and release can
	 * recycle its bitmaps.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

	    private List<PicsAndIds> mItemList;
	    private View mCurrentView;
	    private ViewGroup mContainer;
	    private HashMap<Integer, ImageDetailFragment> mCurFragmentMap = new HashMap<Integer, ImageDetailFragment>();
	    
	    public ImagePagerAdapter(FragmentManager fm, List<PicsAndIds> itemList) {
	        super(fm);
	        mItemList = itemList;
	    }

	    @Override
	    public int getCount() {
	        return mItemList.size();
	    }
	    
	    /**
	     * Records the shown page's view and index. getPrimaryItem returns that view, where the
	     * comment upload and comment delete paths find comment_counts. A fragment without a view
	     * yet is skipped, which leaves the last values in place.
	     */
	    @Override
	    public void setPrimaryItem(ViewGroup container, int position,
	    		Object object) {
	    	if (object == null || ((Fragment)object).getView() == null) {
				return;
			}
	    	mCurrentView = ((Fragment) object).getView();
	    	mContainer = container;
	    	curPosition = position;
	    	Log.d(TAG, "position IN setPrimaryItem:" + position);
	    }
	    
	    public View getPrimaryItem(){
	    	return mCurrentView;
	    }
	    
	    

	    /**
	     * Makes a DetailPage bound to the index, so page n shows mItemList entry n.
	     */
	    @Override
	    public Fragment getItem(int position) {
	    	Log.d(TAG, "position IN fragment getItem:" + position);
	    	ImageDetailFragment curFragment = new DetailPage(BestGirlDetails.this, position);
	    	mCurFragmentMap.put(position, curFragment);
	        return curFragment;
	    }
	    
	    /**
	     * POSITION_NONE makes notifyDataSetChanged drop and remake every page. After DeletePicTask
	     * removes an entry, each later page therefore shows its shifted picture.
	     */
	    @Override
	    public int getItemPosition(Object object) {
	    	return POSITION_NONE;
	    }
	    
	    /**
	     * Tearing down a page: recycle its icon bitmap, cancel its image load, remove its view,
	     * release and forget its comment adapter, and recycle again. The base class then saves and
	     * removes the fragment.
	     */
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	Log.d(TAG, "position IN destroyItem:" + position);
	    	if (mCurFragmentMap != null && mCurFragmentMap.size() > 0) {
	    		mCurFragmentMap.get(position).recycle();
	    		mCurFragmentMap.remove(position);
			}
	    	ImageDetailFragment fragment = (ImageDetailFragment) object;
	    	fragment.cancelWork(fragment.mainImage);
	    	Log.d(TAG, "destroyItem INVOKED");
	    	View view = fragment.getView();
	    	((ViewPager)container).removeView(view);
	    	BestGirlDetailListViewAdapter adp = mCurAdapterMap.get(position);
	    	if (adp != null) {
				adp.release();
			}
	    	mCurAdapterMap.remove(position);
	    	fragment.recycle();
	    	super.destroyItem(container, position, object);
	    }
	    
	    /**
	     * Frees at most three pages, curPosition - 1 through curPosition + 1, which are the ones
	     * ViewPager keeps by default. It also empties and nulls both the fragment map and the
	     * activity's mCurAdapterMap. It does nothing when either map is null or empty.
	     */
	    public void release(){
	    	if(mCurFragmentMap == null || mCurFragmentMap.size() == 0  || mCurAdapterMap == null || mCurAdapterMap.size() == 0)
				return;
	    	// Example: curPosition 0 in a list of 3 visits -1, 0 and 1. -1 is out of range and is
	    	// skipped.
	    	for (int i = -1; i <= 1; i++) {
	    		int position = curPosition+i;
	    		Log.d(TAG, "release position =" + position + " mItemList.size()=" + mItemList.size());
		    	if(position<0 || position>=mItemList.size())
					continue;
	    		ImageDetailFragment curFragment = mCurFragmentMap.get(position);
	    		if(curFragment == null) continue;//avoid null exception
		    	curFragment.cancelWork(curFragment.mainImage);
		    	Log.d(TAG, "release INVOKED");
		    	View view = curFragment.getView();
		    	if(mContainer!=null)
		    	{
		    		Log.d(TAG, "mContainer removeView");
		    		mContainer.removeView(view);
		    	}
		    	BestGirlDetailListViewAdapter adp = mCurAdapterMap.get(position);
		    	if (adp != null) {
		    		adp.release();
		    	}
		    	mCurAdapterMap.remove(position);
		    	// recycleall frees both the main picture and the icon, while destroyItem frees
		    	// only the icon.
		    	curFragment.recycleall();
			}
	    	mContainer = null;
	    	mCurAdapterMap.clear();
			mCurAdapterMap = null;
			mCurFragmentMap.clear();
			mCurFragmentMap = null;
	    }
	}
	
	@SuppressLint("ValidFragment")
	/**
	 * A page of the pager. The support library adds only public static fragment classes, so a
	 * page is this static form of ImageDetailFragment, made with its activity.
	 */
	public static class DetailPage extends ImageDetailFragment {
		public DetailPage(BestGirlDetails activity, int imageNum) {
			// ImageDetailFragment is an inner class, so its constructor needs an enclosing
			// activity, and activity.super(imageNum) supplies it.
			activity.super(imageNum);
		}
	}

	/**
	 * One pager page. The header (picture, likes, play count, voice clip, labels) is inflated
	 * separately and added as the list header, so it scrolls with the comments. Counts fetched
	 * once are kept in the fields below and reused when the page view is made again.
	 */
	private class ImageDetailFragment extends Fragment{
		private static final String IMAGE_DATA_EXTRA = "resId";
		private int mImageNum;
		private ImageView iconImage;
		private ImageView mainImage;
		private ProgressBar progressBar;
		
		private TextView mLikesText;					//点赞的次数
		private ImageView mLikesImage;					//点赞的图标
		private TextView mUserWavTimes;					//录音播放次数
		private TextView mCommentTxt;					//评论数目
		private ImageResizer mImageWorker_Detail;
		private ImageResizer mImageWorker_Icon; 
		/**
		 * -1 means not fetched yet. initHeadLayout uses these cached counts only when all three
		 * are set, and starts GetPicInfoThread otherwise.
		 */
		int likeCount = -1;
		int wavCount = -1;
		int commentCount = -1;
		boolean likeState = false;
		int currentDuration = 0;
		private ImageView mFreshImg = null;
		public BestGirlDetailListViewAdapter adapter = null;
		
		/**
		 * The index travels in the arguments Bundle; onCreate reads it back, or -1 if there are no
		 * arguments.
		 */
		public ImageDetailFragment(int imageNum) {
		    Bundle args = new Bundle();
		    args.putInt(IMAGE_DATA_EXTRA, imageNum);
		    setArguments(args);
		}
		
		public void cancelWork(ImageView maiImage) {
			ImageWorker.cancelWork(maiImage);
		}
		/**
		 * recycle frees only the uploader icon; recycleall also frees the main picture and is
		 * called from the adapter's release.
		 */
		public void recycle(){
			BestGirlUtilities.recycleImageViewBitMap(iconImage);
		}
		public void recycleall(){
			BestGirlUtilities.recycleImageViewBitMap(mainImage);
			BestGirlUtilities.recycleImageViewBitMap(iconImage);
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			BestGirlDetails.this.setImageViewHeight(view);
		}
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
	    }

		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.bestgirl_details_item, container, false);

			LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.bestgirl_detail_item_head, null, false);
			PicsAndIds item = mItemList.get(mImageNum);
			PullToRefreshListView pullListView = (PullToRefreshListView)v.findViewById(R.id.bestgirl_detail_item_listview);
			mImageWorker_Detail = (ImageResizer) ((BestGirlDetails)getActivity()).getDetailImageWorker();
			mImageWorker_Icon = (ImageResizer) ((BestGirlDetails)getActivity()).getIconImageWorker();
			progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
	    	mUserWavTimes = (TextView)v.findViewById(R.id.user_wav_times);
	    	// Auth status 1 shows the badge view, and any other value hides it.
	    	if (mItemList.get(mImageNum).getImgDetail().getAuthStatus() != 1) {
	    		v.findViewById(R.id.user_v).setVisibility(View.INVISIBLE);
	    	}else {
				v.findViewById(R.id.user_v).setVisibility(View.VISIBLE);
			}
	    	List<UserComment>comments = new ArrayList<UserComment>();
	    	BestGirlDetailListViewAdapter mDetailAdapter = new BestGirlDetailListViewAdapter(BestGirlDetails.this, item , ApiJsonParser.ImgProcess(mItemList.get(mImageNum).getImgUrl(), 4), comments, mImageWorker_Icon, progressBar, mUserWavTimes);
			ListView listview = pullListView.getRefreshableView();
			// The header goes in before setAdapter, which older ListView versions require.
			listview.addHeaderView(headerLayout);
			initHeadLayout(headerLayout, item, BestGirlDetails.this, ApiJsonParser.ImgProcess(mItemList.get(mImageNum).getImgUrl(), 4), progressBar);
			adapter = mDetailAdapter;
			mCurAdapterMap.put(mImageNum, mDetailAdapter);
			// toClearObj follows the page view created last, which may be a neighbour being
			// prepared off screen.
			if (toClearObj == null) {
				toClearObj = new RefreshObj(pullListView, mDetailAdapter);
			}else {
				toClearObj.adapter = mDetailAdapter;
				toClearObj.pullListView = pullListView;
			}
			listview.setAdapter(mDetailAdapter);
			cFinish = false;
			pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh(int PullDirection) {
					// Only pull direction 2 loads more comments. Each batch is requested after
					// lineId, the id of the last comment received. An empty batch sets cFinish, so
					// later pulls return at once. The batch is fetched for this page's picture and
					// appended on the UI thread while this page is still shown. MSG_COMMENT then
					// ends the refresh animation.
					if (PullDirection == 2) {
						new Thread(){
							public void run(){
								Log.d(TAG, "onRefresh");
								try{
									if(cFinish)
										return;

									Log.d(TAG, "run");
									final List<UserComment> lists = ApiJsonParser.getComments(item.getId(),0,lineId);
									runOnUiThread(new Runnable() {
										public void run() {
											// A page left meanwhile has had its list cleared and the cursor
											// reset for the page shown, so its batch is dropped.
											if (mCurAdapterMap == null || mCurAdapterMap.get(mCurrentPosition) != mDetailAdapter)
												return;
											if(lists.size()>0){
												for(int i=0;i<lists.size();i++){       //更新了UserComment数据
													mDetailAdapter.getCommentList().add(lists.get(i));
													if (i == lists.size() - 1) {
														lineId = lists.get(i).getId();
													}
												}
												mDetailAdapter.notifyDataSetChanged();
												Log.e("BestGirlDetails1",listview.toString());
											}
											else {
												cFinish = true;
											}
										}
									});
									
								}catch(ApiNetException e1){
									mHandler.sendMessage(mHandler.obtainMessage(MSG_NETERROR));
									e1.printStackTrace();
								}
								// Sent after a batch or after a net error, so the pull animation
								// ends. MSG_COMMENT also makes this page the toClearObj.
								Message msg=Message.obtain(mHandler,MSG_COMMENT,new RefreshObj(pullListView, mDetailAdapter));
								msg.sendToTarget();
							}
						}.start();
					}

				}

			});		
			
			iconImage = (ImageView)v.findViewById(R.id.user_image);		
			TextView updateTimeText = (TextView)v.findViewById(R.id.update_time);
			TextView topText = (TextView)v.findViewById(R.id.user_top);
			TextView nameText = (TextView)v.findViewById(R.id.user_name);
			
			// The icon click opens the uploader's page and finishes this activity.
			iconImage.setOnClickListener(mItemOnClickListener);

			ImageDetail imageDetail = item.getImgDetail();
			// getTime gives a relative text, or after one day a date with the time of day.
			updateTimeText.setText(getTime(imageDetail.getAddTime()));
			nameText.setText(imageDetail.getUname());
			topText.setText(getString(R.string.bestgirl_totalrank) + imageDetail.getTotalRank());
			Log.d(TAG, "curPosition AND mImageNum in onCreateView:" + curPosition + ":" + mImageNum);
			Log.d(TAG, "mPager.getCurrentItem()" + mPager.getCurrentItem());
			
			goRefresh = false;
			goDown = false;
			cFinish = false;
			isStart = true;
			currentDuration = 0;
			return v;
		}
		 
	    /**
	     * 用于初始化详情页面的头部布局
	     * @param headLayout
	     */
	    private void initHeadLayout(LinearLayout headLayout, PicsAndIds mItem, Context mContext,String mImgUrl,ProgressBar mProgressBar) {
	    	//初始化界面上的各个控件
	    	isStart = true;
	    	mCommentTxt = (TextView)headLayout.findViewById(R.id.comment_counts);
	    	ImageView mainImage = (ImageView)headLayout.findViewById(R.id.imageView);
	    	this.mainImage = mainImage;
	    	// Tapping the picture opens it full screen, but only when its drawable is a
	    	// BitmapDrawable with a bitmap; any other drawable does nothing.
	    	mainImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mPopWindow != null && mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					Drawable drawable = ((ImageView)v).getDrawable();
					if (drawable != null && drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap(); 
						if (bitmap != null) {
							fullScreen(true, bitmap);
							bitmap = null;
						}
					}
				}
			});
	    	mLikesText = (TextView)headLayout.findViewById(R.id.likesTextView);
	    	mLikesImage = (ImageView)headLayout.findViewById(R.id.likesImageView);	
	    	
	    	// Liking raises the shown count by one at once, then uploads. Example: with likeCount
	    	// 7 and 7 shown, the text becomes 8; a second tap reads 8, which is above 7, and
	    	// returns. Until the counts arrive likeCount is -1, so any shown count of 0 or more is
	    	// above it and the tap is ignored. An unreadable number falls back to likeCount + 1.
	    	mLikesImage.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					int likes;
					try{
						 int temp = (mLikesText.getText().toString()!=null&&!"".equals(mLikesText.getText().toString()))?Integer.parseInt(mLikesText.getText().toString()):0;
						 
						if(temp>likeCount){
							return;
						}
						 likes = likeCount+1;
						 likes = temp+1;
					}
					catch (NumberFormatException e1){
						e1.printStackTrace();
						likes=likeCount+1;
					}
					 
					mLikesText.setText(""+likes);
					mLikesImage.setImageResource(R.drawable.like2);
					 
					final int picId = mItem.getId();
					new Thread() {
		 
						public void run() {
		 
							Log.d(TAG, "mBestGirlApp.getSessionId()IN like img:"+mBestGirlApp.getSessionId());
							try {
								// Flag -1 posts the server's message as RESULT_ERROR and skips the
								// refresh. Any other result, and also a net or session error, goes
								// on to MSG_LIKEIMG, which reloads the real counts into this
								// page's views.
								ApiBack result=ApiJsonParser.likeImg(mBestGirlApp.getSessionId(),picId);
								if (result.getFlag()==-1) {
									Message msg=Message.obtain(mHandler,RESULT_ERROR,result.getMsg());
									msg.sendToTarget();
									return;
								}
							}
							catch(ApiNetException e2){
								e2.printStackTrace();
							} catch (ApiSessionOutException e) {
								mContext.startActivity(new Intent(mContext,LoginActivity.class));
								e.printStackTrace();
							}	

							BindView bindView = new BindView(mLikesText, mLikesImage, mUserWavTimes,mCommentTxt);
							Message msg = Message.obtain(mHandler,MSG_LIKEIMG,bindView);
							msg.sendToTarget();
						}
					}.start();
				}
			});
	    	
	    	LinearLayout rClick=(LinearLayout)headLayout.findViewById(R.id.recoding_click);
	    	ImageView wavBegin=(ImageView)headLayout.findViewById(R.id.wav_begin);
	    	TextView wavDurations=(TextView)headLayout.findViewById(R.id.wav_durations);
	    	
	    	// The five label views are filled in this array order, not by their id numbers, so the
	    	// first label goes into tabTextView3.
	    	TextView [] labelText = new TextView[5];
	    	labelText[0]=(TextView)headLayout.findViewById(R.id.tabTextView3);
	    	labelText[1]=(TextView)headLayout.findViewById(R.id.tabTextView2);
	    	labelText[2]=(TextView)headLayout.findViewById(R.id.tabTextView4);
	    	labelText[3]=(TextView)headLayout.findViewById(R.id.tabTextView1);
	    	labelText[4]=(TextView)headLayout.findViewById(R.id.tabTextView5);
	    	
	    	ImageDetail imageDetail = mItem.getImgDetail();
	    	    	
	    	int wavDuration = imageDetail.getWavDurations();
	    	wavDurations.setText(wavDuration + "″");
	    	// A duration under 1 hides the play control.
	    	if (wavDuration < 1) {
	    		rClick.setVisibility(View.INVISIBLE);
			}
	    	
	    	final String mediaPath =imageDetail.getWav();
	    	Log.d(TAG, "mediaPath:" + mediaPath);
	    	List<String> labels = imageDetail.getLabels();
	    	Log.d(TAG, "mBestGirlApp.getItemCates():" + mBestGirlApp.getItemCates());
	    	// Shows up to five labels. A label that is not a number becomes id 0, and getLabelName
	    	// gives that id's name or an empty text.
	    	for (int i = 0; i < labels.size() && i<5; i++) {
	    		int labelID = 0;
				try {
					labelID = Integer.parseInt(labels.get(i));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
	    		labelText[i].setVisibility(View.VISIBLE);
	    		labelText[i].setTag(labelID);
	    		labelText[i].setText(getLabelName(labelID));
			}
	    	 
		    // Cached counts from an earlier fetch fill the header at once. An already liked
		    // picture also loses its like listener, so it cannot be liked twice.
		    if(likeCount!=-1&&wavCount!=-1&&commentCount!=-1){
		    	 if (commentCount==0) {
		    		 mCommentTxt.setText(R.string.bestgirl_no_comment);
		    	 }else {
					mCommentTxt.setText(commentCount+getString(R.string.bestgirl_comment_number));
				 }
		    	 if (likeState) {
					mLikesImage.setImageResource(R.drawable.like2);
					mLikesImage.setOnClickListener(null);
		    	 } else {
					mLikesImage.setImageResource(R.drawable.likenot2);
		    	 }
				 mLikesText.setText(""+likeCount);
				 mUserWavTimes.setText(wavCount +getString( R.string.bestgirl_play_number));
		    }else {
		    	// Otherwise the counts are fetched on a thread handed to the pool, and
		    	// UPDATE_PIC_INFO fills the header when they arrive.
		    	GetPicInfoThread thread = new GetPicInfoThread(mItem.getId());
				pool.tryToStart(thread);
			}
	    	// The main picture loads through the detail worker, which drives this page's progress
	    	// bar.
	    	mImageWorker_Detail.loadImage(mImgUrl, mainImage, mProgressBar, null, false);
	    	
	    	@SuppressWarnings("deprecation")
			Object lock=mPlayLock;
	    	
		    // Header clip click, ignored while a clip is loading. Under the lock it first forgets
		    // a paused comment clip, or stops a running one. It then starts a thread that resumes,
		    // pauses or starts this clip, depending on the icon tag and the header flags.
		    rClick.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mIsLoading) {
						return;
					}
					synchronized (lock) {
						if (isPause1) {
								if (lastWaveView != null) {
									lastWaveView.setTag(null);
								}
								isPause1 = false;
								isStart1 = true;
						}else if(isWaving1 && !isStart1 && mPlayer != null)	{
							try {
								mPlayer.stop();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
						// A path ending in "null" has no clip, so nothing starts.
						if (!mediaPath.endsWith("null") && mediaPath != null) {
							// Comment clip state is reset, since this header clip takes over the
							// shared player.
							isStart1 = true;
							currentDuration1 = 0;
							new Thread() {
			 
								public void run() {
								synchronized (lock) {
									// lastWaveView is set to this icon before the tests, so they
									// read this clip's tag.
									lastWaveView = wavBegin;
		                			// Resume case: the icon is tagged 1 and the header clip is
		                			// paused. The player restarts and seeks to the position saved
		                			// when it was paused, and the saved position is then cleared.
		                			if (lastWaveView.getTag() != null && ((Integer)lastWaveView.getTag()) == 1 && isStart && isPause) {
		        	             		lastWaveView = wavBegin;
		        	             		mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
		                				isPause = false;
		                				isStart = false;
		        	             		if (mPlayer != null) {
		        	             			mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
		        	             			mPlayer.start();
		        	             			mPlayer.seekTo(currentDuration);
		        	             			currentDuration = 0;
										} 
		                			}else if (!isStart && lastWaveView.getTag() != null) {
		                				if (!isStart) {
											//pause
							            	Log.d(TAG, "else if (!isStart)");
											isStart = true;
											if (mPlayer != null) {
												try {
									            	mPlayer.pause();
									            	isStart = true;
									            	isPause = true;
									            	currentDuration = mPlayer.getCurrentPosition();
    									            mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
												} catch (Exception e) {			            	
									            	mPlayer = null;
									            	isStart = true;
									            	isPause = true;
									            	currentDuration = 0;
  													mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
									            }
											}
										}
									}else {
									    isWaving = true;
	                					lastWaveView = wavBegin;
		        	             		lastWaveView.setTag(1);
		        	             		mHandler.sendMessage(mHandler.obtainMessage(RECORD_LOADING, wavBegin));
		        	             		isStart = false;
									    if (!isPause) {
									    	Log.d(TAG, "if (!isPause)");
					        	            mPlayer = mRecorder.startPlaybackNet(BestGirlDetails.this,mediaPath);
										}
									    if (mPlayer == null) {
									    	Log.d(TAG, "if (mPlayer == null)");
									    	mPlayer = mRecorder.startPlaybackNet(BestGirlDetails.this,mediaPath);
									    	mHandler.sendMessage(mHandler.obtainMessage(RECORD_LOADING, wavBegin));
									    }
									    if (mPlayer == null) {
									    	isStart = true;
									    	currentDuration = 0;
									    	mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, wavBegin));
									    	return;
									    }

										// Returning true marks the error as handled, so
										// MediaPlayer does not go on to call the completion
										// listener.
										mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
											
											@Override
											public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
												isWaving = false;
												isStart = true;
												currentDuration = 0;															
												mRecorder.stopPlayback();
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, wavBegin));
												return true;
											}
										});
										// Completion clears the flags and sends RECORD_FINISH,
										// which puts the play image back and untags the icon.
										mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							        	    @Override
							        	    public void onCompletion(MediaPlayer mp) {	
							        	    	 isWaving = false;
							        	    	 mIsLoading = false;
							        	    	 isStart = true;
							        	    	 isPause = false;

							        	    	Log.e("hjtest", "onCompletion");
    									        mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH, wavBegin));
							        	    }
							        	});
										// When preparation ends, the loading icon turns into the
										// running one, or back to play if the player was dropped
										// meanwhile.
										mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
											
											@Override
											public void onPrepared(MediaPlayer arg0) {
												mIsLoading = false;
												Log.e("hjtest", "onPrepared");
												if (mPlayer == null) {
													 mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
												} else {
													mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
												}
											}
										});
										// A new player is prepared on this thread and started,
										// while a paused one is only started. Any exception drops
										// the player and sends RECORD_PAUSE, so the icon leaves
										// the loading state.
										try{
											if(!isPause){
												Log.d(TAG, "not isPause");
												mPlayer.prepare();
												mPlayer.start();
											}else{
												Log.d(TAG, "isPause");
												mPlayer.start();
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
											}
										}
										catch(IllegalStateException e1 ){
											mPlayer = null;
											isStart = true;
											currentDuration = 0;
											mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
										}
										catch (Exception e1) {
											mPlayer = null;
        	                				isStart = true;
        	                				currentDuration = 0;
        	                				mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
										}
										
										// A saved position or a set pause flag means a resume, so
										// the play is not counted. Otherwise runWav counts one
										// play on the server from another thread, and FLAG_RUNWAV
										// adds one to the shown count.
										if (currentDuration > 0 || isPause)	{
											isPause = false;
											if (mPlayer != null) {
												mPlayer.start();
											}else {
												mPlayer = mRecorder.startPlaybackNet(BestGirlDetails.this,mediaPath);
												isPause = false;
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH, wavBegin));
											}
											currentDuration = 0;
											 
										}else {
						    				new Thread(){
						    					@Override
						    					public void run(){
						    						try {  
														ApiJsonParser.runWav(mBestGirlApp.getSessionId(),mItem.getId());
														mHandler.sendMessage(mHandler.obtainMessage(FLAG_RUNWAV, mUserWavTimes));
													} catch (ApiNetException e) {
														e.printStackTrace();								  
													}
						    					}
						    			    }.start();
										}
		                			}
							}
							}
						}.start();
					    }
			 }
				}
		});
		    mFreshImg = mainImage;
	}
	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
	    	if (BestGirlDetails.class.isInstance(getActivity())) {
	            mImageWorker_Icon = (ImageResizer) ((BestGirlDetails) getActivity()).getIconImageWorker();
	            Log.d(TAG, "ICON url" + mItemList.get(mImageNum).getImgDetail().getUimg() );
	            ImageDetail imageDetail = mItemList.get(mImageNum).getImgDetail();
	            mImageWorker_Icon.setLoadingImage("man".equals(imageDetail.getSex()) ? R.drawable.bestgirl_user_edit_portrait_male : R.drawable.bestgirl_user_edit_portrait);
	            mImageWorker_Icon.loadImage(mItemList.get(mImageNum).getImgDetail().getUimg(), iconImage, null, null, false);
	            Log.d(TAG, "screenWidth:" + screenWidth);
	            Log.d(TAG, "mScrollViewHeight:" + mScrollViewHeight);
	        }
	    }
	    
	    /**
	     * Fetches the like state and counts for one picture off the UI thread and keeps them in
	     * the page's cache fields for the next header build. It then posts UPDATE_PIC_INFO with
	     * this page's views. A failed count fetch leaves the zeros of the default object, and
	     * those are cached too.
	     */
	    class GetPicInfoThread extends Thread{
			
			private int mPicId = 0;
			public GetPicInfoThread(int picId){
				this.mPicId = picId;
			}
			
			@Override
			public void run(){
				boolean like = false;
				like=ApiJsonParser.likeStatus(mBestGirlApp.getSessionId(),mPicId);
				LikesAndWavtimes law = new LikesAndWavtimes(0,0,0);
				try{
					law=ApiJsonParser.likesAndWav(mPicId);	
				}
				catch(ApiNetException e2){
					e2.printStackTrace();
				}
				likeState = like;
				likeCount = law.getLikes();
				commentCount = law.getCommentCount();
				wavCount = law.getWavtimes();
				BindView bindView = new BindView(mLikesText, mLikesImage, mUserWavTimes,mCommentTxt);
				Message msg = Message.obtain(mHandler,UPDATE_PIC_INFO,bindView);
				Bundle bundle = new Bundle();
				bundle.putBoolean("like", like);
				bundle.putInt("likes", law.getLikes());
				bundle.putInt("wavtimes", law.getWavtimes());
				bundle.putInt("comments", law.getCommentCount());
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}
	    
	}
	
	/**
	 * Pairs a page's pull list view with its comment adapter, so handler messages and teardown can
	 * reach both. release detaches the adapter from the list view and drops both references.
	 */
	class RefreshObj{
		private PullToRefreshListView pullListView = null;
		private BestGirlDetailListViewAdapter adapter = null;
		public RefreshObj(PullToRefreshListView pullListView, BestGirlDetailListViewAdapter adapter){
			this.adapter = adapter;
			this.pullListView = pullListView;
		}
		public void release(){
			if (pullListView != null) {
				pullListView.getRefreshableView().setAdapter(null);
				pullListView = null;	
			}
			if (adapter != null) {
				adapter = null;
			}
		}
		public PullToRefreshListView getPullListView(){
			return pullListView;
		}
		
		public BestGirlDetailListViewAdapter getAdapter(){
			return adapter;
		}
	}
		
	/**
	 * Comment list for one page. Each row shows the commenter's icon, either a text comment or a
	 * voice clip with its duration, and the time and reply target. Voice clips play through the
	 * activity's shared player under the same lock, using isStart1, isPause1 and currentDuration1.
	 * A long press lets the picture's uploader or an admin delete a comment.
	 */
	class BestGirlDetailListViewAdapter extends BaseAdapter 
	{
	    private static final String TAG  = "BestGirlDetailListViewAdapter"; 
	    private Context mContext = null;
        private LayoutInflater mInflater =  null;
        private PicsAndIds mItem= null;
        private ImageResizer mImageWorker = null;
        private String mImgUrl = "";
        private TextView mUserWavTimes = null;
        private List<UserComment> mCommentsList = null;
        private BestGirlApp mBestGirlApp = null;
        private RecordHelper mRecorder;
	    public BestGirlDetailListViewAdapter(Context context, PicsAndIds item, String imgUrl, List<UserComment> commentsList,ImageResizer imageWorker,ProgressBar progressBar,TextView userWavTimes) 
	    {
	    	mBestGirlApp = BestGirlApp.getInstance();
	        mContext = context;
	        mItem = item;
	        mCommentsList = commentsList;
	        mImageWorker = imageWorker;
	        mImgUrl = imgUrl;
	        mUserWavTimes = userWavTimes;
	        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // This adapter's own recorder plays comment clips; the activity's mRecorder plays
	        // header clips and records.
	        mRecorder = new RecordHelper();  
	    }
	    
	    public void clearList(){
	    	mCommentsList.clear();
	    }
	    
	    public void deleteItem(int position) {
	    	mCommentsList.remove(position);
	    	this.notifyDataSetChanged();
		}
	    
	    public List<UserComment> getCommentList(){
	    	return mCommentsList;
	    }
	    
	    
	    /**
	     * Replaces the content with list while keeping the same list object: list is added at the
	     * front, then the tail is cut back to list's size. Example: 30 loaded comments plus a
	     * fresh batch of 20 give 50, which are trimmed to the 20 new ones. UploadThread calls this
	     * off the UI thread.
	     */
	    public void modifyCommentList(List<UserComment> list){
	    	int i = list.size();
	    	mCommentsList.addAll(0, list);
	    	while (mCommentsList.size() > i) {
	    		mCommentsList.remove(mCommentsList.size()-1);
			}
	    }
	    
	    public PicsAndIds getItem(){
	    	return mItem;
	    }
	    
	    public String getImgUrl(){
	    	return mImgUrl;
	    }
	    
	    public TextView getUserWavTimes(){
	    	return mUserWavTimes;
	    }
	    
	    /**
	     * Rows are read from mCommentsList by position, so this returns null.
	     */
	    @Override
	    public Object getItem(int arg0) {
	        return null;
	    }
	 
	    public int getCount() {
	        return mCommentsList.size();
	    }
	 
	    public long getItemId(int arg0) {
	        return arg0;
	    }
	 
	    /**
	     * Reuses convertView when it carries a ViewHolder tag, and otherwise inflates a row and
	     * builds the holder; both paths bind through addItem. Long-press listeners are set on
	     * every call, so they carry the current position.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	/*复用带ViewHolder的item视图*/
	    	LinearLayout layout;
	    	ViewHolder viewHolder;
	    	if(convertView == null || convertView.getTag() == null){
	    		Log.d(TAG, "convertView.getTag() == null");
	            layout = (LinearLayout)mInflater.inflate(R.layout.comment_list_item, null);
	    		viewHolder = new ViewHolder();
		    	DisplayMetrics outMetrics = new DisplayMetrics();
	    		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);    		
	    		viewHolder.imageview=(ImageView)layout.findViewById(R.id.comment_image);
				viewHolder.commentRecord=(LinearLayout)layout.findViewById(R.id.comment_record);
				viewHolder.textView1=(AlwaysMarqueeTextView)layout.findViewById(R.id.comment_name1);
				viewHolder.textView2=(TextView)layout.findViewById(R.id.comment_name2);
				// On screens wider than 0.6 of their height, the name and text widths grow by _w.
				// Example: 720 by 1080 gives a ratio of 0.67 and _w = 720 - 517 = 203, so the name
				// limit is 360 + 203 = 563 and the text width 562 + 203 = 765. At 480 by 800 the
				// ratio is exactly 0.6, so nothing changes.
				if((float)outMetrics.widthPixels/(float)outMetrics.heightPixels>0.6f)
				{
					int _w = outMetrics.widthPixels - outMetrics.heightPixels * 230/480;
					Log.d(TAG, "_w:" + _w);
					viewHolder.textView1.setMaxWidth(outMetrics.widthPixels * (320-160)/320 + _w );
					viewHolder.textView2.setWidth(outMetrics.widthPixels * 250/320 + _w );
				}
				viewHolder.commentDurations=(TextView)layout.findViewById(R.id.comment_durations);
				viewHolder.cTime1 = (TextView)layout.findViewById(R.id.comment_time1);
				viewHolder.cTime2 = (TextView)layout.findViewById(R.id.comment_time2);
				viewHolder.multiCommentImg = (ImageView)layout.findViewById(R.id.multi_comment_img);
				viewHolder.mPath=(TextView)layout.findViewById(R.id.mediapath);
				viewHolder.commentBegin=(ImageView)layout.findViewById(R.id.comment_begin);
				viewHolder.target1 = (TextView)layout.findViewById(R.id.target1);
    	        viewHolder.target2 = (TextView)layout.findViewById(R.id.target2);
    	        layout.setTag(viewHolder);
                addItem(position, parent, viewHolder);
	    	}/*如果存在缓存*/else{
	    		Log.d(TAG, "convertView.getTag()");
	            layout = (LinearLayout) convertView;
	    		addItem(position, parent , (ViewHolder)convertView.getTag());
	    	}
	    	
	    	LinearLayout commentContentLayout = (LinearLayout)layout.findViewById(R.id.comment_content);
	    	commentContentLayout.setOnLongClickListener(new ItemLongClickListener(position));
	    	layout.setOnLongClickListener(new ItemLongClickListener(position));
            return layout;  
	    }
	    
	    /**
	     * Empties the list and drops its references. After this the adapter must not be drawn,
	     * since getCount reads the list.
	     */
	    public void release(){
	    	clearList();
	    	mCommentsList = null;
	    	mItem = null;
	    	mImageWorker = null;
	    	mRecorder = null;
	    	mBestGirlApp = null;
	    }
	    
	    class ViewHolder
	    {
			ImageView imageview = null;
			AlwaysMarqueeTextView textView1 = null;
			TextView textView2 = null;
			LinearLayout commentRecord = null;
			TextView commentDurations = null;
			TextView cTime1 = null;
			TextView cTime2 = null;
			TextView mPath = null;
			TextView target1 = null;
			TextView target2 = null;
			ImageView commentBegin = null;
			ImageView multiCommentImg = null;
	    }
	    
	    /**
	     * Binds one comment into a holder. Everything is set on each call, since a recycled row
	     * may still carry another comment's state.
	     */
	    private void addItem(int position, ViewGroup parent, ViewHolder holder) 
	    {
	    	Log.d(TAG, "addItem:position=" + position);
	        Log.e("listadapter:getview", Integer.toString(position));
	        final int nowPos = position;
	    	String picURL = mCommentsList.get(position).getUimg();
	    	// Every "m_" in the icon URL is replaced with "s_" before loading.
	    	picURL = picURL.replace("m_", "s_");
	        Log.d(TAG, "picURL:" + picURL);
	        // Clears the old icon, so a recycled row does not show the previous commenter while
	        // loading.
	        holder.imageview.setImageDrawable(null);
			holder.multiCommentImg.setOnClickListener(null);
	        // The reply button is hidden on the user's own comments.
	        if (mBestGirlApp.getBestgirlUser().getUid() == mCommentsList.get(position).getUid()) {
				holder.multiCommentImg.setVisibility(View.INVISIBLE);				
			}else {
				holder.multiCommentImg.setVisibility(View.VISIBLE);
			}
			if (picURL != null && !"".equals(picURL)) {
				if("man".equals(mCommentsList.get(position).getSex())){
					holder.imageview.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
				}else if("woman".equals(mCommentsList.get(position).getSex())){
					holder.imageview.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
				}
				// One fixed URL is not loaded, which leaves the placeholder background set above.
				if (!"http://avatar.example".equals(picURL)) {
		        	mImageWorker.loadImage(picURL, holder.imageview, null,null,false);
	      	    }
			}
			
	        // Opens the commenter's page, with nowPos fixed at bind time. isToUser keeps the list
	        // and makes onStart reattach it on return.
	        holder.imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserComment userComment = mCommentsList.get(nowPos);
					int id = userComment.getUid();
					isToUser = true;
					Intent intent = new Intent(mContext, BestGirlUserBrowse.class);
					intent.putExtra("ID", id);
					mContext.startActivity(intent);	
				}
			}); 
	        
	        // A positive clip duration marks a voice comment, shown with the marquee name, the
	        // play control, cTime1 and target1. Otherwise the text form with textView2, cTime2 and
	        // target2 is shown and the voice views are hidden.
	        if (mCommentsList.get(position).getWavDuration()>0) {
				holder.textView1.setVisibility(View.VISIBLE);
				String name = mCommentsList.get(position).getUname()+":";
				holder.textView1.setText(name);	
				holder.textView1.setMovementMethod(ScrollingMovementMethod.getInstance());  
				holder.textView1.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
				holder.textView1.setSingleLine(true);
				holder.textView1.setMarqueeRepeatLimit(100);
				holder.textView1.setFocusable(true);
				holder.textView1.setOnLongClickListener(new ItemLongClickListener(position));
				holder.commentRecord.setVisibility(View.VISIBLE);
				holder.textView2.setVisibility(View.GONE);
				holder.cTime1.setVisibility(View.VISIBLE);
				holder.cTime1.setText(getTime(mCommentsList.get(position).getAddTime()));
				holder.cTime1.setOnLongClickListener(new ItemLongClickListener(position));
				holder.target1.setVisibility(View.VISIBLE);
				holder.target1.setText(getResources().getString(R.string.multi_comment_tip_target) + " " +mCommentsList.get(position).getTouname());
				holder.target1.setOnLongClickListener(new ItemLongClickListener(position));
				holder.cTime2.setVisibility(View.GONE);
				holder.target2.setVisibility(View.GONE);
				
				Object lock = mPlayLock;
				
				// Comment clip click, built like the header one but with the comment flags, and
				// ignored while loading. A paused header clip is forgotten or a running one
				// stopped first. Then, under the lock, a thread resumes, pauses or starts this
				// clip.
				holder.commentRecord.setOnClickListener(new OnClickListener() {
					
					
					@Override
					public void onClick(View arg0) {
						if (mIsLoading) {
							return;
						}
						if (isPause) {
								if (lastWaveView != null) {
									lastWaveView.setTag(null);
								}
								isPause = false;
								isStart = true;
						}else if(isWaving && !isStart)	{
							if (mPlayer != null) {
								try {
									mPlayer.stop();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
						}
						synchronized (lock) {
							// The path is read from the row's hidden mPath text, which is written
							// at the end of this branch, so a recycled row plays the comment it
							// shows now. An empty path or one ending in "null" does nothing.
							if (!"".equals(holder.mPath.getText().toString()) && holder.mPath.getText().toString() != null&&!holder.mPath.getText().toString().endsWith("null")) 
			                {
								isStart = true;
								currentDuration = 0;
								// Clicking a different comment than last time clears the saved
								// position and the start flag of comment clips.
								if (nowPos != curRecordPos) {
									isStart1 = true;
									currentDuration1 = 0;
									curRecordPos = nowPos;
								}
								
								new Thread() {
	                			 
									@SuppressWarnings({ "static-access", "deprecation" })
	              					public void run() {
	              					synchronized (lock) {
										lastWaveView = holder.commentBegin;
			                			// Resume case: this icon is tagged 1 and a comment clip is
			                			// paused. The player restarts at currentDuration1.
			                			if (lastWaveView.getTag() != null && ((Integer)lastWaveView.getTag()) == 1 && isStart1 && isPause1) {
		                					mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED,  holder.commentBegin));
											isStart1 = false;
											isPause1 = false;
					        	            if (mPlayer != null) {
					        	            	mPlayer.start();
					        	            	mPlayer.seekTo(currentDuration1);
					        	            	currentDuration1 = 0;
											}
			                			} else if(!isStart1 && lastWaveView.getTag() != null)	{
			                				if (!isStart1) {
			                					isStart1 = true;
												//pause
								            	Log.e("BestGirlDetailListViewAdapter", "click pause");
												if (mPlayer != null) {
													try {
										            	mPlayer.pause();
										            	isStart1 = true;
										            	isPause1 = true;
										            	currentDuration1 = mPlayer.getCurrentPosition();
      									            	mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE,  holder.commentBegin));
													} catch (Exception e) {
														Log.e("hjtest", "exception 2");
										            	mPlayer = null;
										            	isStart1 = true;
										            	isPause1 = true;
										            	currentDuration1 = 0;
      									            	mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE,  holder.commentBegin));
										            }
												}
											}
			                			}else {
			                				isWaving1 = true;
	                						lastWaveView = holder.commentBegin;
	        	        	             	lastWaveView.setTag(1);
	        	        	             	mHandler.sendMessage(mHandler.obtainMessage(RECORD_LOADING, holder.commentBegin));
	        	        	             	isStart1 = false;
	        	        	             	Log.e("hjtest:record", holder.mPath.getText().toString());
	        	        	             	mPlayer = mRecorder.startPlaybackNet(BestGirlDetails.this,holder.mPath.getText().toString());
											if (!isPause1) {
						        	            mPlayer = mRecorder.startPlaybackNet(BestGirlDetails.this,holder.mPath.getText().toString());
											}
											if (mPlayer == null) {
												mPlayer = mRecorder.startPlaybackNet(BestGirlDetails.this,holder.mPath.getText().toString());
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_LOADING, holder.commentBegin));
											}
											if (mPlayer == null) {
												isStart1 = true;
												currentDuration1 = 0;
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, holder.commentBegin));
												return;
											}

											// Returning true stops MediaPlayer from calling the
											// completion listener after the error.
											mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
												
												@Override
												public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
													isWaving1 = false;
													Log.e("hjtest", "onError");
													isStart1 = true;
													currentDuration = 0;															
													mRecorder.stopPlayback();
												    mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, holder.commentBegin));
													return true;
												}
											});
				                			 
											mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								        	    @Override
								        	    public void onCompletion(MediaPlayer mp) {	
								        	    	isWaving1 = false;
								        	    	isStart1 = true;
								        	    	isPause1 = false;
								        	    	mIsLoading = false;
								        	    	Log.e("hjtest", "onCompletion");
        									        mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH, holder.commentBegin));
								        	    }
								        	});
											mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
												
												@Override
												public void onPrepared(MediaPlayer arg0) {
													mIsLoading = false;
													Log.e("hjtest", "onPrepared：" + Boolean.toString(mPlayer == null));
													if (mPlayer == null) {
														mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));
													} else {
														mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED,holder.commentBegin));
													}
												}
											});
											
											// A new player is prepared and started here.
											// Exceptions drop it and send RECORD_PAUSE, so the
											// icon leaves the loading state.
											try{
												if (!isPause1) {
													mPlayer.prepare();
													mPlayer.start();
								            	} else {
													mPlayer.start();
													mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED, holder.commentBegin));
												}
											}
											catch(IllegalStateException e1 ){
												Log.e("hjtest", "illegal");
												mPlayer = null;
												isStart1 = true;
												currentDuration1 = 0;
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));
											}
											catch (Exception e1) {
												Log.e("hjtest", "ioexception");
												mPlayer = null;
												isStart1 = true;
												currentDuration1 = 0;
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));
											}
								            
											// Unlike header clips, comment clips are not counted
											// on the server; no runWav call follows.
											if(currentDuration1 > 0 || isPause1)	{
												isPause1 = false;
												if (mPlayer != null) {
													mPlayer.start();
												}else {
													mPlayer = mRecorder.startPlaybackNet(BestGirlDetails.this,holder.mPath.getText().toString());
													isPause1 = false;
													mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH, holder.commentBegin));
												}
									            currentDuration1 = 0;
											}
		                			}
								}
								}
							}.start();
												                		            
			                }
						}
					}
				});	

				// Written after the listener above is set; the listener reads it only when tapped.
				holder.mPath.setText(mCommentsList.get(position).getCommentWav());
				holder.commentDurations.setText((mCommentsList.get(position).getWavDuration())+"″");
			} else {
				holder.textView1.setVisibility(View.GONE);
				holder.textView2.setVisibility(View.VISIBLE);
				String content = mCommentsList.get(position).getUname()+":"+mCommentsList.get(position).getCommentText();
				holder.textView2.setText(content);
				holder.textView2.setOnLongClickListener(new ItemLongClickListener(position));
				holder.commentRecord.setVisibility(View.GONE);
				holder.cTime1.setVisibility(View.GONE);
				holder.target1.setVisibility(View.GONE);
				holder.cTime2.setVisibility(View.VISIBLE);
				holder.cTime2.setText(getTime(mCommentsList.get(position).getAddTime()));
				holder.cTime2.setOnLongClickListener(new ItemLongClickListener(position));
				holder.target2.setVisibility(View.VISIBLE);
				holder.target2.setText(getResources().getString(R.string.multi_comment_tip_target) + " " +mCommentsList.get(position).getTouname());
				holder.target2.setOnLongClickListener(new ItemLongClickListener(position));
			}	
			// The reply button carries the commenter's name and id for multiCommentClick.
			holder.multiCommentImg.setTag(new MultiBundle(mCommentsList.get(position).getUname(), mCommentsList.get(position).getUid()));
			holder.multiCommentImg.setOnClickListener(multiCommentClick);
	    }
	    
	    /**
	     * Turns a comment's add time in seconds into a relative text. Under 10 minutes reads as
	     * just now, followed by 10 and 30 minute texts and then 1, 3, 6 and 12 hour texts up to a
	     * day. Older comments show month and day, with a two-digit year when the year differs.
	     * Example: 2000 seconds old gets the 30 minute text, since 2000 is at least 1800 and under
	     * 3600.
	     */
	    private String getTime(long addSec) {
			String string = "";
			long nowSec = System.currentTimeMillis()/1000;
			long lastSec = nowSec- addSec;
			if (lastSec < 600) {
				string = getString(R.string.bestgirl_time_justnow);
			}else if (lastSec < 1800) {
				string = getString(R.string.bestgirl_time_10min_ago);
			}else if (lastSec < 60 * 60) {
				string = getString(R.string.bestgirl_time_30min_ago);
			}else if (lastSec < 60 * 60 * 3) {
				string = getString(R.string.bestgirl_time_1hour_ago);
			}else if (lastSec < 60 * 60 * 6) {
				string = getString(R.string.bestgirl_time_3hour_ago);
			}else if (lastSec < 60 * 60 * 12) {
				string = getString(R.string.bestgirl_time_6hour_ago);
			}else if (lastSec < 60 * 60 * 24) {
				string = getString(R.string.bestgirl_time_12hour_ago);
			}else {
				Date nowDate = new Date(nowSec*1000);
				Date addDate = new Date(addSec*1000);
				String type = "";
				if (nowDate.getYear() > addDate.getYear()) {
					type = "yy年MM月dd日";
				}else {
					type = "MM月dd日";
				}
			    SimpleDateFormat sDateFormat = new SimpleDateFormat(type);
				string = sDateFormat.format(addDate);
			}
			return string;
		}
	    
	    /**
	     * Long press on a comment row. Only the picture's uploader or an admin get the
	     * confirmation dialog, after a 35 ms vibration. Returning false leaves the press
	     * unconsumed.
	     */
	    private class ItemLongClickListener implements OnLongClickListener{
	    	
	    	private final int position;
	    	
	    	private ItemLongClickListener(int position){
	    		this.position = position;
			}
	    	
	    	@Override
			public boolean onLongClick(View v){
	        	if(mBestGirlApp.getBestgirlUser().getUid() == mItem.getImgDetail().getUid() || BestGirlApp.mIsAdmin){
	        		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(35);
					alertDialog = new Dialog(mContext, R.style.bestgirl_dialog);
					View dView = LayoutInflater.from(mContext).inflate(R.layout.bestgirl_dialog, null);
					
					dView.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									new AsyncTask<Void, Void, ApiBack>(){

										@Override
										protected void onPreExecute() {
											// The delete progress dialog is built once and then
											// reused.
											if (deleteProgressDialog==null) {
												deleteProgressDialog = new Dialog(BestGirlDetails.this, R.style.bestgirl_dialog);
										    	
										    	View v2 = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
										    	
										    	TextView message = (TextView)v2.findViewById(R.id.message);
										    	message.setText(R.string.bestgirl_dialog_deleteing);
										    	
										    	v2.setMinimumWidth((int)(0.8 * BestGirlMain.ScreenWidth));
										    	deleteProgressDialog.setContentView(v2);
										    	deleteProgressDialog.setCancelable(true);
											}
											deleteProgressDialog.show();
										}

										@Override
										protected ApiBack doInBackground(
												Void... params) {
											ApiBack result = null;
											try {
												Log.d(TAG, "position in longclick:" + position);
												// position was fixed when the row was bound.
												result = ApiJsonParser.delComments(mBestGirlApp.getSessionId(),mCommentsList.get(position).getId());
											} catch (ApiNetException e) {
												e.printStackTrace();
												BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
												BestGirlApp.eMsg.sendToTarget();
											} catch (ApiSessionOutException e) {
												e.printStackTrace();
												BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
												BestGirlApp.eMsg.sendToTarget();
												startActivity(new Intent(BestGirlDetails.this,LoginActivity.class));
											}						
											return result;
										}
										
										protected void onPostExecute(ApiBack result) {
											// Flag 0 removes the row. A second task then reloads
											// the count for the current pager picture, writes it
											// into the shown page's comment_counts (the no-comment
											// text for 0), and closes the progress dialog.
											if (result != null && result.getFlag() == 0) {
												mCommentsList.remove(position);
												notifyDataSetChanged();
												Log.d(TAG, "result:" + result.getFlag());
												new AsyncTask<Void, Void, Integer>(){
													int commentCounts = 0;
													@Override
													protected Integer doInBackground(Void... params) {
														LikesAndWavtimes law = new LikesAndWavtimes(0,0,0);
														try{
															law=ApiJsonParser.likesAndWav(mItemList.get(mPager.getCurrentItem()).getId());
															commentCounts=law.getCommentCount();
														}
														catch(ApiNetException e2){
															e2.printStackTrace();
														}
														return commentCounts;
													}

													protected void onPostExecute(Integer commentCounts) {
														if (commentCounts==0) {
															((TextView)mAdapter.getPrimaryItem().findViewById(R.id.comment_counts)).setText(getResources().getString(R.string.bestgirl_no_comment));
														}
														else{
															((TextView)mAdapter.getPrimaryItem().findViewById(R.id.comment_counts)).setText(Integer.toString(commentCounts)+getResources().getString(R.string.bestgirl_comment_number));
														}
														if (deleteProgressDialog!=null) {
															deleteProgressDialog.dismiss();
														}
													}
												}.execute();
											}
										}
										
									}.execute();
									alertDialog.dismiss();
								}
							});
							
							dView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
					
					TextView message = (TextView) dView.findViewById(R.id.message);
					message.setText("确认删除该用户的评论？");
					
					dView.setMinimumWidth((int)(0.8 * BestGirlMain.ScreenWidth));
					alertDialog.setCancelable(true);
					alertDialog.setContentView(dView);
					alertDialog.show();
	        	}
	        	return false;
			}
	    	
	    }
	    
	}
	
	
	/**
	 * A click on the uploader icon opens the uploader's page, detaches the pager and finishes. A
	 * label click only logs its id.
	 */
	private OnClickListener mItemOnClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{		
			case R.id.user_image:
			{	
				Log.i(TAG, "Item click pos:" + v.getTag());
				isToUser = true;
				int id = mItemList.get(mPager.getCurrentItem()).getImgDetail().getUid();
				Intent intent = new Intent(BestGirlDetails.this, BestGirlUserBrowse.class);
				intent.putExtra("ID", id);
				startActivity(intent);	
				// Detaching the adapter makes the pager destroy its current pages before finish.
				mPager.setAdapter(null);
				finish();
				
			}
				break;
			case R.id.tabTextView1:
			case R.id.tabTextView2:
			case R.id.tabTextView3:
			case R.id.tabTextView4:
			case R.id.tabTextView5:
				int labelID = (Integer) v.getTag();
				Log.i(TAG, "click on label:" + labelID);
				break;
			default:
				break;
			}

		}
		
	};
	
	/**
	 * Uses the same buckets as the adapter's getTime, but dates older than a day also show the
	 * hour and minute. Example: a picture added 7200 seconds ago is under 10800, so it gets the
	 * one-hour text.
	 */
	private String getTime(long addSec) {
		String string = "";
		long nowSec = System.currentTimeMillis()/1000;
		long lastSec = nowSec- addSec;
		if (lastSec < 600) {
			string = getString(R.string.bestgirl_time_justnow);
		}else if (lastSec < 1800) {
			string = getString(R.string.bestgirl_time_10min_ago);
		}else if (lastSec < 60 * 60) {
			string = getString(R.string.bestgirl_time_30min_ago);
		}else if (lastSec < 60 * 60 * 3) {
			string = getString(R.string.bestgirl_time_1hour_ago);
		}else if (lastSec < 60 * 60 * 6) {
			string = getString(R.string.bestgirl_time_3hour_ago);
		}else if (lastSec < 60 * 60 * 12) {
			string = getString(R.string.bestgirl_time_6hour_ago);
		}else if (lastSec < 60 * 60 * 24) {
			string = getString(R.string.bestgirl_time_12hour_ago);
		}else {
			Date nowDate = new Date(nowSec*1000);
			Date addDate = new Date(addSec*1000);
			String type = "";
			// Date.getYear counts from 1900, which does not affect the comparison. The year
			// appears only for an earlier year. "yyy" prints it in full, and "HH" is the 24-hour
			// clock.
			if (nowDate.getYear() > addDate.getYear()) {
				type = "yyy年MM月dd日  HH:mm";
			}else {
				type = "MM月dd日  HH:mm";
			}
		    SimpleDateFormat sDateFormat = new SimpleDateFormat(type);
			string = sDateFormat.format(addDate);
		}
		return string;
	}
	
	/**
	 * Looks the id up in the application's category list and returns its name. It returns an empty
	 * text when the list is null or no entry matches.
	 */
	private String getLabelName(int id) {
		List<ItemsCate> list = mBestGirlApp.getItemCates();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == id) {
					return list.get(i).getName();
				}
			}
		}else {
			return "";
		}
		return "";
	}
	
	
	
	class Wav{
		public LinearLayout ll;
		public String mPath;
		public Wav(LinearLayout ll, String mPath) {
			this.ll = ll;
			this.mPath = mPath;
		}
	}
	 
    /**
     * Carries a page's four header views inside a Message, so a reply from a worker thread updates
     * the page that asked even after the user has swiped away.
     */
    class BindView{
    	public TextView likesText;
    	public ImageView likesImage;
    	public TextView userWavTimes;
    	public TextView cCount;
    	public BindView(TextView likesText, ImageView likesImage, TextView userWavTimes,TextView cCount){
    		this.likesText = likesText;
    		this.likesImage = likesImage;
    		this.userWavTimes = userWavTimes;
    		this.cCount = cCount;
    	}
    }
	
	/**
	 * One listener for the comment input. Holding the record button records, releasing it uploads
	 * the clip, tapping sk2TextBtn switches between voice and text input, and tapping send uploads
	 * the text.
	 */
	class Sk2ClickListener implements OnClickListener,OnLongClickListener,OnTouchListener 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
	    	{
	    	case MotionEvent.ACTION_UP:
	    		Log.d(TAG, "ACTION_UP INVOKED:" + "sk2PressBtn clicked?" + (v == sk2PressBtn));
				// Only a release on the record button matters, and the recorder is stopped first
				// in any case.
				if (v == sk2PressBtn) 
				{
					mRecorder.stop();							 
					
					// dialog is non-null only after a long press started recording, so a short tap
					// stops the recorder but uploads nothing.
					if (dialog != null) 
					{
						dialog.dismiss();
						dialog = null;
						layoutVoice.setVisibility(View.GONE);
						
						// A sample length under 1 is rejected with a toast. Otherwise the file
						// from the recording folder is uploaded with its length.
						if(mRecorder.sampleLength()<1)
							Toast.makeText(BestGirlDetails.this, getResources().getString(R.string.bestgirl_record_fail), Toast.LENGTH_SHORT).show();
						else
						{
							UploadThread t=new UploadThread("/sdcard/Recording/"+RecordHelper.mSampleFile.getName(), "", RecordHelper.mSampleLength);
							t.start();
						}
					}
				}	
				break;
			}
			
			// false leaves the touch unconsumed, so the long-press detection on the same button
			// still runs.
			return false;
		}
	    
	    @Override
	    public boolean onLongClick(View v) 
	    {
	    	if (v == sk2PressBtn) 
	    	{	    	
				// Starts recording to an mp3 file. The dialog object only marks that a recording
				// is in progress and is never shown.
				mRecorder.startRecording(0,".mp3",BestGirlDetails.this);				
				dialog = new Dialog(BestGirlDetails.this, R.style.share_dialog2);			
				layoutVoice.setVisibility(View.VISIBLE);
	    	}	
	    	return true;
	    }
		 
	 
	    @Override
	    public void onClick(View v) 
	    {
	    	if (v == sk2TextBtn) 
	    	{	    	
	    		if (!upTypeText) 
    			{
    				upTypeText=true;
    				sk2PressBtn.setVisibility(View.GONE);
    				upcommentText.setVisibility(View.VISIBLE);
    				sk2TextBtn.setBackgroundResource(R.drawable.sk2voice);
    			}
    			else 
    			{
    				upTypeText=false;
    				sk2PressBtn.setVisibility(View.VISIBLE);
    				upcommentText.setVisibility(View.GONE);
    				sk2TextBtn.setBackgroundResource(R.drawable.sk2text);
    			}
	    	}
	    	
	    	if (v == upcommentSend) 
	    	{
				String content = upcommentEdittext.getText().toString();
				// Whitespace-only text is rejected. Text comments upload with an empty clip path
				// and a duration of 0.
				if (content.trim().length() == 0) 
				{
					Toast.makeText(BestGirlDetails.this, getString(R.string.bestgirl_comment_empty), Toast.LENGTH_SHORT).show();
				}
				else
				{
					UploadThread t=new UploadThread("", upcommentEdittext.getText().toString(), 0);	
					upcommentEdittext.setText("");
					t.start();
				}
	    		
	    	}	
	    }
	}
	
	

	private View.OnClickListener mRecordClick =new OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
		}
		
 
	};
    
    /**
     * Deletes the picture shown. The progress dialog shares the uploadProgressDialog field with
     * the upload flow and is built only when that field is null.
     */
    class DeletePicTask extends AsyncTask<Integer, Integer, ApiBack> {
    	
		@Override
		protected void onPreExecute() {
			if (uploadProgressDialog==null) {
				uploadProgressDialog = new Dialog(BestGirlDetails.this, R.style.bestgirl_dialog);
		    	
		    	View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		    	
		    	TextView message = (TextView)v.findViewById(R.id.message);
		    	message.setText(R.string.bestgirl_dialog_deleteing);
		    	
		    	v.setMinimumWidth((int)(0.8 * BestGirlMain.ScreenWidth));
		    	uploadProgressDialog.setContentView(v);
		    	uploadProgressDialog.setCancelable(true);
			}
			uploadProgressDialog.show();
		}

		@Override
		protected ApiBack doInBackground(Integer... params) {
			List<Integer> list = new ArrayList<Integer>();
			// The id is read through mCurrentPosition when this background step runs.
			list.add(mItemList.get(mCurrentPosition).getId());
			try {
				return ApiJsonParser.deleteImg(mBestGirlApp.getSessionId(), list);
			} catch (ApiNetException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
				startActivity(new Intent(BestGirlDetails.this,LoginActivity.class));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ApiBack result) {
			if (uploadProgressDialog != null) {
				uploadProgressDialog.dismiss();
			}
			if (result != null && result.getFlag()==0) {
				// With one picture left the activity finishes, and the entry is still removed
				// below.
				if (mItemList.size() == 1) {
					finish();
				}
				if (mCurrentPosition >= mItemList.size()) {
					mCurrentPosition = mItemList.size() -1;
					mItemList.remove(mCurrentPosition);
					mAdapter.notifyDataSetChanged();
					mPager.setCurrentItem(mCurrentPosition);
				}else{
					mItemList.remove(mCurrentPosition);
					mAdapter.notifyDataSetChanged();
					// After removal the pager stays at the same index, which now shows the next
					// picture, unless the deleted one was the last; then it moves to the new last
					// one. Example: with 5 pictures, deleting index 2 leaves 4, and 2 < 4, so it
					// stays at 2. Deleting index 4 leaves 4, so it goes to index 3, the last.
					if (mCurrentPosition < mItemList.size()) {
							mPager.setCurrentItem(mCurrentPosition); 
					} else if (mCurrentPosition >= mItemList.size()) {
						mPager.setCurrentItem(mItemList.size()-1);
						mCurrentPosition = mItemList.size()-1;
					}															
				}
			}					
		}
    }
	
	/**
	 * Runs on the main thread and turns UploadThread's codes into UI: the login screen, a progress
	 * dialog, the failure toast, or the success path that raises the comment count and shows the
	 * reloaded list.
	 */
	class FinishHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) 
		{
			case NOT_LOGIN:
				isToUser = true;
				Intent i = new Intent(BestGirlDetails.this, LoginActivity.class);
				startActivity(i);
				break;
			// On success, the shown page's comment count text goes up by one, the reloaded list is
			// redrawn and scrolled to position 1, and the reply tip is hidden.
			case UPLOAD_FINISH:
				MobclickAgent.onEvent(mContext, "upcomment");
				if (uploadProgressDialog != null) {
					uploadProgressDialog.dismiss();
				}
				Toast.makeText(BestGirlDetails.this, getString(R.string.bestgirl_comment_success),
						Toast.LENGTH_LONG).show();
				String cont = ((TextView) mAdapter.getPrimaryItem()
						.findViewById(R.id.comment_counts)).getText()
						.toString();
				if (cont != null) {
					// The no-comment text becomes 1 followed by the count suffix. Otherwise the
					// leading digits are read; for example, "5" followed by the suffix splits on
					// non-digits to "5" and becomes 6.
					if (getString(R.string.bestgirl_no_comment).equals(cont)) {
						((TextView) mAdapter.getPrimaryItem().findViewById(
								R.id.comment_counts)).setText("1" + getString(R.string.bestgirl_comment_number));
					} else {
						try {
							int number = Integer
									.parseInt(cont.split("\\D+")[0]) + 1;
							((TextView) mAdapter.getPrimaryItem()
									.findViewById(R.id.comment_counts))
									.setText(Integer.toString(number)
											+ getResources()
													.getString(
															R.string.bestgirl_comment_number));
						} catch (NumberFormatException e) {
							e.printStackTrace();
							if (cont.contains(getResources().getString(
									R.string.bestgirl_comment_number))) {
								int number = Integer.parseInt(cont
										.replace(" ", getResources().getString(
												R.string.bestgirl_comment_number))
										.split(" ")[0])+1;
								((TextView) mAdapter.getPrimaryItem()
										.findViewById(R.id.comment_counts))
										.setText(number+getResources().getString(
														R.string.bestgirl_comment_number));
							} else {
								((TextView) mAdapter.getPrimaryItem()
										.findViewById(R.id.comment_counts))
										.setText("1" + getString(R.string.bestgirl_comment_number));
							}
						}

					}

					mCurAdapterMap.get(mCurrentPosition).notifyDataSetChanged();
					((PullToRefreshListView) mAdapter
							.getPrimaryItem().findViewById(
									R.id.bestgirl_detail_item_listview))
							.getRefreshableView().setSelection(1);
					
					// The cursor moves to the last comment of the reloaded list, so the next pull
					// continues after it.
					lineId = mCurAdapterMap.get(mCurrentPosition).getCommentList().get(mCurAdapterMap.get(mCurrentPosition).getCommentList().size()-1).getId();
					if (mMultiCommentLayout != null) {
						mMultiCommentLayout.setVisibility(View.GONE);
					}
				}
				break;

			// Closes the dialog that UPLOAD_START put up; the thread posts that message before the
			// request.
			case UPLOAD_FAILED:
				uploadProgressDialog.dismiss();
				Toast.makeText(BestGirlDetails.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
				break;
				
			// A new dialog for each upload; UPLOAD_FINISH, UPLOAD_FAILED and closeUpload close it.
			case UPLOAD_START:
				uploadProgressDialog = new Dialog(BestGirlDetails.this, R.style.bestgirl_dialog);
		    	
		    	View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		    	
		    	TextView message = (TextView)v.findViewById(R.id.message);
		    	message.setText(R.string.uploading);
		    	
		    	v.setMinimumWidth((int)(0.8 * BestGirlMain.ScreenWidth));
		    	uploadProgressDialog.setContentView(v);
		    	uploadProgressDialog.setCancelable(true);
		    	
		    	uploadProgressDialog.show();
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Uploads one comment for the pager's current picture from a background thread: either a clip
	 * path with its duration, or a text. It needs a non-empty session, and without one it sends
	 * NOT_LOGIN instead.
	 */
	class UploadThread extends Thread
	{
		private String wav;
		private String comment;
		private int wavDurations;
		
		public UploadThread (String wav,String comment,int wavDurations)
		{
			this.wav=wav;
			this.comment=comment;
			this.wavDurations=wavDurations;
		}
		
		public void run() 
		{	
			// The picture is taken from the pager's current item when the thread runs.
			int position = mPager.getCurrentItem();
			PicsAndIds item = mItemList.get(position);
			int picId=item.getId();
			ApiBack cResult=new ApiBack();
			Log.d(TAG, "mBestGirlApp.getSessionId():" + mBestGirlApp.getSessionId());
			
			try
			{
			    if (!"".equals(mBestGirlApp.getSessionId()) && mBestGirlApp.getSessionId() != null)
			    {	
			    	// Posted before the request, and h handles messages in order, so the progress
			    	// dialog exists before any reply message closes it.
			    	Message msg1=Message.obtain(h,UPLOAD_START);
					msg1.sendToTarget();

					//回复指定用户时发给该用户,否则发给图片作者
					if (mIsMultiComment) {
						Log.e(TAG, "mIsMultiComment=true");
						cResult=ApiJsonParser.upComments(mBestGirlApp.getSessionId(),picId, comment, wav, wavDurations,mMultiCommentTargetId);
					}else {
						Log.e(TAG, "mIsMultiComment=false");
						cResult=ApiJsonParser.upComments(mBestGirlApp.getSessionId(),picId, comment, wav, wavDurations,item.getImgDetail().getUid());
					}
					
					// Flag 0: the comments are fetched again from the start (cursor 0) and replace
					// the shown page's list on this thread, before UPLOAD_FINISH redraws it.
					if(cResult.getFlag()==0)
				    {							
						//上传成功,更新页面评论内容显示情况		
						List<UserComment> lists = new ArrayList<UserComment>();
						lists=ApiJsonParser.getComments(picId,0,0);
						mCurAdapterMap.get(mCurrentPosition).modifyCommentList(lists);

						Message.obtain(h, UPLOAD_FINISH).sendToTarget();
					} 
				    else 
				    {
				    	Message.obtain(h, UPLOAD_FAILED).sendToTarget();	
					}				 				
				} 
			    else 
			    {
			    	Message msg=Message.obtain(h,NOT_LOGIN);
					msg.sendToTarget();
				}

			}
			catch(ApiNetException e2)
			{
				e2.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
				// After the error is reported to the exception handler, the progress dialog is
				// closed on the main thread.
				h.post(closeUpload);
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
				h.post(closeUpload);
			} 
		}

		/** Posted after UPLOAD_START, so it closes the dialog that message put up. */
		private final Runnable closeUpload = new Runnable() {
			public void run() {
				uploadProgressDialog.dismiss();
			}
		};
	}
	
	/**
	 * Builds an image worker with disk and memory caches for a requested decode size, and frees
	 * those caches on release.
	 */
	class ImageWorkerManager
	{
		public Context mContext;
		public int width;
		public int height;
		public ImageResizer mReqImageWorker ;
		public ImageCache.ImageCacheParams cacheParams;
		public ImageCache imageCache ;
		
		public ImageWorkerManager (Context context, int reqWidth, int reqHeight)
		{
			mContext = context;
			width = reqWidth;
			height = reqHeight;
		}
		
		/**
		 * Each call builds a new fetcher and cache, and initRes calls it once per manager. It also
		 * rewrites the global download, recycle and photo-frame paths in BestGirlUtilities.
		 */
		public ImageResizer getImageWorker()
		{
			// A width or height of 0 or less falls back to 480 by 640.
			if (width <= 0 || height <= 0)
			{
				width = 480;
				height = 640;
			}
			boolean externalStorageAvailable = BestGirlUtilities.hasStorage();
			File  externalCacheDir = null ;
			if (externalStorageAvailable) {
				externalCacheDir = new File(Utils.getExternalCacheDir(mContext).getPath());
				Log.d(TAG, "hasSDCard:" + externalStorageAvailable);
			}
			
			// Uses the external cache only when storage is present and at least 5 MiB (5 * 1024 *
			// 1024 = 5,242,880 bytes) is usable there; otherwise it uses the app's internal cache
			// dir.
			BestGirlUtilities.DOWNLOAD_BASE_PATH = ((externalStorageAvailable &&
					externalCacheDir != null &&
					Utils.getUsableSpace(externalCacheDir) >= 5 * 1024 * 1024 ) ? 
					Utils.getExternalCacheDir(mContext).getPath() :
					mContext.getCacheDir().getPath() 
					);
			
			BestGirlUtilities.DOWNLOAD_SAVE_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.download/";
			BestGirlUtilities.RECYCLE_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.recycle/";
			BestGirlUtilities.DOWNLOAD_PHOTOFRAMES_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.photoframes/";
			Log.d(TAG, "BestGirlUtilities.DOWNLOAD_BASE_PATH:" + BestGirlUtilities.DOWNLOAD_BASE_PATH);
			// The fetcher saves downloads under DOWNLOAD_SAVE_PATH, the same folder the cache is
			// built on.
			mReqImageWorker = new ImageFetcher(mContext, width, height, BestGirlUtilities.DOWNLOAD_SAVE_PATH);
			cacheParams = new ImageCache.ImageCacheParams(BestGirlUtilities.DOWNLOAD_SAVE_PATH);
			imageCache = new ImageCache(mContext, cacheParams);
			mReqImageWorker.setImageCache(imageCache);
			return mReqImageWorker;
		}
		
		/**
		 * Detaches the cache from the worker, then clears it.
		 */
		public void release()
		{
			if (mReqImageWorker != null) {
				mReqImageWorker.setImageCache(null);
				mReqImageWorker = null;	
			}

			cacheParams = null;
			if(imageCache!=null)
			{
				imageCache.clearCaches();
				imageCache = null;
			}
		}
	}
	
	/**
	 * Name and id carried in the reply button's tag.
	 */
	class MultiBundle{
		String uName = "";
		int uId = 0;
		public MultiBundle(String uName,int uId){
			this.uId = uId;
			this.uName = uName;
		}
	}
	
	/**
	 * Sets the reply target from the tapped row's tag. The tip with the name is opened only when
	 * it was hidden, and its close button is wired on each tap.
	 */
	private OnClickListener multiCommentClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mMultiCommentTargetId = ((MultiBundle)v.getTag()).uId;
			String uName = ((MultiBundle)v.getTag()).uName;
			mMultiCommentLayout = (RelativeLayout) findViewById(R.id.multi_comment_tip_layout);
			if (mMultiCommentLayout.getVisibility() == View.GONE) {
				mIsMultiComment = true;
				mMultiCommentLayout.setVisibility(View.VISIBLE);
				TextView targetTxt = (TextView) findViewById(R.id.multi_comment_tip_target_txt);
				String s = getResources().getString(R.string.multi_comment_tip_target)+" "+uName;
				targetTxt.setText(s);
			}
			ImageView close = (ImageView) findViewById(R.id.multi_comment_tip_close);
			close.setOnClickListener(multiCommentCloseClick);
			
		}
	};
	
	/**
	 * Leaving reply mode sends the next comment to the picture's uploader again.
	 */
	private OnClickListener multiCommentCloseClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mMultiCommentLayout.getVisibility() == View.VISIBLE) {
				mIsMultiComment = false;
				mMultiCommentLayout.setVisibility(View.GONE);
			}	
		}
	};

}
