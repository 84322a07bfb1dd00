/*
 * Pages through pictures taken from static fields that startSelf fills and copyData empties, with
 * one ImageDetailFragment per page. Each page's list view shows the picture, owner, labels, counts
 * and voice clip as a header and the picture's comments as rows, and mCurAdapterMap keeps one
 * comment adapter per live page. Server calls run on plain threads, a thread pool or AsyncTasks,
 * and post results to mHandler or FinishHandler, which change views on the main thread. The header
 * clip and the voice comments share one MediaPlayer and one lock. The header thread uses
 * unsuffixed flags and the comment thread uses flags ending in 1.
 */
package com.privaria.beauty.zuimei.sport.activity;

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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.privaria.beauty.zuimei.BestGirlAlertActivity;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.BestGirlPersonalMsg;
import com.privaria.beauty.zuimei.BestGirlShareImage;
import com.privaria.beauty.zuimei.BestGirlUserBrowse;
import com.privaria.beauty.zuimei.BestGirlUtilities;
import com.privaria.beauty.zuimei.BestgirlExceptionHandler;
import com.privaria.beauty.zuimei.BestgirlThreadPool;
import com.privaria.beauty.zuimei.DownloadBigPicTask;
import com.privaria.beauty.zuimei.GiftSendActivity;
import com.privaria.beauty.zuimei.LoginActivity;
import com.privaria.beauty.zuimei.RecordHelper;
import com.privaria.beauty.zuimei.TouchImageView;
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
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for the back button, the share text view and both guide
 * overlays; onClick tells them apart by view id.
 */
public class SlimDetails extends FragmentActivity implements OnClickListener{

	private static final String TAG = "BestGirlDetails";
	/**
	 * Display width in pixels, set in initRes before the image workers are built. The detail
	 * worker uses it as its target width, and pages log it.
	 */
	public static int screenWidth;
	
	/**
	 * Hand-off slot between startSelf and a new instance. startSelf fills it only while it is
	 * null, and copyData copies it and sets it back to null. s_beginPos is not cleared, so initRes
	 * can still read it for the first title.
	 */
	private static List<PicsAndIds> s_itemList;
	private static int s_beginPos;
	/**
	 * Keys in the SP_NAME preferences file. Both read as true until the matching guide overlay is
	 * tapped, which stores false so that overlay does not appear again.
	 */
	public static final String PRE_NAV2 = "PRE_NAV2";
	private static final String PRE_NAV1 = "PRE_NAV1";
	private static final String SP_NAME = "DETAIL_NAV";
	private ViewPager mPager;
	private List<PicsAndIds> mItemList;
	private ImagePagerAdapter mAdapter;
	private TextView mTitleText;
	private boolean upTypeText;
	/**
	 * Two managers build two image fetchers: one sized for the large picture and one at 100 by 100
	 * for avatars. The fragments and comment rows reach the fetchers through getDetailImageWorker
	 * and getIconImageWorker.
	 */
	private ImageWorkerManager mImageWorkerMan_Detail;
	private ImageWorkerManager mImageWorkerMan_Icon;
	private ImageResizer mImageWorker_Detail;
	private ImageResizer mImageWorker_Icon;
	private Dialog dialog;
	private Dialog uploadProgressDialog;
	private Dialog deleteProgressDialog;
	private Dialog alertDialog;
	private FrameLayout mFullscreenLayout;
	private View mNavView2;
	private View mNavView1;
	private Dialog followProgressDialog;

	/**
	 * Saved playback positions in milliseconds, taken from getCurrentPosition on pause and passed
	 * to seekTo on resume. The unsuffixed one belongs to the header clip thread and the one ending
	 * in 1 to the comment clip thread.
	 */
	private int currentDuration;
	private int currentDuration1;
	
	private LinearLayout layoutVoice;
	private RecordHelper mRecorder;
	/**
	 * h receives the comment-upload messages from UploadThread. mPlayer is the single player
	 * shared by the header clip and every comment clip. mPlayLock is the monitor both click paths
	 * hold while they change that player and its flags.
	 */
	FinishHandler h = new FinishHandler();
	MediaPlayer mPlayer = null;
	private final Object mPlayLock = new Object();
	
	/**
	 * Height of R.id.scrollView minus 12, stored on the first window focus. Zero means not
	 * measured yet, and setImageViewHeight does nothing while it is zero.
	 */
	private int mScrollViewHeight;
	private boolean mIsFullScreenMode;
	/**
	 * curPosition follows the pager's primary page and starts at -1. curRecordPos is the comment
	 * row whose clip was tapped last, so a tap on a different row starts that clip from the
	 * beginning. mBeginPos is the index the pager opens at.
	 */
	private int curPosition;
	private int curRecordPos;
	private int mBeginPos;
	private boolean goDown;
	private Context mContext;
	private boolean goRefresh;
	/**
	 * Target slot for the admin recommend dialog. The radio buttons set 1 to 5, cancel sets 0, and
	 * any other checked id gives 0. Because the field is static, the last choice carries over to
	 * the next dialog, and it starts at 1.
	 */
	private static int recommend_position = 1;
	/**
	 * Set by shareImg to the picture owner's name before the share screen opens.
	 */
	public static String userName = "";
	/**
	 * List view and adapter of the page created last. fullScreen detaches the adapter, and onStart
	 * and the back key put it back.
	 */
	private RefreshObj toClearObj = null; 
	/**
	 * Set before the share, user or login screen opens from here. onStart then reattaches the list
	 * adapter, and onDestroy keeps mItemList instead of clearing it.
	 */
	private boolean isToUser = false;
	private ImageView recycleMainImg = null;
	/**
	 * Runs the GetPicInfoThread that a page starts when its counts are not known yet.
	 */
	private BestgirlThreadPool pool = new BestgirlThreadPool();
	private PopupWindow mPopWindow = null;
	/**
	 * Comment adapter of each live page, keyed by pager position. onCreateView adds entries, and
	 * destroyItem and ImagePagerAdapter.release remove them. UploadThread and mHandler reach the
	 * shown page's adapter through mCurrentPosition.
	 */
	private HashMap<Integer, BestGirlDetailListViewAdapter> mCurAdapterMap = new HashMap<Integer, BestGirlDetailListViewAdapter>();
	/**
	 * Index of the page shown: the start index at first, then set by onPageSelected and by
	 * DeletePicTask after a removal.
	 */
	private int mCurrentPosition = 0;
	private BestGirlApp mBestGirlApp;
	/**
	 * Reply mode. While mIsMultiComment is true, UploadThread addresses the comment to
	 * mMultiCommentTargetId instead of the picture owner. The tip layout is looked up on the first
	 * tap of a reply icon.
	 */
	private RelativeLayout mMultiCommentLayout = null;
	private boolean mIsMultiComment = false;
	private int mMultiCommentTargetId = 0;
	
	/**
	 * Message codes for FinishHandler h. Their values overlap the mHandler codes below, but the
	 * two sets go to different handlers and do not clash.
	 */
	private static final int UPLOAD_FINISH = 1;
	private static final int NOT_LOGIN = 2;
	private static final int UPLOAD_FAILED = 3;
	private static final int UPLOAD_START = 4;
	
	/**
	 * Message codes for mHandler, continued by the constants declared after startSelf.
	 */
	private static final int MSG_LIKEIMG = 1;
	private static final int MSG_LIKESTATUS = 2;
	private static final int MSG_COMMENT = 3;
	private static final int MSG_NETERROR = 4;
	private static final int RECORD_LOADING = 5;
	private static final int RECORD_PREPARED = 6;
	private static final int RECORD_FINISH = 7;
	private static final int RECORD_PAUSE = 8;
	
	private BestgirlExceptionHandler mExceptionHandler = null;
	
	/**
	 * Playback flags. The unsuffixed ones are driven by the header clip thread and the ones ending
	 * in 1 by the comment clip thread. isStart true means the next tap starts or resumes a clip;
	 * false means it pauses one.
	 */
	private boolean isPause;
	private boolean isPause1;
	private boolean isStart1;
	private boolean isWaving;
	private boolean isWaving1;
	private boolean isPrepared;

	/**
	 * mWavBegin is the icon last switched to the running animation. iv is the icon last given the
	 * loading animation; it is reset to the play icon when another icon starts loading.
	 * lastWaveView is the icon of the clip that holds the player, and a tag of 1 on it marks that
	 * clip as started.
	 */
	ImageView mWavBegin ;
	private ImageView iv;
	private ImageView lastWaveView = null;
	private AnimationDrawable rRun;
	private AnimationDrawable rLoad;
	/**
	 * True from RECORD_LOADING until the player is prepared, finishes, fails or the page changes.
	 * Both clip click handlers ignore taps while it is set.
	 */
	private boolean mIsLoading = false;
	private Button sk2PressBtn;
	private Button sk2TextBtn;
	private boolean isStart;
	private boolean cFinish;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slim_details);
		mContext = this;
		mBestGirlApp = (BestGirlApp) getApplication();
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		// A re-created page takes its list and photo back from its saved state: the first
		// copyData emptied the hand-off slot.
		if (savedInstanceState != null) {
			s_itemList = (List<PicsAndIds>) savedInstanceState.getSerializable("itemList");
			s_beginPos = savedInstanceState.getInt("position");
		}
		// copyData must run before initRes, because initRes builds the pager adapter and the first
		// title from mItemList.
		copyData();
		initRes();
		// Both stay -1 until the pager reports a primary page and a comment clip is tapped.
		curPosition = -1;
		curRecordPos = -1;
		// Registers this activity with the application object.
		mBestGirlApp.setSlimDetails(this);
		mFocusBtn = (Button)findViewById(R.id.bestgirl_detail_focus);
		mFocusBtn.setOnClickListener(focusClick);
		mGiftBtn = (Button)findViewById(R.id.bestgirl_detail_gift);
		mGiftBtn.setOnClickListener(giftClick);
		mMessageBtn = (Button)findViewById(R.id.bestgirl_detail_message);
		mMessageBtn.setOnClickListener(messageClick);
		// This is checked against the starting item here and on each page change. Owners of that picture don't see
		// follow, gift or message.
		if(BestGirlApp.getInstance().getBestgirlUser().getUid() == mItemList.get(mCurrentPosition).getImgDetail().getUid()){
			mFocusBtn.setVisibility(View.INVISIBLE);
			mGiftBtn.setVisibility(View.INVISIBLE);
			mMessageBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Created on the main thread, so every case runs there. Worker threads, playback callbacks and
	 * the like thread send it messages whose obj carries the views to change.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after a like request. Logs an analytics event, then updateLikePic asks the
			// server for fresh status and counts and answers with MSG_LIKESTATUS on the same
			// BindView.
			case MSG_LIKEIMG:
				MobclickAgent.onEvent(mContext, "likeimg");
				updateLikePic(msg.obj);
				break;
			// The bundle holds like as 1 or 0, plus the like and play counts. The play count is
			// shown with the play-number suffix.
			case MSG_LIKESTATUS:
				Log.e(TAG, "msg_likestatus");
				BindView mBindView = (BindView) msg.obj;
				ImageView likesImage = mBindView.likesImage;
				TextView luserWavTimes = mBindView.userWavTimes;
				TextView likesText = mBindView.likesText;
				likesText.setText("" + msg.getData().getInt("likes"));
				luserWavTimes.setText(msg.getData().getInt("wavtimes")
						+ getString(R.string.bestgirl_play_number));
				int dId;

				if (msg.getData().getInt("like") == 1) {
					dId = R.drawable.like2;
				} else {
					dId = R.drawable.likenot2;
				}
				Drawable topDrawable = mContext.getResources().getDrawable(dId);
				likesImage.setImageDrawable(topDrawable);
				break;
				
			// Redraws the shown page's comment list, ends the pull-to-refresh animation and
			// remembers the RefreshObj, so its adapter can be detached and restored later.
			case MSG_COMMENT:
				Log.e(TAG, "msg_comment");
				Log.d(TAG, "onRefreshComplete");
				mCurAdapterMap
						.get(mCurrentPosition).notifyDataSetChanged();
				((RefreshObj) msg.obj).getPullListView().onRefreshComplete();
				toClearObj = (RefreshObj)msg.obj;
				
				break;
				
			case MSG_NETERROR:
				break;

			// A finished or failed clip frees its icon. The tag is cleared so the next tap on it
			// takes the fresh-start branch, and lastWaveView is dropped.
			case RECORD_FINISH:
			case RECORD_ERROR:
				if (lastWaveView != null) {
					lastWaveView.setTag(null);
					lastWaveView = null;
				}
				// falls through to reset the play icon
			case RECORD_PAUSE:
				((ImageView) msg.obj).setImageResource(R.drawable.record_play);
				
				// Shared by pause, finish and error. After the play icon is restored, loading ends
				// and both start flags become true, so the next tap on either kind of clip starts
				// or resumes instead of pausing.
				mIsLoading = false;
				isStart = true;
				isStart1 = true;
				
				break;
				
			case MSG_PROGRESSBAR:
				break;

			// Marks loading so that taps are ignored and resets the previous loading icon. It then
			// shows and starts the loading animation on the new icon and tags that icon 1.
			case RECORD_LOADING:
				
				mIsLoading = true;
				if (iv != null)
					iv.setImageResource(R.drawable.record_play);
				ImageView wavBegin = (ImageView) msg.obj;
				iv = wavBegin;
				wavBegin.setImageResource(R.anim.record_loading);
				AnimationDrawable ad1 = (AnimationDrawable) wavBegin
						.getDrawable();
				ad1.start();
				iv.setTag(1);
				break;

			// Replaces the loading animation with the running one and starts it. iv, the icon
			// tagged by RECORD_LOADING, keeps tag 1.
			case RECORD_PREPARED:
				((ImageView) msg.obj).setImageResource(R.anim.record_run);
				mWavBegin = (ImageView) msg.obj;
				AnimationDrawable ad2 = (AnimationDrawable) ((ImageView) msg.obj)
						.getDrawable();
				ad2.start();
				iv.setTag(1);
				break;

			// Sent by GetPicInfoThread. Unlike in MSG_LIKESTATUS, like is a boolean here. A
			// comment count of zero shows the no-comment text; for example, 4 comments show 4
			// followed by the comment-number suffix.
			case UPDATE_PIC_INFO:
			
				int comments = msg.getData().getInt("comments");
				BindView bindView = (BindView) msg.obj;
				ImageView mLikesImage = bindView.likesImage;
				TextView mUserWavTimes = bindView.userWavTimes;
				TextView mLikesText = bindView.likesText;
				TextView mCommentTxt = bindView.cCount;
				if(comments == 0){
					mCommentTxt.setText(R.string.bestgirl_no_comment);
				}else{
					mCommentTxt.setText(msg.getData().getInt("comments")
							+ getString(R.string.bestgirl_comment_number));
				}
				if (msg.getData().getBoolean("like")) {
					mLikesImage.setImageResource(R.drawable.like2);
				} else {
					mLikesImage.setImageResource(R.drawable.likenot2);
				}
				mLikesText.setText(""
						+ msg.getData().getInt("likes"));
				mUserWavTimes.setText(msg.getData().getInt("wavtimes")
						+ getString(R.string.bestgirl_play_number));
				break;
			// obj is the server message from a failed like request, shown as a long toast.
			case RESULT_ERROR:
				Log.e(TAG, "msg_ERROR");
				String message = (String) msg.obj;
				Toast.makeText(mContext, message,Toast.LENGTH_LONG).show();
				break;
			// Adds one to the shown play count after runWav succeeds. For example, text 12 plus
			// the suffix splits at the suffix to 12 and becomes 13. If parsing fails, number stays
			// 0 and the text becomes 0 with the suffix. Empty text is left alone.
			case FLAG_RUNWAV:
				TextView userWavTimes = (TextView) msg.obj;
				String cont = userWavTimes.getText().toString();
				if (!"".equals(cont) && cont != null) {
					int number = 0;
					try {
						number = Integer.parseInt(cont.split(getString(R.string.bestgirl_play_number))[0]) + 1;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					userWavTimes.setText(Integer.toString(number)
							+ getString(R.string.bestgirl_play_number));
				}
				break;
			}
		}
	};
	
	/**
	 * Reads like status and counts for the pager's current item on a new thread. A network failure
	 * leaves the counts at the zeros of the default LikesAndWavtimes. The result goes to
	 * MSG_LIKESTATUS with message as its obj.
	 */
	public void updateLikePic(final Object message){
		if(mItemList != null && mItemList.get(mPager.getCurrentItem()) != null){
		final int picId = mItemList.get(mPager.getCurrentItem()).getId();
		new Thread() {
			@Override
			public void run() {
				boolean like = ApiJsonParser.likeStatus(
						mBestGirlApp.getSessionId(),
						picId);
				LikesAndWavtimes law = new LikesAndWavtimes(0, 0, 0);
				try {
					law = ApiJsonParser
							.likesAndWav(picId);
				} catch (ApiNetException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain(
						mHandler, MSG_LIKESTATUS, message);
				Bundle bundle = new Bundle();
				bundle.putInt("like", like ? 1 : 0);
				bundle.putInt("likes",
						law.getLikes());
				bundle.putInt("wavtimes",
						law.getWavtimes());
				bundle.putInt("comments", law.getCommentCount());
				msg.setData(bundle);
				
				msg.sendToTarget();	

			}
		}.start();
		}
		
	}
	
	/**
	 * Copies the hand-off list into a list of its own, so removals in DeletePicTask do not reach
	 * the caller's list. It then empties the slot so the next startSelf can open a new instance.
	 */
	private void copyData(){
		Log.i(TAG, "copyData s_itemList.size()" + s_itemList.size());
		mItemList = new ArrayList<PicsAndIds>();
		for(int i=0; i<s_itemList.size(); i++){
			mItemList.add(s_itemList.get(i));
		}		
		mBeginPos = s_beginPos;
		mCurrentPosition = mBeginPos;
		s_itemList = null;
	}
	
	/**
	 * Keeps only the list and the photo shown. The pages are made with this activity, so the
	 * fragment manager could not make them again; onCreate builds the pager anew instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves a copy of the list, so its items must be serializable when this runs, together
		// with the shown index. onCreate restores both through the hand-off fields.
		outState.putSerializable("itemList", new ArrayList<PicsAndIds>(mItemList));
		outState.putInt("position", mCurrentPosition);
	}
	
	/**
	 * Opens the screen only when the slot is empty; a call made while an earlier list has not been
	 * copied yet is ignored. NEW_TASK lets callers pass a context that is not an activity. The
	 * list is stored by reference and copied later in copyData.
	 */
	public static void startSelf(Context context, List<PicsAndIds> list, int pos, int type){
		Log.i(TAG, "startSelf s_itemList " + s_itemList); 
		if(s_itemList == null){
			s_beginPos = pos;
			s_itemList = list;
			Intent intent = new Intent(context, SlimDetails.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}		
	}		
	
	
	/**
	 * More mHandler message codes; their values follow on from the first block.
	 */
	private static final int FLAG_COMMENT = 9;
	private static final int FLAG_COMMENT_MORE = 10;
	private static final int FLAG_RUNWAV = 11;
	private static final int RECORD_ERROR = 12;
	private static final int RESULT_ERROR = 15;
	private static final int MSG_PROGRESSBAR = 13;
	private static final int UPDATE_PIC_INFO = 14;	

	private void initRes() {
		layoutVoice = (LinearLayout)findViewById(R.id.layoutVoice);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Gap in pixels between neighbouring pages.
		mPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
		Log.d(TAG, "mPager:" + mPager);
		 DisplayMetrics dm = new DisplayMetrics();   
		 getWindowManager().getDefaultDisplay().getMetrics(dm);   
		 screenWidth = dm.widthPixels;
		// The detail fetcher targets the screen width and a height of 500 converted by
		// getRealPixel_W. Avatars use a fixed 100 by 100.
		mImageWorkerMan_Detail = new ImageWorkerManager(mContext,screenWidth,BestGirlUtilities.getRealPixel_W(mContext,500));
		mImageWorker_Detail = mImageWorkerMan_Detail.getImageWorker();
		mImageWorkerMan_Icon = new ImageWorkerManager(mContext,100,100);
		mImageWorker_Icon = mImageWorkerMan_Icon.getImageWorker();			
		// The adapter holds mItemList itself, so list removals show after notifyDataSetChanged.
		// The pager then opens at the start index.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mItemList); 
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mBeginPos);
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.shareTextView).setOnClickListener(this);
		mTitleText = ((TextView) findViewById(R.id.titleText));	
		// First guide overlay, shown until it is tapped; a missing key counts as not yet seen.
		SharedPreferences sp = getSharedPreferences(SP_NAME, 0); 
    	boolean nav1 = sp.getBoolean(PRE_NAV1, true);    	    	
		if(nav1){
			Log.d(TAG,"nav1");
			mNavView1 = findViewById(R.id.layoutNav1);
			mNavView1.setVisibility(View.VISIBLE);
			mNavView1.setOnClickListener(this);
		}
	    upTypeText = false;

		// Helper that creates players for the header clip; each comment adapter has its own
		// helper.
		mRecorder = new RecordHelper();
		mTitleText.setText(mItemList.get(s_beginPos).getImgDetail().getPtitle());
		
		// On each page change: stop any clip, update the title and owner buttons, drop the popup
		// and the reply line id, and empty the neighbours' comment lists.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mFocusBtn.setOnClickListener(focusClick);
				mIsLoading = false;
				if (lastWaveView != null)
					mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH,
							lastWaveView));

				// RECORD_FINISH resets the last clip icon first. stop can throw
				// IllegalStateException in some player states, so that is caught before release.
				// The null player makes the next tap create a new one.
				if (mPlayer != null) {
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
				if(mTitleText != null && mItemList != null)				
					mTitleText.setText(mItemList.get(position).getImgDetail().getPtitle());	
				// Pause flags are cleared so that a tap on the new page does not try to resume the
				// old clip.
				mCurrentPosition = position;
				isPause = false;
				isPause1 = false;
				// Dropped so the next share tap builds the menu for the new picture.
				if (mPopWindow != null) {
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					mPopWindow = null;
				}
				// The owner of the picture sees no follow, gift or message button; everyone else
				// sees all three.
				int ownVisibility = BestGirlApp.getInstance().getBestgirlUser().getUid() == mItemList.get(position).getImgDetail().getUid() ? View.INVISIBLE : View.VISIBLE;
				mFocusBtn.setVisibility(ownVisibility);
				mGiftBtn.setVisibility(ownVisibility);
				mMessageBtn.setVisibility(ownVisibility);
				lineId = 0;
				// Neighbour pages may still be alive, so their comment lists are emptied and
				// redrawn; the new page's own list is left as it is. Positions outside the list
				// have no adapter and are skipped.
				if(mCurAdapterMap != null){
					if(mCurAdapterMap.get(position-1) != null){
						mCurAdapterMap
							.get(position-1).clearList();
						mCurAdapterMap
							.get(position-1).notifyDataSetChanged();
					}
					if(mCurAdapterMap.get(position+1) != null){
						mCurAdapterMap
								.get(position+1).clearList();
						mCurAdapterMap
								.get(position+1).notifyDataSetChanged();				
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for session analytics.
		MobclickAgent.onResume(mContext); 
		Log.e(TAG,"onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();  
		Log.e(TAG,"onStart");
		// Back from the share, user or login screen: the flag is cleared and the remembered page
		// list gets its adapter back.
		if(isToUser){
			isToUser = false;
			if(toClearObj != null)
				if(toClearObj.getPullListView() != null)
					toClearObj.getPullListView().getRefreshableView().setAdapter(toClearObj.getAdapter());
					
		}
	}
	
	/**
	 * Shows or hides the zoomable full-screen picture over the pager. In both cases the remembered
	 * page's adapter is detached, and the back key and onStart put it back.
	 */
	public void fullScreen(boolean isFullScreen, Bitmap bitmap) {
		
		mIsFullScreenMode = isFullScreen;
		if(toClearObj != null)
			if(toClearObj.getPullListView() != null)
				toClearObj.getPullListView().getRefreshableView().setAdapter(null);
					
		mFullscreenLayout = (FrameLayout) findViewById(R.id.fullscreenLayout);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (isFullScreen == true) {		
						
			// Second guide overlay, shown on entry to full screen until it is tapped.
			SharedPreferences sp = getSharedPreferences(SP_NAME, 0); 
	    	boolean nav2 = sp.getBoolean(PRE_NAV2, true);
	    	    	
			if(nav2){
				
				mNavView2 = findViewById(R.id.layoutNav2);
				mNavView2.setVisibility(View.VISIBLE);
				mNavView2.setOnClickListener(this);
			}	
			// Hides the status bar. The TouchImageView then gets the layout's width and its height
			// plus the status bar height read from the visible frame; for example, a 1080 by 1700
			// layout with a frame top of 63 gives 1080 by 1763.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			
			int viewW = mFullscreenLayout.getWidth();
			int viewH = mFullscreenLayout.getHeight() + statusBarHeight;	
			imgView = new TouchImageView(this , viewW, viewH);
			imgView.setImageBitmap(bitmap);
			// Any earlier zoom view is removed so only the new bitmap shows, then the layout fades
			// in.
			mFullscreenLayout.removeAllViews();
			mFullscreenLayout.addView(imgView);			
			mFullscreenLayout.setVisibility(View.VISIBLE);
			mFullscreenLayout.requestLayout();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in_slow);
			mFullscreenLayout.setAnimation(animation);
			mFullscreenLayout.startLayoutAnimation();						
		} else {
			// Leaving full screen forgets the guide overlay view, removes the zoom view, clears
			// the fullscreen flag and hides the layout.
			if(mNavView2 != null){
				mNavView2 = null;
			}
			mFullscreenLayout.removeAllViews();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			mFullscreenLayout.setVisibility(View.INVISIBLE);
		}
		

	}
	
	/**
	 * The body runs once. On the first focus with the height still unknown, it stores the scroll
	 * view height less 12 (for example 800 gives 788) and sizes that view's main image. Pages
	 * built later get the height in onViewCreated.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && mScrollViewHeight == 0) {
			View v = findViewById(R.id.scrollView);
			if (v != null) {
				v.getScrollY();
				mScrollViewHeight = v.getHeight() - 12;
				Log.e("hjtest_windowfocus",Integer.toString(v.getHeight()));								
				setImageViewHeight(v);
			}
		}
	}

	/**
	 * Sets the main image height to the stored scroll height so the picture fills the page. Does
	 * nothing before the first focus has measured that height.
	 */
	private void setImageViewHeight(View parentView) {
		if (mScrollViewHeight != 0) {
			ImageView maiImage = (ImageView) parentView.findViewById(R.id.imageView);
			ViewGroup.LayoutParams params = maiImage.getLayoutParams();
			params.height = mScrollViewHeight;
			maiImage.setLayoutParams(params);
		}
	}

	/**
	 * Creates a new DetailPage for each position and records it in mCurFragmentMap, so destroyItem
	 * and release can reach its views and bitmaps.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private List<PicsAndIds> mItemList;
		private HashMap<Integer, ImageDetailFragment> mCurFragmentMap = new HashMap<Integer, ImageDetailFragment>();
		private View mCurrentView;
		private ViewGroup mContainer;

		public ImagePagerAdapter(FragmentManager fm, List<PicsAndIds> itemList) {
			super(fm);
			mItemList = itemList;
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		/**
		 * Called by the pager with the page in front. Records its view, container and position
		 * once the fragment has a view.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			if (object != null) {
				if (((Fragment) object).getView() != null) {
					mCurrentView = ((Fragment) object).getView();
					mContainer = container;
					curPosition = position;
					Log.d(TAG, "position IN setPrimaryItem:" + position);
				}
			}
		}

		/**
		 * View of the page in front, used to find its comment count text after an upload or a
		 * comment deletion.
		 */
		public View getPrimaryItem() {
			return mCurrentView;
		}

		@Override
		public Fragment getItem(int position) {

			Log.d(TAG, "position IN fragment getItem:" + position);
			ImageDetailFragment curFragment = new DetailPage(SlimDetails.this, position);
			mCurFragmentMap.put(position, curFragment);
			return curFragment;
		}

		/**
		 * POSITION_NONE makes every page be rebuilt on notifyDataSetChanged. DeletePicTask needs
		 * this because a removal shifts each later item to a new index.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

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
			((ViewPager) container).removeView(view);
			BestGirlDetailListViewAdapter adp = mCurAdapterMap
					.get(position);
			if (adp != null)
				adp.release();
			mCurAdapterMap.remove(position);
			fragment.recycle();
			
			super.destroyItem(container, position, object);
				
		}

		/**
		 * Called from onDestroy, and returns early if either map is empty. Otherwise it handles
		 * the front page and its two neighbours, freeing both bitmaps of each; for example,
		 * curPosition 0 gives -1, which is skipped, then 0 and 1. Finally it clears and nulls both
		 * maps, including the activity's mCurAdapterMap.
		 */
		public void release() {
			if (mCurFragmentMap == null || mCurFragmentMap.size() == 0)
				return;
			if (mCurAdapterMap == null || mCurAdapterMap.size() == 0)
				return;

			for (int i = -1; i <= 1; i++) {
				int position = curPosition + i;
				Log.d(TAG, "release position =" + position + " mItemList.size()="+ mItemList.size());
				if(position >= 0 && position < mItemList.size()){				
					ImageDetailFragment curFragment = mCurFragmentMap.get(position);
					if (curFragment != null) {
						curFragment.cancelWork(curFragment.mainImage);
						Log.d(TAG, "release INVOKED");
						 View view = curFragment.getView();
						 if (mContainer != null) {
						 Log.d(TAG, "mContainer removeView");
						 mContainer.removeView(view);
						 }
						BestGirlDetailListViewAdapter adp = mCurAdapterMap
								.get(position);
						if (adp != null)
							adp.release();
						mCurAdapterMap.remove(position);
						curFragment.recycleall();
					}
				}				
			}
			mContainer = null;
			mCurAdapterMap.clear();
			mCurAdapterMap = null;
			mCurFragmentMap.clear();
			mCurFragmentMap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in this order: close guide 2, close guide 1, leave full screen, close
		// the popup. Each of these returns true, so only one happens per press. With none of them
		// open, the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(mNavView2 != null){
				mNavView2.setVisibility(View.GONE);
				recycle((ViewGroup) mNavView2);
				mNavView2 = null;
				return true;
			}else if(mNavView1 != null){
				mNavView1.setVisibility(View.GONE);
				recycle((ViewGroup) mNavView1);
				mNavView1 = null;
				return true;
			}
			if (mIsFullScreenMode) {
				fullScreen(false, null);
				// Leaving full screen gives the remembered page list its adapter back, since
				// fullScreen detached it.
				if(toClearObj.pullListView != null)
					if(toClearObj.getAdapter() != null)
						toClearObj.getPullListView().
						getRefreshableView().
						setAdapter(toClearObj.getAdapter());
				if(mFullscreenLayout != null){
					mFullscreenLayout = null;
				}
				return true;
			} else if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
				return true;
			}else if(mNavView2 == null && mNavView1 == null && !mIsFullScreenMode){
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onClick(View arg0) {
		Log.i(TAG,"onClick");
		switch (arg0.getId()) {
		case R.id.backButton:
			finish();
			break;
			
		case R.id.shareTextView:
			// The popup is built once and kept until onStop or a page change. The report, delete
			// and recommend entries reflect the item shown when it was built.
			if (mPopWindow == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout popLayout = (LinearLayout) layoutInflater.inflate(
						R.layout.bestgirl_details_pop_layout, null);
				mPopWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout share = (LinearLayout) popLayout
						.findViewById(R.id.bestgirl_detail_share);
				share.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shareImg();
					}
				});
				LinearLayout download = (LinearLayout) popLayout
						.findViewById(R.id.bestgirl_detail_download);
				download.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Downloads the current picture by its raw URL, not the processed size-4
						// URL the page shows.
						DownloadBigPicTask task = new DownloadBigPicTask(mContext, mItemList.get(mCurrentPosition).getImgUrl());
						task.execute();
					}
				});
				LinearLayout alert = (LinearLayout) popLayout
						.findViewById(R.id.bestgirl_detail_alert);
				// Report is hidden from admins and owners. Other users open the report screen with
				// the picture id and the owner's name and uid.
				if (BestGirlApp.mIsAdmin == true || mBestGirlApp.getBestgirlUser().getUid() == mItemList.get(mCurrentPosition).getImgDetail().getUid()) {
					alert.setVisibility(View.GONE);
				} else {
					alert.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SlimDetails.this,
									BestGirlAlertActivity.class);
							intent.putExtra("picID", mItemList.get(mCurrentPosition).getId());
							intent.putExtra("picUname", mItemList.get(
									mCurrentPosition).getImgDetail().getUname());
							intent.putExtra("picUID", mItemList.get(
									mCurrentPosition).getImgDetail().getUid());
							startActivity(intent);
						}
					});
				}
				LinearLayout delete = (LinearLayout) popLayout
						.findViewById(R.id.bestgirl_detail_delete);
				// Delete is shown to admins and owners and asks for confirmation before
				// DeletePicTask runs.
				if (BestGirlApp.mIsAdmin == true || mBestGirlApp.getBestgirlUser().getUid() == mItemList.get(mCurrentPosition).getImgDetail().getUid()) {
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog = new Dialog(mContext,
									R.style.bestgirl_dialog);
							View v2 = ((Activity) mContext).getLayoutInflater()
									.inflate(R.layout.bestgirl_dialog, null); 
							TextView tv = (TextView) v2
									.findViewById(R.id.message);
							tv.setText(R.string.bestgirl_delete_current);
							v2.findViewById(R.id.bt_ok).setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
											DeletePicTask task = new DeletePicTask();
											task.execute();
										}
									});
							v2.findViewById(R.id.bt_cancel).setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
										}
									});
							v2.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
							alertDialog.setCancelable(true);
							alertDialog.setContentView(v2);
							alertDialog.show();
						}
					});
				} else {
					delete.setVisibility(View.GONE);
				}
				LinearLayout recommend = (LinearLayout) popLayout
						.findViewById(R.id.bestgirl_detail_recommend);
				// Recommend is for admins only. A dialog picks a slot into recommend_position, and
				// OK sends naviReplace with that slot and the current picture URL off the main
				// thread. A null result, which also follows a network error, shows a failure
				// toast, and the network error is also posted to the app exception handler.
				if (BestGirlApp.mIsAdmin == true) {
					recommend.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mPopWindow.dismiss();
							final Dialog recommendDialog = new Dialog(
									mContext, R.style.bestgirl_dialog);
							View v2 = getLayoutInflater().inflate(
									R.layout.bestgirl_recommend_dialog, null);
							v2.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
							recommendDialog.setCancelable(true);
							recommendDialog.setContentView(v2);
							recommendDialog.show();
							RadioGroup radiosGroup = (RadioGroup) v2
									.findViewById(R.id.detail_recommend_radioGroup);
							radiosGroup
									.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
										public void onCheckedChanged(
												RadioGroup group, int checkedId) {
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
							v2.findViewById(R.id.bt_cancel)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											recommendDialog.dismiss();
											recommend_position = 0;
										}
									});
							v2.findViewById(R.id.bt_ok).setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											recommendDialog.dismiss();
											new AsyncTask<Integer, Integer, ApiBack>() {

												@Override
												protected void onPostExecute(
														final ApiBack result) {
													if (result == null) {
														Toast.makeText(
																mContext,
																getResources()
																		.getString(
																				R.string.detail_recommend_fail),
																Toast.LENGTH_SHORT)
																.show();
													}
												}

												protected ApiBack doInBackground(
														Integer... params) {
													ApiBack back = null;
													try {
														Log.e(TAG,"naviReplace:"+ recommend_position);
														Log.e(TAG,"naviReplace:"+ mItemList.get(mCurrentPosition).getImgUrl());
														back = ApiJsonParser
																.naviReplace(
																		recommend_position,
																		mItemList.get(mCurrentPosition).getImgUrl());
													} catch (ApiNetException e) {
														e.printStackTrace();
														BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
														BestGirlApp.eMsg.sendToTarget();
													}
													return back;
												}
											}.execute();
										}
									});
						}
					});
				} else {
					recommend.setVisibility(View.GONE);
				}
			}
			// A share tap opens the menu below the share text, or closes it if it is already open.
			if (!mPopWindow.isShowing())
				mPopWindow.showAsDropDown(findViewById(R.id.shareTextView));
			else
				mPopWindow.dismiss();
			break;
			
		// Tapping a guide overlay stores that it was seen, then hides and empties it; overlay 2
		// below works the same way.
		case R.id.layoutNav1:
			SharedPreferences sp = getSharedPreferences(SP_NAME, 0); 
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean(PRE_NAV1, false);
			ed.commit();
			if(mNavView1 != null){
				mNavView1.setVisibility(View.GONE);
				((ViewGroup) mNavView1).removeAllViewsInLayout();
				mNavView1 = null;
			}
			break;
			
		case R.id.layoutNav2:
			SharedPreferences sp1 = getSharedPreferences(SP_NAME, 0);
			SharedPreferences.Editor ed1 = sp1.edit();
			ed1.putBoolean(PRE_NAV2, false);
			ed1.commit();
			if(mNavView2 != null){
				
				mNavView2.setVisibility(View.GONE);
				((ViewGroup) mNavView2).removeAllViewsInLayout();
				mNavView2 = null;
				
			}
			break;
		}
	}
	
	/**
	 * Id of the last comment in the list after an upload; reset to 0 on a page change.
	 */
	private int lineId;
	
	private Button mFocusBtn = null;
	private Button mGiftBtn = null;
	private Button mMessageBtn = null;
	
	/**
	 * Zoom view built by fullScreen; its bitmap is recycled in onDestroy.
	 */
	private TouchImageView imgView = null;


	/**
	 * Follow button for the owner of the current picture; the progress dialog opens in
	 * onPreExecute, before any request is sent.
	 */
	private View.OnClickListener focusClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// There are two steps. The first reads the owner's follow status, and only status
			// other than 1 sends a follow request. The dialog is dismissed on a failed read, on
			// "already followed" or on flag 0; it can also be cancelled by hand.
			new AsyncTask<Void, Void, UserDetail>(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialogFollow();
				}
				@Override
				protected UserDetail doInBackground(Void... params) {
					UserDetail userDetail = null;
					try {
						userDetail = ApiJsonParser.seeUserSimple(mBestGirlApp.getSessionId(), mItemList.get(mCurrentPosition).getImgDetail().getUid());
					} catch (ApiNetException e) {
						e.printStackTrace();
						BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
						BestGirlApp.eMsg.sendToTarget();
					} catch (ApiSessionOutException e) {
						e.printStackTrace();
						BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
						BestGirlApp.eMsg.sendToTarget();
					}
					return userDetail;
				}
				@Override
				protected void onPostExecute(UserDetail userDetail) {
					// Errors in the status read are posted to the app exception handler from
					// doInBackground. This task does not start the login screen itself on a
					// session timeout, while the follow step below does.
					if(userDetail == null)
						followProgressDialog.dismiss();
					if(userDetail != null){
						Log.e("userDetail.getFollowStatus", userDetail.getFollowStatus() + "");
						Log.e("userDetail.getUname", userDetail.getUname() + "");
						if(userDetail.getFollowStatus() == 1){
							followProgressDialog.dismiss();
							Toast.makeText(mContext,getString(R.string.bestgirl_you_have_followed),Toast.LENGTH_SHORT).show();
						}else{
							// Sends a follow with mode 1. Any non-null result logs an analytics
							// event, whatever its flag.
							new AsyncTask<Integer, Integer, ApiBack>(){
								@Override
								protected ApiBack doInBackground(Integer... arg0) {
									ApiBack back = null;
									try {
										MobclickAgent.onEvent(mContext,"sportsfollowperson");
										back = ApiJsonParser.follow(mBestGirlApp.getSessionId(), mItemList.get(mCurrentPosition).getImgDetail().getUid(), 1);
									} catch (ApiNetException e) {
										e.printStackTrace();
										BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
										BestGirlApp.eMsg.sendToTarget();
									} catch (ApiSessionOutException e) {
										e.printStackTrace();
										BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
										BestGirlApp.eMsg.sendToTarget();
										startActivity(new Intent(SlimDetails.this, LoginActivity.class));
									}
									return back;
								}
								@Override
								protected void onPostExecute(ApiBack result) {
									if(result != null){
										MobclickAgent.onEvent(mContext, "followperson");
										Log.e("result.getFlag()", result.getFlag() + "");
										Log.e("result", result.toString() + "");
										if(result.getFlag() == 0){
											followProgressDialog.dismiss();
											Toast.makeText(mContext,getString(R.string.bestgirl_follow_successed),Toast.LENGTH_SHORT).show();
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
	
	private View.OnClickListener giftClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Passes the owner's uid to the gift screen.
			Intent send_gift_Intent = new Intent(mContext, GiftSendActivity.class);
 			send_gift_Intent.putExtra("userId", mItemList.get(mCurrentPosition).getImgDetail().getUid());
 			startActivity(send_gift_Intent);
		}
	};
	
	private View.OnClickListener messageClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			ImageDetail imageDetail = mItemList.get(mCurrentPosition).getImgDetail();
			int userID = imageDetail.getUid();
			String userIconUrl = imageDetail.getUimg();
			String userName = imageDetail.getUname();

			// The private message screen needs a non-zero uid and a non-null avatar URL and name;
			// otherwise a failure toast is shown.
			if (userID != 0 && userIconUrl != null && userName != null){

				MobclickAgent.onEvent(mContext,"sportssendprimsg");  
				Intent priMessage_Intent = new Intent(mContext,BestGirlPersonalMsg.class);
				priMessage_Intent.putExtra("uid",imageDetail.getUid());
				priMessage_Intent.putExtra("senderIcon",imageDetail.getUimg());
				priMessage_Intent.putExtra("senderName",imageDetail.getUname());
				priMessage_Intent.putExtra("sex",imageDetail.getSex());
				priMessage_Intent.putExtra("birthday",imageDetail.getBirthday());
				startActivity(priMessage_Intent);
	 			
	 		} else{
	 			Toast.makeText(mContext, getResources().getString(R.string.bestgirl_get_data_fail), Toast.LENGTH_LONG).show();
	 		}			
		}
	};

	/**
	 * Label tabs only log the id that initHeadLayout stored in their tag; a label that was not a
	 * number has tag 0.
	 */
	private View.OnClickListener mItemOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabTextView1:
			case R.id.tabTextView2:
			case R.id.tabTextView3:
			case R.id.tabTextView4:
			case R.id.tabTextView5:
				int labelID = (Integer) v.getTag();
				Log.i(TAG, "click on label:" + labelID);
				break;
			}
		}
	};

	private View.OnClickListener mRecordClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Created as a field on the main thread. Turns UploadThread progress into dialogs, toasts and
	 * the comment count on the front page.
	 */
	class FinishHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Updates the comment count. The no-comment text becomes 1 with the suffix; text such
			// as 7 with the suffix splits on non-digits to 7 and becomes 8. If the text starts
			// with a non-digit, the split yields an empty first part and parsing throws. The
			// fallback then parses again when the suffix is present, or sets 1.
			case UPLOAD_FINISH:
				MobclickAgent.onEvent(mContext, "upcomment");
				if (uploadProgressDialog != null)
					uploadProgressDialog.dismiss();
				Toast.makeText(SlimDetails.this,
						getString(R.string.bestgirl_comment_success), Toast.LENGTH_LONG)
						.show();
				String cont = ((TextView) mAdapter.getPrimaryItem()
						.findViewById(R.id.comment_counts)).getText()
						.toString();
				if (cont != null) {
					if (getString(R.string.bestgirl_no_comment)
							.equals(cont)) {
						((TextView) mAdapter.getPrimaryItem()
								.findViewById(R.id.comment_counts))
								.setText("1" + getString(R.string.bestgirl_comment_number));
					}else {
						try {
							int number = Integer.parseInt(cont
									.split("\\D+")[0]) + 1;

							((TextView) mAdapter.getPrimaryItem()
									.findViewById(R.id.comment_counts))
									.setText(Integer.toString(number)
											+ getResources()
													.getString(R.string.bestgirl_comment_number));

						} catch (NumberFormatException e) {

							e.printStackTrace();
							if(cont.contains(getResources()
									.getString(R.string.bestgirl_comment_number))){
								int number = Integer.parseInt(cont.replace(" ",getResources().getString(R.string.bestgirl_comment_number)).split(" ")[0]) +1;

								((TextView) mAdapter.getPrimaryItem()
										.findViewById(R.id.comment_counts))
										.setText(number+getResources()
															.getString(R.string.bestgirl_comment_number));
							}else{
								((TextView) mAdapter.getPrimaryItem()
										 .findViewById(R.id.comment_counts))
										 .setText("1"
												 + getString(R.string.bestgirl_comment_number));
							}
						}
					}

					// Then redraws the list, selects position 1, stores the id of the last comment
					// as lineId and hides the reply tip.
					mCurAdapterMap
					.get(mCurrentPosition).notifyDataSetChanged();
					((PullToRefreshListView) mAdapter.getPrimaryItem().findViewById(R.id.bestgirl_detail_item_listview)).getRefreshableView().setSelection(1);
					lineId = mCurAdapterMap
							.get(mCurrentPosition).getCommentList().get(mCurAdapterMap
									.get(mCurrentPosition).getCommentList().size() - 1).getId();
					if (mMultiCommentLayout != null) {
						mMultiCommentLayout.setVisibility(View.GONE);
					}

				}
				break;
			// No session. isToUser makes onStart reattach the list and makes onDestroy keep the
			// item list while the login screen is open.
			case NOT_LOGIN:
				isToUser = true;
				Intent i = new Intent(SlimDetails.this, LoginActivity.class);
				startActivity(i);
				break;
			// uploadProgressDialog is the one built by UPLOAD_START, which is sent before this
			// message whenever a session is set.
			case UPLOAD_FAILED:
				uploadProgressDialog.dismiss();
				Toast.makeText(SlimDetails.this,
						getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
				break;

			// Builds a new cancelable progress dialog each time, at 80 percent of the screen
			// width.
			case UPLOAD_START:
				uploadProgressDialog = new Dialog(SlimDetails.this,
						R.style.bestgirl_dialog);
				View v = getLayoutInflater().inflate(
						R.layout.bestgirl_progressdialog, null);
				TextView tv = (TextView) v.findViewById(R.id.message);
				tv.setText(R.string.uploading);
				v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
				uploadProgressDialog.setContentView(v);
				uploadProgressDialog.setCancelable(true);
				uploadProgressDialog.show();
				break;
			}
		}
	}

	/**
	 * Uploads a comment, made of text, a voice file path and its duration, for the current pager
	 * item.
	 */
	class UploadThread extends Thread {
		private String wav;
		private String comment;
		private int wavDurations;

		public UploadThread(String wav, String comment, int wavDurations) {
			this.wav = wav;
			this.comment = comment;
			this.wavDurations = wavDurations;
		}

		@Override
		public void run() {
			int position = mPager.getCurrentItem();
			PicsAndIds item = mItemList.get(position);
			int picId = item.getId();
			ApiBack apiBack = new ApiBack();
			Log.d(TAG, "mBestGirlApp.getSessionId():"
					+ mBestGirlApp.getSessionId());
			try {
				// An empty or null session id sends NOT_LOGIN, and nothing is uploaded.
				if ("".equals(mBestGirlApp.getSessionId())
						|| mBestGirlApp.getSessionId() == null) {
					Message msg = Message.obtain(h, NOT_LOGIN);
					msg.sendToTarget();
				} else {
					Message msg = Message.obtain(h, UPLOAD_START);
					msg.sendToTarget();
					// In reply mode the comment goes to the chosen commenter; otherwise it goes to
					// the picture owner.
					if (mIsMultiComment) {
						Log.e(TAG, "mIsMultiComment="+mIsMultiComment);
						apiBack = ApiJsonParser.upComments(
								mBestGirlApp.getSessionId(), picId, comment, wav,
								wavDurations, mMultiCommentTargetId);
					} else {
						Log.e(TAG, "mIsMultiComment="+mIsMultiComment);
						apiBack = ApiJsonParser.upComments(
								mBestGirlApp.getSessionId(), picId, comment, wav,
								wavDurations, item.getImgDetail().getUid());
					}

					// Flag 0 means success. The full comment list is fetched again and replaces
					// the list of the adapter at mCurrentPosition, and UPLOAD_FINISH then redraws
					// it. Any other flag sends UPLOAD_FAILED.
					if (apiBack.getFlag() == 0) {
						List<UserComment> lists = new ArrayList<UserComment>();
						lists = ApiJsonParser.getComments(picId, 0, 0);
						mCurAdapterMap
								.get(mCurrentPosition).modifyCommentList(lists);

						Message.obtain(h, UPLOAD_FINISH).sendToTarget();
					} else {
						Message.obtain(h, UPLOAD_FAILED).sendToTarget();
					}
				}
			} catch (ApiNetException e) {
				// A network or session exception is only printed. No message follows, so the
				// progress dialog stays until it is cancelled.
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
			}
		}

	}
		
	/**
	 * Getters the fragments use to load the picture and the avatar.
	 */
	public ImageWorker getDetailImageWorker() {
		return mImageWorker_Detail;
	}

	public ImageWorker getIconImageWorker() {
		return mImageWorker_Icon;
	}
	
	/**
	 * Turns a post time in epoch seconds into a relative label picked by age. Under 600 seconds
	 * gives just now, under 1800 ten minutes, under 3600 thirty minutes, under 10800 one hour,
	 * under 21600 three hours, under 43200 six hours and under 86400 twelve hours. For example, an
	 * age of 7200 gives the one-hour text. Older posts print a date, and a negative age gives just
	 * now.
	 */
	private String getTime(long addSec){
		
		
		long nowSec = System.currentTimeMillis()/1000;
		long lastSec = nowSec - addSec;
		String string;
		
		
		if(lastSec < 600){
			string = getString(R.string.bestgirl_time_justnow);
		}else if(lastSec < 1800){
			string = getString(R.string.bestgirl_time_10min_ago);
		}else if(lastSec < 3600){
			string = getString(R.string.bestgirl_time_30min_ago);
		}else if(lastSec < 10800){
			string = getString(R.string.bestgirl_time_1hour_ago);
		}else if(lastSec < 21600){
			string = getString(R.string.bestgirl_time_3hour_ago);
		}else if(lastSec < 43200){
			string = getString(R.string.bestgirl_time_6hour_ago);
		}else if(lastSec < 86400){
			string = getString(R.string.bestgirl_time_12hour_ago);
		}else{
			
			// Dates from an earlier calendar year include the year. Both formats include the hour
			// and minute, unlike the comment adapter's getTime.
			Date nowDate = new Date(nowSec*1000);
			Date addDate = new Date(addSec*1000);
			String format;
			if(nowDate.getYear() > addDate.getYear()){
				// Three y's print the full year, as any count other than two does. HH is the
				// 24-hour field.
				format = "yyy年MM月dd日  HH:mm";
			}else{
				format = "MM月dd日  HH:mm";				
			}
			SimpleDateFormat  sDateFormat   =   new SimpleDateFormat(format);  			
			 string = sDateFormat.format(addDate); 
		}
		return string;
	}
	
	/**
	 * Linear search of the app's category list for the id; an unknown id or a missing list gives
	 * an empty name.
	 */
	private String getLabelName(int id){
		List<ItemsCate> list = mBestGirlApp.getItemCates();
		if(list != null){
			for(int i=0; i<list.size(); i++){
				if(list.get(i).getId() == id){
					return list.get(i).getName();
				}
			}
			return "";
		}
		else{
			return "";
		}		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG,"onPause invoked");
		try{
			// Only a playing player is stopped and released; a paused one stays as it is.
			if(mPlayer != null && mPlayer.isPlaying())
			{
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	protected void onStop() { 
		super.onStop();
		Log.d(TAG,"onStop");
		// The popup is dropped so it is rebuilt for the current item the next time share is
		// tapped.
		if (mPopWindow != null) {
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
			mPopWindow = null;
		}
	}
	
	/**
	 * Releases in this order: the player; the pager pages through ImagePagerAdapter.release; the
	 * item list unless another screen was opened from here; the comment adapters; the zoom bitmap;
	 * both image caches; and the remembered list.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"onDestroy");
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		if (mPager != null) {
			if (mAdapter != null) {
				mAdapter.release();
				mAdapter = null;
			}
			mPager.removeAllViews();
			mPager = null;			
		}
		if (mItemList != null && !isToUser) {
			Log.d(TAG,"onDestroy clear");
			mItemList.clear();
			mItemList = null;
		}
		if (mCurAdapterMap != null) {
			BestGirlDetailListViewAdapter adapter;
			for (int i = 0; i < mCurAdapterMap.size(); i++) {
				adapter = mCurAdapterMap.get(i);
				if (adapter != null) {
					adapter.clearList();
				}
			}
			mCurAdapterMap.clear();
			mCurAdapterMap = null;
		}
		
		if(imgView != null){
			imgView.recycle();
			imgView = null;
		}

		if (mImageWorkerMan_Detail != null) {
			mImageWorkerMan_Detail.release();
			mImageWorkerMan_Detail = null;
		}
		if (mImageWorkerMan_Icon != null) {
			mImageWorkerMan_Icon.release();
			mImageWorkerMan_Icon = null;
		}
		if(toClearObj != null){
			toClearObj.release();
			toClearObj = null;
		}
		
		

		// Drops the references to the application, context and fetchers.
		mBestGirlApp = null;
		mContext = null;
		mImageWorker_Detail = null;
		mImageWorker_Icon = null;
	}

	
	private void recycle(ViewGroup parent)
	{
		
		for(int i=0; i<parent.getChildCount(); i++)
		{
			View v = parent.getChildAt(i);
			if(v instanceof ViewGroup )
			{
				recycle((ViewGroup) parent.getChildAt(i));
			}
		}
	}	
	
	/**
	 * Shares the current picture. The local path and URL come from the size-4 processed URL. A
	 * weibo name that is not null, empty or the text null is added after an at sign. The owner and
	 * other users get different message texts.
	 */
	private void shareImg() {
		isToUser = true;
		int position = mPager.getCurrentItem();
		PicsAndIds item = mItemList.get(position);
		ImageDetail imageDetail = item.getImgDetail();
		String filePath = BestGirlUtilities.getLocalFilePath(ApiJsonParser
				.ImgProcess(item.getImgUrl(), 4), null);
		userName = imageDetail.getUname();
		String url = ApiJsonParser.ImgProcess(item.getImgUrl(), 4);
		String weiboName = "";
		if(imageDetail.getWeiboName() != null
				&& !("".equals(imageDetail.getWeiboName()))
				&& !("null".equals(imageDetail.getWeiboName()))){
			weiboName = "@" + imageDetail.getWeiboName();
		}
		String message = "";
		if (mBestGirlApp.getBestgirlUser().getUid() != imageDetail.getUid()) {
			message = "我在最美女孩为 " + userName + "加油！！下载链接：http://downloads.example/app.apk ";
			if(!"@".equals(weiboName))
				message += weiboName;
		} else
			message = "快来最美女孩为我加油，下载地址：http://downloads.example/app.apk ";
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Log.d(TAG,"filePath:"+filePath);
		bundle.putString("filePath", filePath);
		bundle.putString("userName", userName);
		bundle.putString("url", url);
		bundle.putString("message", message);
		intent.putExtras(bundle);
		intent.setClass(this, BestGirlShareImage.class);
		startActivity(intent);
	}
	
	/**
	 * Builds a new cancelable progress dialog for each follow tap; the follow tasks dismiss the
	 * one stored last.
	 */
	private void dialogFollow() {
		followProgressDialog = new Dialog(SlimDetails.this, R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText("正在添加关注....");
		v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		followProgressDialog.setContentView(v);
		followProgressDialog.setCancelable(true);
		followProgressDialog.show();
	}

	/**
	 * A page of the pager. The support library adds only public static fragment classes, so a
	 * page is this static form of ImageDetailFragment, made with its activity.
	 */
	public static class DetailPage extends ImageDetailFragment {
		public DetailPage(SlimDetails activity, int imageNum) {
			activity.super(imageNum);
		}
	}

	/**
	 * An inner class, so a page reads the activity's list, handlers and player state directly.
	 * likeCount, wavCount and commentCount stay -1 until GetPicInfoThread fills them. Once all
	 * three are set, a rebuilt view uses them instead of asking the server again.
	 */
	private class ImageDetailFragment extends Fragment {	
		private TextView mUserWavTimes;
		private TextView mCommentTxt;
		private static final String IMAGE_DATA_EXTRA = "resId";
		private int mImageNum;
		private ImageResizer mImageWorker_Icon;
		private ImageView mainImage;
		private ImageView iconImage;
		private ImageResizer mImageWorker_Detail;
		private ProgressBar progressBar;
		private ImageView mLikesImage;
		private TextView mLikesText;


		int likeCount = -1;
		int wavCount = -1;
		int commentCount = -1;
		boolean likeState = false;
		int currentDuration = 0;
		private ImageView mFreshImg = null;
		public BestGirlDetailListViewAdapter adapter = null;

		/**
		 * The index goes into the arguments so onCreate can read it back; without arguments it
		 * becomes -1.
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
		 * recycle frees only the avatar bitmap and is used by destroyItem. recycleall also frees
		 * the main picture and is used by ImagePagerAdapter.release.
		 */
		public void recycle(){
			BestGirlUtilities.recycleImageViewBitMap(iconImage);
		}
		
		public void recycleall(){
			BestGirlUtilities.recycleImageViewBitMap(mainImage);
			BestGirlUtilities.recycleImageViewBitMap(iconImage);
		}

		/**
		 * Pages built after the first focus get the measured height here.
		 */
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			setImageViewHeight(view);
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mImageNum = getArguments() != null ? getArguments().getInt(
					IMAGE_DATA_EXTRA) : -1; 
		}
		@Override
		public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.slim_details_item, container, false);
			PullToRefreshListView pullListView;		
			LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.sport_detail_item_head, null, false);
			final PicsAndIds item = mItemList.get(mImageNum);
			pullListView = (PullToRefreshListView) v.findViewById(R.id.bestgirl_detail_item_listview);
			pullListView.prohibitMode();
			mImageWorker_Detail = (ImageResizer) ((SlimDetails) getActivity()).getDetailImageWorker();
			mImageWorker_Icon = (ImageResizer) ((SlimDetails) getActivity()).getIconImageWorker();
			progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
			mUserWavTimes = (TextView) v.findViewById(R.id.user_wav_times);
				// The verified badge shows only for auth status 1.
				if(mItemList.get(mImageNum).getImgDetail().getAuthStatus()!=1){
					v.findViewById(R.id.user_v).setVisibility(View.INVISIBLE);
				}else{
					v.findViewById(R.id.user_v).setVisibility(View.VISIBLE);
				}				
			
			ArrayList<UserComment> comments = new ArrayList<UserComment>();
			// The adapter gets the size-4 processed URL, the page's progress bar and its play
			// count view, and starts with an empty list.
			BestGirlDetailListViewAdapter mDetailAdapter = new BestGirlDetailListViewAdapter(SlimDetails.this,
					item,
					ApiJsonParser
									.ImgProcess(mItemList.get(mImageNum).getImgUrl(),
											4), comments, mImageWorker_Icon, progressBar,mUserWavTimes);
			final ListView listview = pullListView.getRefreshableView();
			// The header is added before setAdapter, as older ListView versions require.
			listview.addHeaderView(headerLayout);
			Log.v("TAG", "initHeadLayout url: "+mItemList.get(mImageNum).getImgUrl());
			initHeadLayout(headerLayout, item, SlimDetails.this, ApiJsonParser
							.ImgProcess(mItemList.get(mImageNum).getImgUrl(), 4), progressBar);			
			adapter = mDetailAdapter;
			// Registers this page's adapter and points toClearObj at this page's list, so
			// toClearObj follows whichever page was created last.
			mCurAdapterMap.put(mImageNum, mDetailAdapter);
			if(toClearObj == null){
				toClearObj = new RefreshObj(pullListView, adapter);
			}
			else{
				toClearObj.adapter = adapter;
				toClearObj.pullListView = pullListView;							
			}		
			listview.setAdapter(adapter);
			
			
			// Building a page resets activity-wide state: isStart becomes true and the saved
			// header position becomes 0.
			cFinish = false;
			iconImage = (ImageView) v.findViewById(R.id.user_image);
			TextView updateTimeText = (TextView) v.findViewById(R.id.update_time);
			TextView topText = (TextView) v.findViewById(R.id.user_top);
			TextView nameText = (TextView) v.findViewById(R.id.user_name);		
			
			ImageDetail imageDetail = item.getImgDetail();
			updateTimeText.setText(getTime(imageDetail.getAddTime() ));
			nameText.setText(imageDetail.getUname());
			topText.setText(getString(R.string.bestgirl_totalrank)+imageDetail.getTotalRank());
			Log.d(TAG,"curPosition AND mImageNum in onCreateView:"+curPosition+":"+mImageNum);
			Log.d(TAG,"mPager.getCurrentItem()"+mPager.getCurrentItem());
			goRefresh = false;
			goDown = false;
			cFinish = false;
			isStart=true;			
			currentDuration=0;
			return v;
		}
		

		
		
		private void initHeadLayout(LinearLayout headLayout,final PicsAndIds mItem,final Context mContext, final String mImgUrl, 
				final ProgressBar mProgressBar) {
			isStart = true;
			mCommentTxt = (TextView) headLayout.findViewById(R.id.comment_counts);
			mainImage = (ImageView) headLayout.findViewById(R.id.imageView);
			// Tapping the picture closes the menu and opens full screen, but only once a bitmap
			// has loaded.
			mainImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopWindow != null && mPopWindow.isShowing())
						mPopWindow.dismiss();

					Drawable drawable = ((ImageView) v).getDrawable();
					if (drawable != null
							&& drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) drawable)
								.getBitmap();
						if (bitmap != null)
							fullScreen(true, bitmap);
					}
				}
			});
			mLikesText = (TextView) headLayout.findViewById(R.id.likesTextView);
			mLikesImage = (ImageView) headLayout.findViewById(R.id.likesImageView);			
			// Likes optimistically: the shown count rises and the icon changes at once. For
			// example, with likeCount 5 the text shows 5, a tap shows 6, and a second tap sees 6
			// above 5 and stops. Text that cannot be parsed counts from likeCount instead.
			mLikesImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int likes = 0;
					
					int temp; 
					try {
						if(mLikesText.getText().toString()==null||"".equals(mLikesText.getText().toString())){
							temp=0;
						}else{
							temp = Integer
						.parseInt(mLikesText
								.getText().toString());
						}
						// already liked: the shown count is above the loaded count
						if (temp > likeCount) {
							return;
						}
						likes = temp + 1;
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
						likes = likeCount + 1;
					}
					mLikesText.setText("" + likes);
					mLikesImage.setImageResource(R.drawable.like2);
					final int picId = mItem.getId();
					// Sends the like off the main thread. Flag -1 posts the server message as
					// RESULT_ERROR and stops. A session timeout opens the login screen. Otherwise
					// MSG_LIKEIMG asks for fresh counts.
					new Thread() {
						@Override
						public void run() {
							Log.d(TAG,"mBestGirlApp.getSessionId()IN like img:"+mBestGirlApp.getSessionId());
							try {
								
								ApiBack result = null;
								result = ApiJsonParser.likeImg(mBestGirlApp.getSessionId(), picId);
								if(result.getFlag() == -1){
									
									Message msg = Message.obtain(mHandler,
											RESULT_ERROR, result.getMsg());
									msg.sendToTarget();	
									return;
								}

							} catch (ApiNetException e) {
								e.printStackTrace();
							} catch (ApiSessionOutException e) {
								mContext.startActivity(new Intent(
										mContext,
										LoginActivity.class));
								e.printStackTrace();
							}
							BindView bindView = new BindView(mLikesText, mLikesImage,mUserWavTimes,mCommentTxt);
							
							Message msg = Message.obtain(
									mHandler, MSG_LIKEIMG, bindView);
							msg.sendToTarget();	

						}
					}.start();
				}
			});
			// The clip row is made invisible, keeping its space, when the duration is under one
			// second. The duration shows with a double-prime sign.
			LinearLayout rClick = (LinearLayout) headLayout.findViewById(R.id.recoding_click);
			final ImageView wavBegin = (ImageView) headLayout.findViewById(R.id.wav_begin);
			TextView wavDurations = (TextView) headLayout.findViewById(R.id.wav_durations);
			// Labels fill the tabs out of order: labels 0 to 4 go to tabs 3, 2, 4, 1 and 5. At
			// most five labels are shown, and a label that is not a number gets id 0.
			TextView[] labelText = new TextView[5];
			labelText[0] = (TextView) headLayout.findViewById(R.id.tabTextView3);
			labelText[1] = (TextView) headLayout.findViewById(R.id.tabTextView2);
			labelText[2] = (TextView) headLayout.findViewById(R.id.tabTextView4);
			labelText[3] = (TextView) headLayout.findViewById(R.id.tabTextView1);
			labelText[4] = (TextView) headLayout.findViewById(R.id.tabTextView5);
			final ImageDetail imageDetail = mItem
					.getImgDetail();
			int wavDuration = imageDetail.getWavDurations();
			wavDurations.setText(wavDuration + "\u2033");
			if(wavDuration<1){
				rClick.setVisibility(View.INVISIBLE);
			}
			final String mediaPath = imageDetail.getWav();
			
			Log.d(TAG,"mediaPath:"+mediaPath);
			
			List<String> labels = imageDetail.getLabels();
			Log.d(TAG,"mBestGirlApp.getItemCates():"+mBestGirlApp.getItemCates()+" labels:"+labels);
			if (labels != null) {
				for (int i = 0; i < labels.size(); i++) {
					if (i < 5) {
						int labelID = 0;
						try {
							labelID = Integer.parseInt(labels.get(i));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						labelText[i].setVisibility(View.VISIBLE);
						labelText[i].setTag(labelID);
						labelText[i]
								.setText(getLabelName(labelID));

					} else {
						break;
					}
				}
			}
			// Counts this fragment already fetched are shown directly, and a liked picture also
			// loses its like listener. Otherwise the pool runs GetPicInfoThread.
			if(likeCount != -1 && wavCount != -1 && commentCount != -1){
				if(commentCount ==0){
					mCommentTxt.setText(R.string.bestgirl_no_comment);
				}else{
					mCommentTxt.setText(commentCount
							+ getString(R.string.bestgirl_comment_number));
				}
				if (likeState) {
					mLikesImage.setImageResource(R.drawable.like2);
					mLikesImage.setOnClickListener(null);
				} else {
					mLikesImage.setImageResource(R.drawable.likenot2);
				}
				mLikesText.setText(""+likeCount);
				mUserWavTimes.setText(wavCount
						+ getString(R.string.bestgirl_play_number));
			}else{
				GetPicInfoThread thread = new GetPicInfoThread(mItem.getId());
				pool.tryToStart(thread);
			}									
			
			// Starts the picture load, with the page's progress bar shown while it loads.
			mImageWorker_Detail.loadImage(mImgUrl, mainImage,
					mProgressBar, null, false);
			

			final Object lock = mPlayLock;
			rClick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored while audio is loading. The lock is the page's one player
					// lock, shared with the comment rows and their playback threads.
					if(mIsLoading)	return;

					// Before its thread starts, a header tap ends the comment clip: a paused one
					// loses its tag and pause state, and a started one is stopped. A path that is
					// null or ends in null does nothing. Otherwise the comment clip's saved
					// position is cleared.
					synchronized (lock) {
						if(isPause1){
							if (lastWaveView != null) {
								lastWaveView.setTag(null);
							}
							isPause1 = false;
							isStart1 = true;
						}else if (isWaving1) {
							if ( !isStart1 && mPlayer != null) {
								try {
									mPlayer.stop();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
						}
						if(mediaPath == null || mediaPath.endsWith("null")){
							return;
						}
						isStart1 = true;
						currentDuration1=0;
					  new Thread() {
						@Override
						public void run() {
						synchronized (lock) {
							// Inside the thread, the header flags and the icon tag pick one of
							// three cases: resume a paused clip at its saved position, pause a
							// playing clip and save its position, or start the clip fresh.
							lastWaveView = wavBegin;
							
						    // Resume case: the icon is still tagged and the clip was paused. The
						    // player restarts and seeks to the saved position, which is then
						    // cleared.
						    if(lastWaveView.getTag()!=null&&((Integer)lastWaveView.getTag())==1&& isStart && isPause) {
								lastWaveView = wavBegin;
								 mHandler.sendMessage( mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
								 isPause = false;
								 isStart = false;
								if (mPlayer != null) 
								 {
							        mHandler.sendMessage( mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
									mPlayer.start();
							        mPlayer.seekTo(currentDuration);
									currentDuration = 0;
									
								 }									
							}else if(!isStart&&lastWaveView.getTag() != null){
								// Pause case: the clip is playing, so its position is saved. If
								// pause throws, the player is dropped and the position cleared, so
								// the next tap starts fresh.
								if (!isStart) {
									Log.d(TAG,"else if (!isStart)");
									isStart = true;
									if (mPlayer != null) {
										try{
											mPlayer.pause();
											isStart = true;
											isPause = true;
											currentDuration = mPlayer.getCurrentPosition();
											mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
										}catch(Exception e){
											
											mPlayer=null;
											isStart = true;
											isPause = true;
											currentDuration = 0;
											mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, wavBegin));																		
										}
									}

								}						
							}else {
								// Fresh start: the icon is tagged and shows the loading animation,
								// and a player is requested again if none came back. If there is
								// still none, RECORD_ERROR is posted.
								isWaving = true;
								lastWaveView = wavBegin;
								lastWaveView.setTag(1);
								mHandler.sendMessage( mHandler.obtainMessage(RECORD_LOADING, wavBegin));
								isStart = false;

								if(!isPause){
									Log.d(TAG,"if (!isPause)");
									mPlayer = mRecorder.startPlaybackNet(SlimDetails.this, mediaPath);
								}

								if (mPlayer == null) {
									Log.d(TAG,"if (mPlayer == null)");
									mPlayer = mRecorder.startPlaybackNet(SlimDetails.this, mediaPath);
									mHandler.sendMessage( mHandler.obtainMessage(RECORD_LOADING, wavBegin));
								}
								if (mPlayer == null) {
									isStart = true;
									currentDuration = 0;
									mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, wavBegin));
									return;
								}

								// An error stops playback and posts RECORD_ERROR. Completion
								// resets the flags and posts RECORD_FINISH. Preparation ends
								// loading and posts RECORD_PREPARED, or RECORD_PAUSE if the player
								// is gone.
								mPlayer.setOnErrorListener(new OnErrorListener() {
									
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										isWaving = false;
										isStart = true;
										currentDuration = 0 ;
										mRecorder.stopPlayback();
										mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, wavBegin));
										return true;
									}
								});
					
								mPlayer.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										isWaving = false;
										mIsLoading = false;
										isStart = true;
										isPause = false;
										Log.e("hjtest","onCompletion");	
										mHandler.sendMessage(mHandler.obtainMessage(
												RECORD_FINISH, wavBegin));
									}
								});	
								
								mPlayer.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mIsLoading = false;
										Log.e("hjtest","onPrepared");
										if(mPlayer == null)
											mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
										else
											mHandler.sendMessage( mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
									}
								});
								
								
								// prepare runs on this thread, so the lock stays held while the
								// clip loads. Any exception drops the player and posts
								// RECORD_PAUSE.
								try {
									if(!isPause){
										Log.d(TAG,"not isPause");
										mPlayer.prepare();
										mPlayer.start();
									}else{
										Log.d(TAG,"isPause");
										mPlayer.start();
										mHandler.sendMessage( mHandler.obtainMessage(RECORD_PREPARED, wavBegin));
									}
								} catch (IllegalStateException e) {
									mPlayer = null;
									isStart = true;
									currentDuration = 0;
									mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, wavBegin));			
								} catch (Exception e) {
									mPlayer=null;
									isStart = true;
									currentDuration = 0 ;
									mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, wavBegin));
								}							
								
								// a fresh start counts as a play; a resumed one just continues
								if ((currentDuration <= 0) && !isPause) {
									// Tells the server the clip was played; on success FLAG_RUNWAV
									// adds one to the shown play count.
									new Thread() {
										@Override
										public void run() {
											try {
												ApiJsonParser.runWav(mBestGirlApp.getSessionId(), mItem.getId());
												mHandler.sendMessage(mHandler.obtainMessage(FLAG_RUNWAV, mUserWavTimes));
											} catch (ApiNetException e) {
												e.printStackTrace();
											}
										}
									}.start();
								} else {
										// Resume path: a kept player starts again; otherwise a new
										// one is created and RECORD_FINISH resets the icon.
										isPause = false;
										if (mPlayer != null) {
											mPlayer.start();
										} else {
											mPlayer = mRecorder.startPlaybackNet(SlimDetails.this,mediaPath);
											isPause = false;
											mHandler.sendMessage( mHandler.obtainMessage(RECORD_FINISH, wavBegin));
										}
									currentDuration = 0;
								}
								
							}
						}
						}
					}.start(); 
				}
				}
			});
			mFreshImg = mainImage;
		}

		@Override 
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (SlimDetails.class.isInstance(getActivity())) {
				mImageWorker_Icon = (ImageResizer) ((SlimDetails) getActivity())
						.getIconImageWorker();

				Log.d(TAG,"ICON url"+mItemList.get(mImageNum).getImgDetail().getUimg());
				ImageDetail imageDetail = mItemList.get(mImageNum).getImgDetail();
				mImageWorker_Icon.setLoadingImage("man".equals(imageDetail
						.getSex()) ? R.drawable.bestgirl_user_edit_portrait_male
						: R.drawable.bestgirl_user_edit_portrait);
				mImageWorker_Icon.loadImage(mItemList.get(
						mImageNum).getImgDetail().getUimg(), iconImage, null, null,false);
				Log.d(TAG, "screenWidth:" + screenWidth);
				Log.d(TAG, "mScrollViewHeight:" + mScrollViewHeight);
			}
		}
		/**
		 * Fetches like status and counts for one picture; a network failure leaves zeros. The
		 * values are stored in the fragment first, then posted as UPDATE_PIC_INFO with this page's
		 * views.
		 */
		class GetPicInfoThread extends Thread{
			private int mPicId = 0;
			public GetPicInfoThread(int picId){
				mPicId = picId;
			}
			@Override
			public void run() {
				boolean like = ApiJsonParser.likeStatus(mBestGirlApp.getSessionId(),
						mPicId);
				LikesAndWavtimes law = new LikesAndWavtimes(0, 0, 0);
				try {
					law = ApiJsonParser.likesAndWav(mPicId);
				} catch (ApiNetException e) {
					e.printStackTrace();
				}
				likeState = like;
				
				likeCount = law.getLikes();
				commentCount = law.getCommentCount();
				wavCount = law.getWavtimes();				
				
				BindView bindView = new BindView(mLikesText, mLikesImage, mUserWavTimes, mCommentTxt);
				Message msg = Message.obtain(mHandler, UPDATE_PIC_INFO, bindView);
				Bundle bundle = new Bundle();
				bundle.putBoolean("like", like);
				bundle.putInt("likes", law.getLikes());
				bundle.putInt("wavtimes",
						law.getWavtimes());
				bundle.putInt("comments", law.getCommentCount());
					
				msg.setData(bundle);
				msg.sendToTarget();
				
			}			
		}
	}

	class Wav {
		public LinearLayout ll;
		public String mPath;

		public Wav(LinearLayout ll, String mPath) {
			this.ll = ll;
			this.mPath = mPath;
		}
	}
		
	/**
	 * Carries one page's count and icon views inside a message, so the main thread updates the
	 * page that asked.
	 */
	class BindView {
		public TextView likesText;
		public ImageView likesImage;
		public TextView userWavTimes;
		public TextView cCount;

		public BindView(final TextView likesText,
				final ImageView likesImage,
				final TextView userWavTimes, final TextView cCount) {
			this.likesText = likesText;
			this.likesImage = likesImage;
			this.userWavTimes = userWavTimes;
			this.cCount = cCount;
		}
	}
	
	/**
	 * Tag of a comment's reply icon: the commenter's name and uid.
	 */
	class MultiBundle {
		String uName = "";
		int uId = 0;
		
		public MultiBundle(String name, int id) {
			uId = id;
			uName = name;
		}
	}
	
	/**
	 * Reply icon tap. The target uid is taken on every tap, while the tip with the target name is
	 * shown only if it was hidden.
	 */
	private OnClickListener multiCommentClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mMultiCommentTargetId = ((MultiBundle) v.getTag()).uId;
			String uName = ((MultiBundle) v.getTag()).uName;
			mMultiCommentLayout = (RelativeLayout) findViewById(R.id.multi_comment_tip_layout);
			if (mMultiCommentLayout.getVisibility() == View.GONE) {
				mIsMultiComment = true;
				mMultiCommentLayout.setVisibility(View.VISIBLE);
				TextView targetTxt = (TextView) findViewById(R.id.multi_comment_tip_target_txt);
				String s = getResources().getString( R.string.multi_comment_tip_target) + " " + uName;
				targetTxt.setText(s);
			}
			ImageView close = (ImageView) findViewById(R.id.multi_comment_tip_close);
			close.setOnClickListener(multiCommentCloseClick);
		}
	};
	
	/**
	 * Closes the reply tip and leaves reply mode, so uploads go to the picture owner again.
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
	
	/**
	 * Pairs a page's list view with its adapter so the adapter can be detached and put back;
	 * release detaches it and drops both references.
	 */
	class RefreshObj{
		private PullToRefreshListView pullListView;
		private BestGirlDetailListViewAdapter adapter;
		public RefreshObj(PullToRefreshListView listview, BestGirlDetailListViewAdapter adp){
			adapter = adp;
			pullListView = listview;
			
		}
		public void release(){
			if(pullListView != null){
				pullListView.getRefreshableView().setAdapter(null);
				pullListView = null;
			}
			if(adapter != null){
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
	 * Comment rows under a page's header. A comment with a voice duration above 0 shows a playable
	 * clip row; other comments show a name and text. Long presses offer deletion.
	 */
	class BestGirlDetailListViewAdapter extends BaseAdapter {
			
			private static final String TAG = "BestGirlDetailListViewAdapter";
			private Context mContext = null;
			private LayoutInflater mInflater = null;
			private PicsAndIds mItem = null;
			private ImageResizer mImageWorker = null;
			private String mImgUrl = "";
			private TextView mUserWavTimes = null;
			private List<UserComment> mCommentsList = null;
			private BestGirlApp mBestGirlApp = null;

			private RecordHelper mRecorder;
			
			public BestGirlDetailListViewAdapter(Context context, PicsAndIds item, String imgUrl, List<UserComment> commentsList,
					ImageResizer imageWorker, ProgressBar progressBar, TextView userWavTimes){
				mBestGirlApp = BestGirlApp.getInstance();
				mContext = context;
				mItem = item;
				mCommentsList = commentsList;
				mImageWorker = imageWorker;
				mImgUrl = imgUrl;
				mUserWavTimes = userWavTimes;
				mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mRecorder = new RecordHelper();
				
				
				
			}
			/**
			 * Empties the rows but keeps the adapter usable; release also drops its references.
			 */
			public void clearList(){
				mCommentsList.clear();
			}
			
			public void deleteItem(int position){
				mCommentsList.remove(position);
				notifyDataSetChanged();
			}
			public List<UserComment> getCommentList(){
				
				return mCommentsList;
			}
			/**
			 * Puts the new list in front, then trims from the end down to the new size, so the
			 * result is the new list in its order. For example, 10 old and 12 new comments give
			 * 22, trimmed to the 12 new ones.
			 */
			public void modifyCommentList(List<UserComment> list){
				int i = list.size();
				mCommentsList.addAll(0, list);
				while(mCommentsList.size() > i){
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
			
			@Override
			public int getCount() {
				return mCommentsList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Reuses a row only when it carries a ViewHolder tag; otherwise it inflates a row and
			 * looks up its views once.
			 */
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				LinearLayout layout;
				if(convertView != null && (convertView.getTag()) != null){
					Log.d(TAG,"convertView.getTag()");
					layout = (LinearLayout)convertView;
					addItem(position, parent, (ViewHolder)convertView.getTag());
				}
				else{
					Log.d(TAG,"convertView.getTag() == null");
					layout = (LinearLayout) mInflater.inflate(R.layout.comment_list_item, null);
					final ViewHolder holder = new ViewHolder();
					DisplayMetrics outMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
					holder.imageview = (ImageView)layout.findViewById(R.id.comment_image);
					holder.commentRecord = (LinearLayout) layout.findViewById(R.id.comment_record);
					holder.textView1 = (AlwaysMarqueeTextView)layout.findViewById(R.id.comment_name1);
					holder.textView2 = (TextView)layout.findViewById(R.id.comment_name2);
					// Screens whose width is more than 0.6 of their height get wider name and text
					// fields. For example, 800 by 1280 has a ratio of 0.625, so _w = 800 -
					// 1280*230/480 = 187. The name max width is then 400 + 187 = 587, and the text
					// width is 625 + 187 = 812.
					float ws = (float)outMetrics.widthPixels/(float)outMetrics.heightPixels;
					if(ws>0.6f){
						int _w=outMetrics.widthPixels-outMetrics.heightPixels*230/480;
						Log.d(TAG,"_w:"+_w);
						holder.textView1.setMaxWidth(outMetrics.widthPixels*160/320+_w);
						holder.textView2.setWidth(outMetrics.widthPixels*250/320+_w);
					}
					holder.commentDurations = (TextView)layout.findViewById(R.id.comment_durations);
					holder.cTime1 = (TextView) layout.findViewById(R.id.comment_time1);
					holder.cTime2 = (TextView) layout.findViewById(R.id.comment_time2);
					holder.multiCommentImg = (ImageView) layout.findViewById(R.id.multi_comment_img);
					holder.mPath = (TextView)layout.findViewById(R.id.mediapath);
					holder.commentBegin = (ImageView) layout.findViewById(R.id.comment_begin);					
					holder.target1 = (TextView)layout.findViewById(R.id.target1);
					holder.target2 = (TextView)layout.findViewById(R.id.target2);
					layout.setTag(holder);
					addItem(position, parent, holder);
				}
				// Long-press listeners are set on every bind so they carry the row's current
				// position.
				LinearLayout commentContentLayout = (LinearLayout) layout.findViewById(R.id.comment_content);
				commentContentLayout.setOnLongClickListener(new ItemLongClickListener(position));
				layout.setOnLongClickListener(new ItemLongClickListener(position));
				
				return layout;
		}
			
			
			class ViewHolder{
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
			
			public void release(){
				
				clearList();
				mCommentsList = null;
				mContext = null;
				mItem = null;
				mImageWorker = null;
				mRecorder = null;
				mBestGirlApp = null;			
			}
			
			private void addItem(int position, ViewGroup parent, final ViewHolder holder){
				Log.d(TAG,"addItem:position="+position);
				Log.e("listadapter:getview", Integer.toString(position));											
				final int nowPos = position;
				// Every m_ in the avatar URL becomes s_ before the avatar loads.
				String picURL = mCommentsList.get(position).getUimg();
				picURL = picURL.replace("m_", "s_");
				Log.d(TAG,"picURL:"+picURL);
				// The old avatar is cleared because rows are reused.
				holder.imageview.setImageDrawable(null);
				holder.multiCommentImg.setOnClickListener(null);
				// Comments written by the current user get no reply icon.
				if (mBestGirlApp.getBestgirlUser().getUid() == mCommentsList
						.get(position).getUid()) {
					holder.multiCommentImg.setVisibility(View.INVISIBLE);
				} else {
					holder.multiCommentImg.setVisibility(View.VISIBLE);
				}

				if(picURL != null && !"".equals(picURL)){
					if("man".equals(mCommentsList.get(position).getSex())){
						holder.imageview.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
					}else if("woman".equals(mCommentsList.get(position).getSex())){
						holder.imageview.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
					}

					// One fixed base URL is not loaded, which leaves only the background set from
					// the commenter's sex.
					if(!"http://images.example".equals(picURL)){
						mImageWorker.loadImage(picURL, holder.imageview, null, null, false);
					}
					
				}
				// An avatar tap opens the commenter's profile, and isToUser keeps the list for the
				// return.
				holder.imageview.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						int id = mCommentsList.get(nowPos).getUid();
						
						isToUser = true;
						Intent intent = new Intent(mContext, BestGirlUserBrowse.class);
						intent.putExtra("ID", id);
						mContext.startActivity(intent);
					}
					
				});

				if (mCommentsList.get(position).getWavDuration() > 0) {
					holder.textView1.setVisibility(View.VISIBLE);
					String name = mCommentsList.get(position).getUname()
							+ ":";
					holder.textView1.setText(name);
					holder.textView1.setMovementMethod(ScrollingMovementMethod
							.getInstance());
					holder.textView1.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
					holder.textView1.setSingleLine(true);
					holder.textView1.setMarqueeRepeatLimit(100);
					holder.textView1.setFocusable(true);
					holder.textView1
							.setOnLongClickListener(new ItemLongClickListener(
									position));
					holder.commentRecord.setVisibility(View.VISIBLE);
					holder.textView2.setVisibility(View.GONE);
					holder.cTime1.setVisibility(View.VISIBLE);
					holder.cTime1.setText(getTime(mCommentsList.get(position)
							.getAddTime()));
					holder.cTime1
							.setOnLongClickListener(new ItemLongClickListener(
									position));
					
					holder.target1.setVisibility(View.VISIBLE);
					holder.target1
							.setText(getResources()
									.getString(
											R.string.multi_comment_tip_target)
									+ " "
									+ mCommentsList.get(position)
											.getTouname());
					holder.target1
							.setOnLongClickListener(new ItemLongClickListener(
									position));
					holder.cTime2.setVisibility(View.GONE);
					holder.target2.setVisibility(View.GONE);
					// The same lock as the header clip, so the two paths change the shared player
					// one at a time.
					final Object lock = mPlayLock;
					holder.commentRecord.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Mirror of the header tap: a tap during loading is ignored, then the
							// header clip's state is ended.
							if(mIsLoading)	return;
							if(isPause ){
								if (lastWaveView != null) {
									lastWaveView.setTag(null);
								}
								isPause = false;
								isStart = true;
								
							}else if (isWaving) {
								if ( !isStart && mPlayer != null) {
									try {
										mPlayer.stop();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									}
								}
							}

							
						synchronized(lock){
							if("".equals(holder.mPath.getText().toString()) || holder.mPath.getText().toString() == null || holder.mPath.getText().toString().endsWith("null")){
								return;
							}
							isStart = true;
							currentDuration=0;
							// A different row resets the comment position so its clip starts from
							// the beginning; the same row can resume.
							if(nowPos != curRecordPos){
								isStart1 = true;
								currentDuration1 = 0;
								curRecordPos = nowPos;
							}
						  new Thread() {
							@Override
							public void run() {
							synchronized (lock) {
								lastWaveView = holder.commentBegin;
								
							    // The same three cases as the header thread, using the flags
							    // ending in 1 and currentDuration1.
							    if(lastWaveView.getTag()!=null&&((Integer)lastWaveView.getTag())==1&& isStart1 && isPause1) {
									 mHandler.sendMessage( mHandler.obtainMessage(RECORD_PREPARED, holder.commentBegin));
									 isStart1 = false;
									 isPause1 = false;
									if (mPlayer != null) 
									 {
										mPlayer.start();
								        mPlayer.seekTo(currentDuration1);
										currentDuration1 = 0;
										
									 }									
								}else if(!isStart1&&lastWaveView.getTag() != null){
									if (!isStart1) {
										isStart1 = true;
										Log.e(TAG,"click pause");
										if (mPlayer != null) {
											try{
												mPlayer.pause();
												isStart1 = true;
												isPause1 = true;
												currentDuration1 = mPlayer.getCurrentPosition();
												mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));
											}catch(Exception e){
												Log.e("hjtest", "exception 2");
												mPlayer=null;
												isStart1 = true;
												isPause1 = true;
												currentDuration1 = 0;
												mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));																		
											}
										}

									}						
								}else {
									isWaving1 = true;
									lastWaveView = holder.commentBegin;
									lastWaveView.setTag(1);
									mHandler.sendMessage( mHandler.obtainMessage(RECORD_LOADING, holder.commentBegin));
									isStart1 = false;
									Log.e("hjtest:record",holder.mPath.getText().toString());
									mPlayer = mRecorder.startPlaybackNet(SlimDetails.this, holder.mPath.getText().toString());
									if(!isPause1) 	mPlayer = mRecorder.startPlaybackNet(SlimDetails.this, holder.mPath.getText().toString());
									// If there is no player after these requests, RECORD_ERROR is
									// posted and the thread stops.
									if (mPlayer == null) {
										mPlayer = mRecorder.startPlaybackNet(SlimDetails.this, holder.mPath.getText().toString());
										mHandler.sendMessage( mHandler.obtainMessage(RECORD_LOADING, holder.commentBegin));
									}
									if (mPlayer == null) {
										isStart1 = true;
										currentDuration1 = 0;
										mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, holder.commentBegin));
										return;
									}

						
									mPlayer.setOnCompletionListener(new OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											isWaving1 = false;
											isStart1 = true;
											isPause1 = false;
											mIsLoading = false;
											Log.e("hjtest","onCompletion");	
											mHandler.sendMessage(mHandler.obtainMessage(
													RECORD_FINISH, holder.commentBegin));
										}
									});	
									
									
									mPlayer.setOnErrorListener(new OnErrorListener() {
										
										@Override
										public boolean onError(MediaPlayer mp, int what, int extra) {
											isWaving1 = false;
											Log.e("hjtest","onError");	
											isStart1 = true;
											currentDuration = 0 ;
											mRecorder.stopPlayback();
											mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, holder.commentBegin));
											return true;
										}
									});
									
									
									
									mPlayer.setOnPreparedListener(new OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											mIsLoading = false;
											Log.e("hjtest","onPrepared："+Boolean.toString(mPlayer==null));
											if(mPlayer == null)
												mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));
											else
												mHandler.sendMessage( mHandler.obtainMessage(RECORD_PREPARED, holder.commentBegin));
										}
									});
									
									try {
										if(!isPause1){
											mPlayer.prepare();
											mPlayer.start();
										}else{
											mPlayer.start();
											mHandler.sendMessage( mHandler.obtainMessage(RECORD_PREPARED, holder.commentBegin));
										}
									} catch (IllegalStateException e) {
										Log.e("hjtest", "illegal");
										mPlayer = null;
										isStart1 = true;
										currentDuration1 = 0;
										mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));										
									} catch (Exception e) {
										Log.e("hjtest", "ioexception");
										mPlayer=null;
										isStart1 = true;
										currentDuration1 = 0;
										mHandler.sendMessage( mHandler.obtainMessage(RECORD_PAUSE, holder.commentBegin));
									}							
									
									// Comment clips make no play-count call.
									if ((currentDuration1 > 0) || isPause1) {
											isPause1 = false;
											if (mPlayer != null) {
												mPlayer.start();
											} else {
												mPlayer = mRecorder.startPlaybackNet(SlimDetails.this,holder.mPath.getText().toString());
												isPause1 = false;
												mHandler.sendMessage( mHandler.obtainMessage(RECORD_FINISH, holder.commentBegin));
											}
										currentDuration1 = 0;
									}
									
								}
							}
							}
						}.start(); 
					}
					}
					}); 
										
					// The clip path sits in a hidden text view and is read when the row is tapped.
					holder.mPath.setText(mCommentsList.get(position).getCommentWav());
					holder.commentDurations.setText(mCommentsList.get(position).getWavDuration()+"\u2033");
					
				}else{
					holder.textView1.setVisibility(View.GONE);
					holder.textView2.setVisibility(View.VISIBLE);
					String content = mCommentsList.get(position).getUname()
							+ ":" + mCommentsList.get(position).getCommentText();
					holder.textView2.setText(content);
					holder.textView2
							.setOnLongClickListener(new ItemLongClickListener(
									position));
					holder.commentRecord.setVisibility(View.GONE);
					holder.cTime1.setVisibility(View.GONE);
					holder.target1.setVisibility(View.GONE);
					holder.cTime2.setVisibility(View.VISIBLE);
					holder.cTime2.setText(getTime(mCommentsList.get(position)
							.getAddTime()));
					holder.cTime2
							.setOnLongClickListener(new ItemLongClickListener(
									position));
					holder.target2.setVisibility(View.VISIBLE);
					holder.target2
							.setText(getResources()
									.getString(
											R.string.multi_comment_tip_target)
									+ " "
									+ mCommentsList.get(position)
											.getTouname());
					holder.target2
							.setOnLongClickListener(new ItemLongClickListener(
									position));
				}
				// Every row carries its commenter's name and uid for a reply.
				holder.multiCommentImg.setTag(new MultiBundle(
						mCommentsList.get(position).getUname(), mCommentsList
								.get(position).getUid()));
				holder.multiCommentImg.setOnClickListener(multiCommentClick);
			}

			/**
			 * Same age buckets as the activity's getTime. Older comments show only the date, with
			 * a two-digit year when they are from an earlier year.
			 */
			private String getTime(long addSec){
				long nowSec = System.currentTimeMillis()/1000;
				long lastSec = nowSec - addSec;
				String string;
				if(lastSec < 600){
					string = getString(R.string.bestgirl_time_justnow);
				}else if(lastSec < 1800){
					string = getString(R.string.bestgirl_time_10min_ago);
				}else if(lastSec < 3600){
					string = getString(R.string.bestgirl_time_30min_ago);
				}else if(lastSec < 10800){
					string = getString(R.string.bestgirl_time_1hour_ago);
				}else if(lastSec < 21600){
					string = getString(R.string.bestgirl_time_3hour_ago);
				}else if(lastSec < 43200){
					string = getString(R.string.bestgirl_time_6hour_ago);
				}else if(lastSec < 86400){
					string = getString(R.string.bestgirl_time_12hour_ago);
				}else{
					Date nowDate = new Date(nowSec*1000);
					Date addDate = new Date(addSec*1000);
					String format;
					if(nowDate.getYear() > addDate.getYear()){
						format = "yy年MM月dd日";
					}else{
						format = "MM月dd日";
					}
					SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
					string = sDateFormat.format(addDate);
				}
				return string;
			}

			/**
			 * Offers comment deletion to the picture owner or an admin; other users get nothing.
			 * It returns false, so the press is not reported as handled.
			 */
			private class ItemLongClickListener implements
					View.OnLongClickListener {

				private final int position;

				private ItemLongClickListener(int position) {
					this.position = position;
				}

				@Override
				public boolean onLongClick(View view) {
					
					if (mBestGirlApp.getBestgirlUser().getUid() == mItem.getImgDetail().getUid() 
							|| BestGirlApp.mIsAdmin == true) {

						// A 35 ms vibration confirms the long press.
						Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(35);
						alertDialog = new Dialog(mContext,
								R.style.bestgirl_dialog);
						View dView = LayoutInflater.from(mContext).inflate(
								R.layout.bestgirl_dialog, null);

						dView.findViewById(R.id.bt_ok).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										new AsyncTask<Void, Void, ApiBack>() {
											
											@Override
											protected void onPreExecute() {
												// The progress dialog is built once and reused for
												// later deletions.
												if (deleteProgressDialog == null) {
													deleteProgressDialog = new Dialog(
															SlimDetails.this,
															R.style.bestgirl_dialog);
													View v = getLayoutInflater()
															.inflate(
																	R.layout.bestgirl_progressdialog,
																	null);
													TextView tv = (TextView) v
															.findViewById(R.id.message);
													tv.setText(R.string.bestgirl_dialog_deleteing);
													v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
													deleteProgressDialog.setContentView(v);
													deleteProgressDialog.setCancelable(true);
												}
												
												deleteProgressDialog.show();
											}
											
											@Override
											protected void onPostExecute(
													final ApiBack result) {
												// Flag 0 removes the row at the position bound at
												// long press, then fetches the new count. The
												// progress dialog is dismissed only after that count
												// arrives, so a failed delete leaves it showing
												// until it is cancelled.
												if(result!=null){
												if (result.getFlag() == 0) {
													 mCommentsList.remove(position);												     
													notifyDataSetChanged();
													Log.d(TAG,"result:"+result.getFlag());
													new AsyncTask<Void, Void, Integer>() {
														int commentCounts = 0;
														@Override
														protected void onPostExecute(Integer commentCounts) {
															// Zero, which is also the result after a network
															// failure, shows the no-comment text.
															if(commentCounts == 0){
																
																((TextView)mAdapter
																.getPrimaryItem()
																.findViewById(R.id.comment_counts))
																.setText(getResources()
																				.getString(
																						R.string.bestgirl_no_comment));	
															}else {
																((TextView)mAdapter
																		.getPrimaryItem()
																		.findViewById(R.id.comment_counts))
																		.setText((Integer.toString(commentCounts))
																				+ getResources()
																						.getString(R.string.bestgirl_comment_number));																											
															}
															if (deleteProgressDialog != null)
																deleteProgressDialog.dismiss(); 
														}

														@Override
														protected Integer doInBackground(Void... arg0) {
															LikesAndWavtimes law = new LikesAndWavtimes(0, 0, 0);
															try {
																law = ApiJsonParser.likesAndWav(mItemList.get(mPager.getCurrentItem()).getId());
																commentCounts = law.getCommentCount();
																Log.e("LongClickComment:",commentCounts+"");
															} catch (ApiNetException e) {
																e.printStackTrace();
															}
															return commentCounts;
														}
														
													}.execute();
													
												}
												}

											}

											@Override
											protected ApiBack doInBackground(
													Void... params) {
												ApiBack result = null;
												try {
													Log.d(TAG,
															"position in longclick:"
																	+ position);
													result = ApiJsonParser
															.delComments(
																	mBestGirlApp
																			.getSessionId(),
																	mCommentsList
																			.get(position)
																			.getId());
													
												} catch (ApiNetException e) {
													e.printStackTrace();
													BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
													BestGirlApp.eMsg.sendToTarget();
												} catch (ApiSessionOutException e) {
													e.printStackTrace();
													BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
													BestGirlApp.eMsg.sendToTarget();
													startActivity(new Intent(SlimDetails.this,LoginActivity.class));
												}
												return result;
											}
										}.execute();
										alertDialog.dismiss();
									}
								});
						dView.findViewById(R.id.bt_cancel).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
						
						TextView tv = (TextView) dView.findViewById(R.id.message);
						tv.setText("确认删除该用户的评论？");
						dView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
						alertDialog.setCancelable(true);
						alertDialog.setContentView(dView);
						alertDialog.show();
					}
					return false; 
				}
			}
		}
	
	/**
	 * Builds an ImageFetcher with a disk and memory cache for one target size; a width or height
	 * of zero or less falls back to 480 by 640.
	 */
	class ImageWorkerManager {

		public Context mContext;
		public ImageResizer mReqImageWorker;
		public ImageCache imageCache;
		public ImageCache.ImageCacheParams cacheParams;
		public int width;
		public int height;


		public ImageWorkerManager(Context context, int reqWidth, int reqHeight) {
			mContext = context;
			width = reqWidth;
			height = reqHeight;
		}

		public ImageResizer getImageWorker() {
			if (width <= 0 || height <= 0) {
				width = 480;
				height = 640;
			}
			// Each call also sets the global download, recycle and photo-frame paths: under the
			// external cache when storage is present, otherwise under the app cache.
			boolean hasSDCard = BestGirlUtilities.hasStorage();
			File mExternalCacheDir = null;

			if (hasSDCard) {
				mExternalCacheDir = new File(Utils.getExternalCacheDir(
						mContext).getPath());
				Log.d(TAG,"hasSDCard:"+hasSDCard);
			}

			// external cache only when it has at least 5 MB free
			BestGirlUtilities.DOWNLOAD_BASE_PATH = (hasSDCard)
					&& (mExternalCacheDir != null)
					&& (Utils.getUsableSpace(mExternalCacheDir) >= 5242880L) ? Utils
					.getExternalCacheDir(mContext).getPath() : mContext.getCacheDir()
					.getPath();
			BestGirlUtilities.DOWNLOAD_SAVE_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH
					+ "/.download/";
			BestGirlUtilities.RECYCLE_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.recycle/";
			BestGirlUtilities.DOWNLOAD_PHOTOFRAMES_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.photoframes/";
			Log.d(TAG,"BestGirlUtilities.DOWNLOAD_BASE_PATH:"+BestGirlUtilities.DOWNLOAD_BASE_PATH);
			
			mReqImageWorker = new ImageFetcher(mContext, width, height,BestGirlUtilities.DOWNLOAD_SAVE_PATH);
			cacheParams = new ImageCache.ImageCacheParams(
					BestGirlUtilities.DOWNLOAD_SAVE_PATH);
			imageCache = new ImageCache(mContext, cacheParams);
			mReqImageWorker.setImageCache(imageCache);
			return mReqImageWorker;
		}

		/**
		 * Detaches the cache from the fetcher and clears it.
		 */
		public void release() {
			mContext = null;
			if (mReqImageWorker != null) {
				mReqImageWorker.setImageCache(null);
				mReqImageWorker = null;
			}
			cacheParams = null;
			if (imageCache != null) {
				imageCache.clearCaches();
				imageCache = null;
			}
		}
	}
	/**
	 * Deletes the current picture by sending a list of one id, and reuses uploadProgressDialog as
	 * its progress dialog.
	 */
	class DeletePicTask extends AsyncTask<Integer, Integer, ApiBack> {
			@Override
			protected void onPreExecute() {
				if (uploadProgressDialog == null) {
					uploadProgressDialog = new Dialog(SlimDetails.this,
							R.style.bestgirl_dialog);
					View v = getLayoutInflater().inflate(
							R.layout.bestgirl_progressdialog, null);
					TextView tv = (TextView) v.findViewById(R.id.message);
					tv.setText(R.string.bestgirl_dialog_deleteing);
					v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
					uploadProgressDialog.setContentView(v);
					uploadProgressDialog.setCancelable(true);
				}
				uploadProgressDialog.show();
			}

			@Override
			protected ApiBack doInBackground(Integer... params) {
				List<Integer> list = new ArrayList<Integer>();
				list.add(mItemList.get(mCurrentPosition).getId());
				ApiBack back = null;
				try {
					back = ApiJsonParser.deleteSprotsImg(
							mBestGirlApp.getSessionId(), list);
				} catch (ApiNetException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
					BestGirlApp.eMsg.sendToTarget();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
					BestGirlApp.eMsg.sendToTarget();
					startActivity(new Intent(SlimDetails.this,
							LoginActivity.class));
				}
				return back;
			}
			@Override
			protected void onPostExecute(ApiBack result) {
				if (uploadProgressDialog != null) {
					uploadProgressDialog.dismiss();
				}
				if(result != null && result.getFlag() == 0){
					// Deleting the only picture finishes the screen.
					if(mItemList.size() == 1)
						finish();
					// An index already past the end is pulled back to the last item, and that item
					// is removed.
					if(mCurrentPosition >= mItemList.size()){
						mCurrentPosition = mItemList.size() - 1;
						mItemList.remove(mCurrentPosition);
						mAdapter.notifyDataSetChanged();
						mPager.setCurrentItem(mCurrentPosition);
					}
					else{
						// Example: 5 items with current 2. After removal there are 4, and 2 < 4
						// keeps page 2, which now holds the next picture. Current 4 was the last,
						// so the pager moves to the new last page, 3.
						mItemList.remove(mCurrentPosition);
						mAdapter.notifyDataSetChanged();
						if(mCurrentPosition < mItemList.size()){
							mPager.setCurrentItem(mCurrentPosition);
						}
						else if(mCurrentPosition >= mItemList.size()){
							mPager.setCurrentItem(mItemList.size() - 1);
							mCurrentPosition = mItemList.size() - 1;
						}
					}
				}

			}
		}
}
