/*
 * Shows one user's profile: a header with icon, name, age, constellation, counts and ranks, plus a
 * photo grid with pull-to-refresh. onCreate reads the "ID" extra and shows a guide overlay the
 * first time, recording its dismissal in shared preferences. It then shows a loading dialog and
 * starts two background tasks: one fills the header and the other fills the ranks and photo grid.
 * Whether the viewer owns the profile (mIsSelf) is decided in the tasks' onPostExecute by
 * comparing uids. That flag changes the buttons and adds an upload tile at grid position 0, which
 * shifts every photo index by one. Background methods write results into activity fields, and
 * main-thread methods read them after the matching load.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AlwaysMarqueeTextView;
import com.privaria.beauty.CameraApp;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;
import com.privaria.beauty.zuimei.view.PullToRefreshBase.OnRefreshListener;
import com.privaria.beauty.zuimei.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class BestGirlUserBrowse extends FragmentActivity implements
		OnClickListener {

	private static final String TAG = "BestGirlUserBrowse";
	

	/**
	 * The activity itself, set in onCreate and used as the context for toasts, dialogs, intents
	 * and image loading.
	 */
	private Context mContext;
	private BestGirlApp bestGirlApp;
	/**
	 * Image loaders taken from the application: 154x154 for the header icon and 114x114 for grid
	 * thumbnails.
	 */
	private ImageResizer mImageWorker_Icon;
	private ImageResizer mImageWorker_Detail;
	
	/**
	 * Shown at the end of onCreate and dismissed by enrichUserInfo or updateView; DeleteUserTask
	 * reuses it when it already exists.
	 */
	private Dialog mProgressDialog;
	
	private TextView mCharm = null;
	private TextView mCharmTxt = null;
	private TextView mWealthTxt = null;
	private LinearLayout fanLayout, markLayout, giftLayout;
	private LinearLayout achieveLayout;
	private LinearLayout line_sex, line_wealth;
	private LinearLayout gridviewProgressBarlayout;
	private ImageView userIconView;
	private AlwaysMarqueeTextView userNickName;
	private ImageView mSex,mPullRefreshBg;
	private TextView userAge;
	private TextView constellation;
	/**
	 * Both are set in loadData; downloadFileName is the part of the icon URL after the last slash,
	 * so ".../a/b.jpg" gives "b.jpg".
	 */
	private String userIconUrl,downloadFileName;
	private Bitmap userIconBitmap;
	private int userPhotoNums;
	private int userLikesTimes;
	private int userRankingNums;
	private TextView fanNumsView, giftNumsView, markNumsView;
	private int fanNums, markNums, giftNums;
	/**
	 * Ranks are filled by loadOtherData; userAuth comes from loadData, and a value of 1 shows the
	 * v_img badge.
	 */
	private int kindrank,wealthrank,charmrank,userAuth = 0;
	/**
	 * Replaced as a whole by loadOtherData or getData with the server's list, which may be null;
	 * the grid adapter copies the entries into its own list.
	 */
	private List<PicsAndIds> userPhotoList = new ArrayList<PicsAndIds>();
	/**
	 * The profile being viewed, read from the "ID" extra; every request, intent and uid comparison
	 * here uses it.
	 */
	private int userID = 0;
	
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_DEFAULT_LOAD = 2;
	
	private Button mMarkButton, mSendGiftButton, mPrivateMessage;
	private Button mCancelButton;
	private ImageButton mSharingButton;
	
	private RadioGroup radioGroup;
	private RadioButton mAchieve, mAlbum;
	
	/**
	 * Non-null only while the guide overlay is showing; onKeyDown and the overlay's click listener
	 * set it to null once it is dismissed.
	 */
	private RelativeLayout mNavLayout = null;
	/**
	 * Preferences file and key; the key's default of true means the guide has not yet been seen.
	 */
	private static final String SP_NAME = "user_browse_nav";
	private static final String SP_KEY = "first";
	
	private String userName, sex, birthday;
	
	/**
	 * True when the loaded profile's uid equals the signed-in user's uid; it drives the upload
	 * tile and the grid index shift.
	 */
	private boolean mIsSelf = false;
	
	private BestgirlExceptionHandler mExceptionHandler = null;
	private Dialog alertDialog;
	/**
	 * A single toast reused for most messages; the previous one is cancelled first, so a new
	 * message replaces the old one instead of queuing behind it.
	 */
	private Toast mToast = null;
	/**
	 * Built lazily on the first tap of the share button and reused after that.
	 */
	private PopupWindow mPopWindow = null;
	/**
	 * Static, so all instances share it; it guards the cancel-and-replace of mToast.
	 */
	private static Object lock = new Object();
	/**
	 * While the guide overlay is showing, any key, not only back, dismisses it, stores it as seen
	 * and is consumed by returning true, so the activity stays open. Otherwise, back finishes the
	 * activity before the event is passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(null != mNavLayout) {
			final SharedPreferences sp = getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
			Editor e = sp.edit();
			e.putBoolean(SP_KEY, false);
			e.commit();
			mNavLayout.removeAllViewsInLayout();
			mNavLayout = null;
			result = true;
		} else {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_user_browse);
		final SharedPreferences sp = getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		// Defaults to true, so the overlay appears until either dismissal path stores false.
		boolean isFirst = sp.getBoolean(SP_KEY, true);
		if(isFirst) {
			mNavLayout = (RelativeLayout) findViewById(R.id.bestgirl_userbrowser_nav);
			mNavLayout.setVisibility(View.VISIBLE);
			// Tapping the overlay stores the same false flag as a key press in onKeyDown, then
			// detaches its views.
			mNavLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Editor e = sp.edit();
					e.putBoolean(SP_KEY, false);
					e.commit();
					if(null != mNavLayout) {
						mNavLayout.setVisibility(View.GONE);
						mNavLayout.removeAllViewsInLayout();
						mNavLayout = null;
					}
				}
			});
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry extras with an int "ID"; Bundle.getInt returns 0 when the
		// key is absent.
		userID = bundle.getInt("ID");
		Log.d("browse",""+userID);
		// bestgirl的全局状态
		bestGirlApp = (BestGirlApp) getApplication();
		Log.d(TAG, "self uid:"+bestGirlApp.getBestgirlUser().getUid());
		mExceptionHandler = bestGirlApp.getmExceptionHandler();
		mContext = this;

		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int h = dm.heightPixels;
		int w = dm.widthPixels;

		
		mImageWorker_Icon = bestGirlApp.getImageWorker(mContext, 154, 154);
		mImageWorker_Detail = bestGirlApp.getImageWorker(mContext, 114, 114);
		
		
		// 控件
		userIconView = (ImageView)findViewById(R.id.image_usericon);
		userNickName = (AlwaysMarqueeTextView)findViewById(R.id.title_user_name);
		mSex = (ImageView) findViewById(R.id.image_sex);
		mPullRefreshBg=(ImageView) findViewById(R.id.pull_refresh_bg);
		mMarkButton = (Button) findViewById(R.id.image_mark);
		mSendGiftButton = (Button) findViewById(R.id.image_gift);
		userAge = (TextView)findViewById(R.id.text_age);
		constellation = (TextView)findViewById(R.id.text_constellation);
		fanNumsView = (TextView)findViewById(R.id.text_fanNums);
		giftNumsView = (TextView)findViewById(R.id.text_giftNums);
		markNumsView = (TextView)findViewById(R.id.text_markNums);
		mCharm = (TextView) findViewById(R.id.charm);
		mCharmTxt = (TextView) findViewById(R.id.text_charm);
		mWealthTxt = (TextView) findViewById(R.id.text_wealth);
		achieveLayout = (LinearLayout) findViewById(R.id.achieve_layout);
		achieveLayout.setVisibility(View.GONE);
		fanLayout = (LinearLayout) findViewById(R.id.fan_layout);
		markLayout = (LinearLayout) findViewById(R.id.mark_layout);
		giftLayout = (LinearLayout) findViewById(R.id.gift_layout);
		line_sex = (LinearLayout) findViewById(R.id.line_sex);
		line_wealth = (LinearLayout) findViewById(R.id.line_wealth);
		mPrivateMessage = (Button) findViewById(R.id.image_primessage);
		// Hides the private-message button when the ID extra is the signed-in user's own uid.
		if (bestGirlApp.getBestgirlUser().getUid()== userID) {
			mPrivateMessage.setVisibility(View.GONE);
		}
		gridviewProgressBarlayout = (LinearLayout) findViewById(R.id.progressbar_layout);
				
		mMarkButton.setOnClickListener(this);
		mSendGiftButton.setOnClickListener(this);
		fanLayout.setOnClickListener(this);
		markLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		line_sex.setOnClickListener(this);
		line_wealth.setOnClickListener(this);
		mPrivateMessage.setOnClickListener(this);
		
		
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mAchieve = (RadioButton) findViewById(R.id.button_achieve);
		mAlbum = (RadioButton) findViewById(R.id.button_album);
		// Toggles between the achievement panel and the photo grid; the pull-to-refresh background
		// follows the grid's visibility.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int idx = -1;
				if(checkedId == R.id.button_achieve) {
					idx = 0;
				} else if(checkedId == R.id.button_album) {
					idx = 1;
				}
				// photoGridView is assigned after this listener is registered and is set to null
				// in onDestroy, so it is fetched again from the pull-to-refresh wrapper when
				// missing.
				if(null == photoGridView) {
					photoGridView = mPullRefreshGridView.getRefreshableView();
				}
				switch (idx) {
				case 0:
					achieveLayout.setVisibility(View.VISIBLE);	
					photoGridView.setVisibility(View.GONE);
					mPullRefreshBg.setVisibility(View.GONE);
					break;
				case 1:
					achieveLayout.setVisibility(View.GONE);						
					photoGridView.setVisibility(View.VISIBLE);
					mPullRefreshBg.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
		
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		photoGridView = mPullRefreshGridView.getRefreshableView();
		photoGridView.setVisibility(View.VISIBLE);
		gridViewAdapter = new GridViewAdapter(getApplicationContext());
		photoGridView.setAdapter(gridViewAdapter);
		// In self mode position 0 is the upload tile, so a tapped photo's list index is position
		// minus one: tapping position 3 opens photo 2.
		photoGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//自己，并且点击了第一张图，进行上传
				if (mIsSelf && position==0) {
					Toast.makeText(mContext, 
							getResources().getString(R.string.bestgirl_upload_tips), 
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(
							BestGirlUserBrowse.this, 
							CameraApp.class);
					startActivity(intent);
				//非自己或者点开别人的图，进列表
				} else {
					// Finishes any details screen the application is still holding before a new
					// one is started.
					if(bestGirlApp.getBestgirlDetails() != null) {
						bestGirlApp.getBestgirlDetails().finish();
					}
					BestGirlDetails.startSelf(mContext, 
							userPhotoList, 
							mIsSelf? position-1 : position, 
							0);
				}
			}
		});

		// A pull runs RefreshDataTask, which refetches the full user through getData and rebuilds
		// the grid in updateView.
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(int pullDirection) {
				Log.i("TAG", "refresh to loading data");
				new RefreshDataTask().execute("0");
			}
		});
		// Cancelable, so the user can close it if loading fails; the content view's minimum width
		// is 80% of BestGirlMain.ScreenWidth, e.g. 576 for 720.
		mProgressDialog = new Dialog(mContext, R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		((TextView)v.findViewById(R.id.message)).setText(R.string.loading);
		v.setMinimumWidth((int) (BestGirlMain.ScreenWidth*0.8));
		mProgressDialog.setContentView(v);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();	
		// mSharingButton is assigned only below, but the tasks' onPostExecute runs on the main
		// thread after onCreate returns, so the field is set by the time they use it.
		initLoadingData();
		mCancelButton = (Button) findViewById(R.id.button_cancel);
		mSharingButton = (ImageButton) findViewById(R.id.button_send);
		// Stays invisible until a task's onPostExecute sets its look and listener and shows it.
		mSharingButton.setVisibility(View.INVISIBLE);

		mCancelButton.setOnClickListener(this);
		mSharingButton.setOnClickListener(this);
	}
	
	/**
	 * Loads nothing without a non-empty session id, and in that case the loading dialog stays
	 * until the user cancels it.
	 */
	private void initLoadingData() {
		if (bestGirlApp.getSessionId() != null
				&& !"".equals(bestGirlApp.getSessionId())) {
			new GetUserSimpleInfoTask().execute(bestGirlApp.getSessionId());
			// enrichUserOtherInfo reads sex, which only the first task sets. If the second task
			// finishes first, sex is still null and the charm label and charm rank are shown.
			new GetUserOtherInfoTask().execute(bestGirlApp.getSessionId());
		}
	}
	
	/**
	 * Runs on the main thread after loadData has filled the fields. It sets the header from them
	 * and ends by dismissing the loading dialog.
	 */
	private void enrichUserInfo() {
		
		// The placeholder is chosen by sex before loadImage, so it is the image shown while the
		// icon loads.
		mImageWorker_Icon.setLoadingImage("man".equals(sex)?R.drawable.bestgirl_user_edit_portrait_male:R.drawable.bestgirl_user_edit_portrait);
		mImageWorker_Icon.loadImage(userIconUrl, userIconView, null, null, false);
		userNickName.setText(userName);
		
		mSex.setImageResource("man".equals(sex) ? R.drawable.sex_boy : R.drawable.sex_girl);
		Log.d(TAG, "birthday:"+birthday);
		//set age
     	BestGirlUtilities.setAge(birthday,userAge);
     	
     	//set constellation
     	constellation.setText(BestGirlUtilities.date2Constellation(birthday));
     	
		// The album tab shows the photo-label string followed by the count, e.g. 12 photos gives
		// the label plus "(12)".
		mAlbum.setText(getString(R.string.bestgirl_photo)+"("+userPhotoNums+")");
		fanNumsView.setText(""+fanNums);
		markNumsView.setText(""+markNums);
		giftNumsView.setText(""+giftNums);

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
	}
	
	/**
	 * Hides the grid spinner shown by GetUserOtherInfoTask.onPreExecute. The first rank row shows
	 * the affine label with kindrank for "man", and the charm label with charmrank otherwise.
	 */
	private void enrichUserOtherInfo() {
		gridviewProgressBarlayout.setVisibility(View.GONE);

		mCharm.setText("man".equals(sex)?
				R.string.bestgirl_user_browse_affine_next:
				R.string.bestgirl_user_browse_charm_next);
		
		mCharmTxt.setText("man".equals(sex)?""+kindrank:""+charmrank);
		mWealthTxt.setText(""+wealthrank);
		
		// The adapter is emptied and refilled from userPhotoList; a null list leaves the grid
		// empty and shows the no-picture toast.
		if (gridViewAdapter!=null) {
			gridViewAdapter.clear();
			if (userPhotoList!=null) {
				for(PicsAndIds item : userPhotoList){
					gridViewAdapter.add(item);
				}
			} else {
				synchronized(lock){
					if(mToast != null){
						mToast.cancel();
					}
					mToast= Toast.makeText(mContext, 
							getString(R.string.bestgirl_no_picture), Toast.LENGTH_SHORT);
					mToast.show();
				}
			}
			gridViewAdapter.notifyDataSetChanged();		
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can time this screen.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause invoked");
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Clears the shared photo list, detaches the adapter before releasing drawables, then releases
	 * the adapter so later callbacks find it null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "kestrel onDestroy invoked");
		if(userPhotoList!=null){
			userPhotoList.clear();
		}
		userIconBitmap = null;
		if (photoGridView != null) {
			photoGridView.setAdapter(null);
			// GridView is an AdapterView, so unbindDrawables only clears the grid's background
			// callback and does not walk or remove its cells.
			unbindDrawables(photoGridView);
			photoGridView = null;
		}
		if(gridViewAdapter != null) {
			gridViewAdapter.release();
			gridViewAdapter = null;
		}
		
	}

	/**
	 * Walks the view tree, clearing each background drawable's callback and removing the children
	 * of ordinary ViewGroups. AdapterView is skipped because it throws
	 * UnsupportedOperationException on removeAllViews.
	 */
	private void unbindDrawables (View view) {
		if(view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
	}
	
	private GridViewAdapter gridViewAdapter;
	private PullToRefreshGridView mPullRefreshGridView;

	private GridView photoGridView;
	/**
	 * Never assigned in this file, so updateView's setSelection always restores item 0.
	 */
	private int position;

	/**
	 * Caches the image view of a grid cell, stored as the cell's tag.
	 */
	private static class ViewHolder{
		
		ImageView imageView;
		String url;

	}


	/**
	 * Returns null when there is no connection or the request fails. It makes one request and also
	 * starts a visitor call in the background, and a
	 * failure posts handler message 2 (network) or 1 (session timeout) and, on timeout, opens the
	 * login screen.
	 */
	private UserDetail loadData(final String sessionId) {
		// 网络不可用时返回null，否则从服务器加载数据
		UserDetail userDetail = null;
		if (!BestGirlUtilities.checkConnection(mContext)) {
			// todo 网络不可用的吐司
		} else {
			try {
				// A fire-and-forget task that records the visit; its failures are only logged and
				// its result is ignored, so the profile request below does not wait for it.
				new AsyncTask<Integer, Integer, String> (){

					@Override
					protected String doInBackground(Integer... arg0) {
						try {
							ApiJsonParser.visitor(sessionId, userID);
						} catch (ApiNetException e) {
							e.printStackTrace();
						} catch (ApiSessionOutException e) {
							e.printStackTrace();
						}
						return null;
					}
					
				}.execute();
				// Runs on the calling thread, which is a doInBackground thread here.
				userDetail = ApiJsonParser.seeUserSimple(
						sessionId,
						userID);
			} catch (ApiNetException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
				startActivity(new Intent(mContext,LoginActivity.class));
			}
			// Only a successful response updates the fields; on failure they keep their previous
			// values.
			if(userDetail != null) {
				userIconUrl = userDetail.getUimg();
				userAuth = userDetail.getAuthStatus();
				
				
				userName = userDetail.getUname();
				sex = userDetail.getSex();
				userPhotoNums = userDetail.getCounts();
				userRankingNums = userDetail.getTotalRank();
				userLikesTimes = userDetail.getTotalLikes();
				fanNums = userDetail.getFanCounts();
				markNums = userDetail.getFollowCounts();
				giftNums = userDetail.getGiftCounts();
				birthday = userDetail.getBirthday();
				downloadFileName = userIconUrl.substring(userIconUrl.lastIndexOf("/")+1);
				Log.d(TAG, "downloadFileName:"+downloadFileName);
			} 
		}
		return userDetail;
	}
	
	/**
	 * Same single attempt as loadData, without the visitor call. It fills the ranks and replaces
	 * userPhotoList with the server's list.
	 */
	private UserDetail loadOtherData(String sessionId) {
		// 网络不可用时返回null，否则从服务器加载数据
		UserDetail userDetail = null;
		if (!BestGirlUtilities.checkConnection(mContext)) {
			// todo 网络不可用的吐司
		} else {
			try {
				userDetail = ApiJsonParser.seeUserDetail(
						sessionId,
						userID);
			} catch (ApiNetException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
				startActivity(new Intent(mContext,LoginActivity.class));
			}
			if(userDetail != null) {
				
				kindrank = userDetail.getKindrank();
				wealthrank = userDetail.getWealthsrank();
                charmrank = userDetail.getCharmsrank();
				// The server list may be null, and enrichUserOtherInfo then shows the no-picture
				// toast.
				userPhotoList = userDetail.getImgs();
			} 
		}
		return userDetail;
	}

	/**
	 * Used by RefreshDataTask. It fetches the full user with seeUser and refreshes the photo list
	 * and counts, but not the name, sex or icon. A network failure here is only logged, while a
	 * session timeout posts SESSION_OUT and opens the login screen.
	 */
	private UserDetail getData(String sessionId) {
		// 网络不可用时返回null，否则从服务器加载数据
		UserDetail userDetail = null;
		if (!BestGirlUtilities.checkConnection(mContext)) {
			// todo 网络不可用的吐司
		} else {
			try {
				userDetail = ApiJsonParser.seeUser(
						sessionId,
						userID);
			} catch (ApiNetException e) {
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				Message msg2 = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
				msg2.sendToTarget();
				startActivity(new Intent(BestGirlUserBrowse.this,LoginActivity.class));
				e.printStackTrace();
			}
			if (userDetail != null) {
				userPhotoList = userDetail.getImgs();
				userPhotoNums = userDetail.getCounts();
				userRankingNums = userDetail.getTotalRank();
				userLikesTimes = userDetail.getTotalLikes();
				fanNums = userDetail.getFanCounts();
				markNums = userDetail.getFollowCounts();
				giftNums = userDetail.getGiftCounts();
				
			} else {
				userDetail = null;
			}
		}
		return userDetail;
	}
	
	/**
	 * Used by RetrieveDataTask to get a fresh follow status before following. It refreshes the
	 * counts but leaves the photo list and profile fields alone; failures are handled as in
	 * getData.
	 */
	private UserDetail getUserInfoData(String sessionId) {
		// 网络不可用时返回null，否则从服务器加载数据
		UserDetail userDetail = null;
		if(!BestGirlUtilities.checkConnection(mContext)) {
			//todo 网络不可用的吐司
		} else {
			try {
				userDetail = ApiJsonParser.seeUserSimple(
						sessionId, 
						userID);
			} catch (ApiNetException e) {
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				Message msg2 = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
				msg2.sendToTarget();
				startActivity(new Intent(BestGirlUserBrowse.this,LoginActivity.class));
				e.printStackTrace();
			}
			
			if(userDetail != null) {
				userPhotoNums = userDetail.getCounts();
				userRankingNums = userDetail.getTotalRank();
				userLikesTimes = userDetail.getTotalLikes();
				fanNums = userDetail.getFanCounts();
				markNums = userDetail.getFollowCounts();
				giftNums = userDetail.getGiftCounts();
			} else {
				userDetail = null;
			}
		}
		
		
		return userDetail; 
	}
	
	/**
	 * Does nothing once the adapter is null, as it is after onDestroy, so a refresh finishing late
	 * leaves the views alone. Otherwise it replaces the adapter with a new one filled from
	 * userPhotoList and updates the counts.
	 */
	private void updateView() {
		if (gridViewAdapter != null) {			
			gridViewAdapter.clear();
			gridViewAdapter = null;
			gridViewAdapter = new GridViewAdapter(getApplicationContext());
			// The grid reference may have been cleared, so it is fetched again from the
			// pull-to-refresh wrapper.
			if(photoGridView == null) {
				photoGridView = mPullRefreshGridView.getRefreshableView();
				photoGridView.setAdapter(gridViewAdapter);
				photoGridView.setSelection(position);
			}
			photoGridView.setAdapter(gridViewAdapter);
			
			if (userPhotoList != null) {
				for (PicsAndIds item : userPhotoList) {
					gridViewAdapter.add(item);
				}
			} else {
				synchronized(lock){
					if(mToast != null){
						mToast.cancel();
					}
					mToast= Toast.makeText(mContext, getString(R.string.bestgirl_no_picture), Toast.LENGTH_SHORT);
					mToast.show();
				}
			}
			// Dismisses the initial loading dialog in case the header load never did.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			gridViewAdapter.notifyDataSetChanged();			
			mAlbum.setText(getString(R.string.bestgirl_photo)+"("+userPhotoNums+")");
			fanNumsView.setText(""+fanNums);
			markNumsView.setText(""+markNums);
			giftNumsView.setText(""+giftNums);

		}
	
	}
	
	/**
	 * Keeps its own list, separate from the activity's userPhotoList of the same name, so
	 * replacing the activity list does not change what the grid shows until entries are copied in.
	 */
	class GridViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<PicsAndIds> userPhotoList = new ArrayList<PicsAndIds>();

		private Context context;
		private ImageDownloader imageDownloader;
		private float px;

		
		public GridViewAdapter(Context context){
			this.context = context;
			// Cell image height in pixels, from BestGirlUtilities.getRealPixel_W for 114; computed
			// once per adapter.
			this.px = BestGirlUtilities.getRealPixel_W(mContext, 114);
		}

		public void add(PicsAndIds item) {
			this.userPhotoList.add(item);
		}

		public void clear() {
			this.userPhotoList.clear();
		}
		
		/**
		 * After release the list is null: getCount returns 0, and add, clear or getItem would
		 * throw, so the adapter must not be reused.
		 */
		public void release() {
			userPhotoList.clear();
			if (imageDownloader != null) {
				imageDownloader = null;
			}
			context = null;
			userPhotoList = null;
		}
		

		
		Resources r = Resources.getSystem();  
		@Override
		public int getCount() {
			// In self mode one extra cell holds the upload tile, so 5 photos give a count of 6; a
			// null list gives 0 in both modes.
			if (mIsSelf) {
				return userPhotoList == null ? 0 : userPhotoList.size() + 1;
			}
			return userPhotoList == null ? 0 : userPhotoList.size();
		}

		@Override
		public PicsAndIds getItem(int position) {
			// Indexes the raw list; in self mode getView passes position minus one.
			return userPhotoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "position:"+position);
			//实例化convertView
			FrameLayout frameLayout;
			// A new cell is a FrameLayout filling its grid slot, holding a center-cropped image
			// view of height px, with its holder stored as the tag.
			if(convertView == null) {
				frameLayout = new FrameLayout(context);
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				frameLayout.setLayoutParams(new AbsListView.LayoutParams(lp1));
				
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)px));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				
				
				frameLayout.addView(imageView);
			
				ViewHolder viewHolder = new ViewHolder();	
				viewHolder.imageView = imageView;		
				frameLayout.setTag(viewHolder);
			} else {
				// A recycled cell reuses the holder already stored in its tag.
				frameLayout = (FrameLayout)convertView;
			}
			
			ViewHolder holder = (ViewHolder)frameLayout.getTag();
			if (mIsSelf) {
				// Position 0 in self mode is the static upload tile; tapping it opens the camera
				// screen.
				if (position==0) {
					holder.imageView.setImageResource(R.drawable.bestgirl_user_browse_upload);					
				} else{
					PicsAndIds item = getItem(position - 1);		
					String imgUrl = item.getImgUrl();
					// The image view carries the URL it was last bound to as its tag.
					holder.imageView.setTag(imgUrl);
					mImageWorker_Detail.loadImage(imgUrl, holder.imageView, null, null, false);
					frameLayout.setTag(holder);
				}
			} else {
				PicsAndIds item = getItem(position);
				String imgUrl = item.getImgUrl();
				holder.imageView.setTag(imgUrl);
				mImageWorker_Detail.loadImage(imgUrl, holder.imageView, null, null, false);
				frameLayout.setTag(holder);
			}
			return frameLayout;
		}

		
	}

	/**
	 * Started by pull-to-refresh with the argument "0", which getData passes to seeUser as the
	 * session id.
	 */
	private class RefreshDataTask extends AsyncTask<String, Void, UserDetail> {
		public RefreshDataTask() {
		}

		@Override
		protected UserDetail doInBackground(String... sessionIds) {

			return getData(sessionIds[0]);
		}

		protected void onPostExecute(UserDetail userDetail) {
			// 浏览到自己页面的时候
			if (userDetail != null && userDetail.getUid()==bestGirlApp.getBestgirlUser().getUid()) {
				mIsSelf = true;
				mSharingButton.setBackgroundResource(R.drawable.bestgirl_userbrowse_edit_selector);
				mSharingButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// 进入编辑资料
						Intent intent = new Intent(BestGirlUserBrowse.this, UserEditActivity.class);
						intent.putExtra("nickname", bestGirlApp.getBestgirlUser().getUname());
						intent.putExtra("face", bestGirlApp.getBestgirlUser().getUimg());
						intent.putExtra("sex", bestGirlApp.getBestgirlUser().getSex());
						intent.putExtra("birthday", bestGirlApp.getBestgirlUser().getBirthday());
						intent.putExtra("phone", bestGirlApp.getBestgirlUser().getPhoneno());
						BestGirlUserBrowse.this.startActivity(intent);
					}
				});
				
			} else {
				mMarkButton.setVisibility(View.VISIBLE);
				mSendGiftButton.setVisibility(View.VISIBLE);
				mIsSelf = false;
			}
			mSharingButton.setVisibility(View.VISIBLE);
			// Only a successful load rebuilds the grid; a failure keeps the current contents.
			if(userDetail != null) {
				updateView();
			} 
			// Called on both outcomes so the pull-to-refresh spinner always stops.
			mPullRefreshGridView.onRefreshComplete();
									
			super.onPostExecute(userDetail);
		}
	}

	/**
	 * Loads the header data. If the application has no signed-in user or a uid of 0, it first
	 * fetches one with refreshRank so the uid comparison in onPostExecute has a value.
	 */
	private class GetUserSimpleInfoTask extends
			AsyncTask<String, Void, UserDetail> {
		public GetUserSimpleInfoTask() {
		}

		@Override
		protected UserDetail doInBackground(String... sessionIds) {
			if (bestGirlApp.getBestgirlUser()==null||bestGirlApp.getBestgirlUser().getUid()==0) {
				try {
					bestGirlApp.setBestgirlUser(ApiJsonParser
							.refreshRank(bestGirlApp.getSessionId()));
				} catch (ApiNetException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
					BestGirlApp.eMsg.sendToTarget();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
					BestGirlApp.eMsg.sendToTarget();
					startActivity(new Intent(mContext,LoginActivity.class));
				}
			}
			return loadData(sessionIds[0]);
		}

		protected void onPostExecute(UserDetail userDetail) {
			// Runs before the null check, so the notification id is reset even when loading fails.
			BestGirlTabActivity.NOTIFICATION_USERBROWSE_ID = 0;
			// userAuth is set only by a successful loadData; otherwise it keeps its value,
			// initially 0, and the badge is hidden.
			if (userAuth == 1) {
				findViewById(R.id.v_img).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.v_img).setVisibility(View.GONE);
			}
			// On failure only a toast is shown; nothing on this path dismisses the loading dialog.
			if (userDetail == null) {
				synchronized(lock){
					if(mToast != null){
						mToast.cancel();
					}
					mToast = Toast.makeText(mContext, 
							getString(R.string.bestgirl_comment_neterror), Toast.LENGTH_SHORT);
					mToast.show();
				}
				
			} else if (bestGirlApp.getBestgirlUser()!=null) {
				// On the owner's own profile the mark and gift buttons are hidden. The share
				// button becomes an edit-profile button that passes the signed-in user's name,
				// icon, sex, birthday and phone to UserEditActivity.
				if (userDetail.getUid()==bestGirlApp.getBestgirlUser().getUid()) {
					mIsSelf = true;
					mMarkButton.setVisibility(View.GONE);
					mSendGiftButton.setVisibility(View.GONE);
					
					mSharingButton.setBackgroundResource(R.drawable.bestgirl_userbrowse_edit_selector);
					mSharingButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// 进入编辑资料
							Intent intent = new Intent(BestGirlUserBrowse.this, UserEditActivity.class);
							intent.putExtra("nickname", bestGirlApp.getBestgirlUser().getUname());
							intent.putExtra("face", bestGirlApp.getBestgirlUser().getUimg());
							intent.putExtra("sex", bestGirlApp.getBestgirlUser().getSex());
							intent.putExtra("birthday", bestGirlApp.getBestgirlUser().getBirthday());
							intent.putExtra("phone", bestGirlApp.getBestgirlUser().getPhoneno());
							BestGirlUserBrowse.this.startActivity(intent);
						}
					});
				} else {
					// For another user, both buttons are shown with the follow and send-gifts
					// labels.
					mIsSelf = false;
					mMarkButton.setVisibility(View.VISIBLE);
					mMarkButton.setText(R.string.bestgirl_attention);
					mSendGiftButton.setVisibility(View.VISIBLE);
					mSendGiftButton.setText(R.string.bestgirl_send_gifts);
				}
				// Shown only in this branch, when a signed-in user exists.
				mSharingButton.setVisibility(View.VISIBLE);
				enrichUserInfo();
				if(mPullRefreshGridView != null) {
					mPullRefreshGridView.onRefreshComplete();					
				}
				super.onPostExecute(userDetail);
			}
		}
	}
	
	/**
	 * Loads the ranks and photo list and fills the grid; onPreExecute shows the grid spinner,
	 * which enrichUserOtherInfo hides.
	 */
	private class GetUserOtherInfoTask extends AsyncTask<String, Void, UserDetail> {
		public GetUserOtherInfoTask() {
		}
		@Override
		protected void onPreExecute() {
			gridviewProgressBarlayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected UserDetail doInBackground(String... sessionIds) {
			if (bestGirlApp.getBestgirlUser()==null||bestGirlApp.getBestgirlUser().getUid()==0) {
				try {
					bestGirlApp.setBestgirlUser(ApiJsonParser
							.refreshRank(bestGirlApp.getSessionId()));
				} catch (ApiNetException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
					BestGirlApp.eMsg.sendToTarget();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
					BestGirlApp.eMsg.sendToTarget();
					startActivity(new Intent(mContext,LoginActivity.class));
				}
			}
			return loadOtherData(sessionIds[0]);
		}

		protected void onPostExecute(UserDetail userDetail) {
			// On failure the toast is shown but the grid spinner stays visible, because only
			// enrichUserOtherInfo hides it.
			if (userDetail == null) {
				synchronized(lock){
					if(mToast != null){
						mToast.cancel();
					}
					mToast = Toast.makeText(mContext, 
							getString(R.string.bestgirl_comment_neterror), Toast.LENGTH_SHORT);
					mToast.show();
				}
			} else if (bestGirlApp.getBestgirlUser() != null) {
				enrichUserOtherInfo();
				if(mPullRefreshGridView != null) {
					mPullRefreshGridView.onRefreshComplete();					
				}
				super.onPostExecute(userDetail);
			}
		}
	}

	/**
	 * Started from the mark button. It checks the follow status first, then follows only if the
	 * user is not already followed.
	 */
	private class RetrieveDataTask extends
			AsyncTask<String, Void, UserDetail> {
		public RetrieveDataTask() {
		}

		@Override
		protected UserDetail doInBackground(String... sessionIds) {
			return getUserInfoData(sessionIds[0]);
		}

		protected void onPostExecute(UserDetail userDetail) {
			if (null != userDetail) {
				//已经关注过了
				if (userDetail.getFollowStatus()==1) {
					synchronized(lock){
						if(mToast != null){
							mToast.cancel();
						}
						mToast = Toast.makeText(mContext, 
								getString(R.string.bestgirl_you_have_followed), Toast.LENGTH_SHORT);
						mToast.show();
					}
					
				} else {
					// Created inside onPostExecute on the main thread, where an AsyncTask must be
					// created and executed.
					new AsyncTask<Void,Void,ApiBack>(){

						@Override
						protected ApiBack doInBackground(Void... arg0) {
							ApiBack result = null;
							try {
								result = ApiJsonParser.follow(bestGirlApp.getSessionId(), 
													userID, 
													1);
							} catch (ApiNetException e) {
								e.printStackTrace();
							} catch (ApiSessionOutException e) {
								Message msg2 = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
								msg2.sendToTarget();
								startActivity(new Intent(BestGirlUserBrowse.this,LoginActivity.class));
								e.printStackTrace();
							}
							return result;
						}
						
						@Override
						protected void onPostExecute(ApiBack result) {
							// Only a non-null result with flag 0 counts as success; it logs the
							// analytics event, shows a toast and reloads the header through
							// GetUserSimpleInfoTask.
							if(result != null && result.getFlag() == 0) {
								MobclickAgent.onEvent(mContext, "followperson");
								synchronized(lock){
									if(mToast != null){
										mToast.cancel();
									}
									mToast = Toast.makeText(mContext, 
											getString(R.string.bestgirl_follow_successed), Toast.LENGTH_SHORT);
									mToast.show();
								}
								new GetUserSimpleInfoTask().execute("0");
							} else {
								// On failure the activity is restored as the mark button's
								// listener, so the next tap tries the follow again.
								mMarkButton.setOnClickListener(BestGirlUserBrowse.this);
							}
						}
						
					}.execute();
				}
				super.onPostExecute(userDetail);
			} else {
				// The status could not be fetched, so the listener is restored for a retry and a
				// network-error toast is shown.
				mMarkButton.setOnClickListener(BestGirlUserBrowse.this);
				synchronized(lock){
					if(mToast != null){
						mToast.cancel();
					}
					mToast = Toast.makeText(mContext, 
							getString(R.string.bestgirl_comment_neterror), Toast.LENGTH_SHORT);
					mToast.show();
				}
			}
		}
	}

	/**
	 * Dismisses the popup so it does not stay attached to the window while the activity is
	 * stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (null != mPopWindow) {
			mPopWindow.dismiss();
		}
	}
	// 其他的按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_send:
			// The popup is built on the first tap only; later taps reuse it and toggle it open or
			// closed below.
			if (null == mPopWindow) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout popLayout = (LinearLayout) inflater.inflate(R.layout.bestgirl_details_pop_layout, null);
				// Sized to its content and anchored under the share button when shown.
				mPopWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				//分享
				LinearLayout share = (LinearLayout) popLayout.findViewById(R.id.bestgirl_detail_share);
				share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(BestGirlUserBrowse.this, BestGirlShareImage.class);
						// Sends the icon's local file path from
						// BestGirlUtilities.getLocalFilePath, the user name and a fixed share
						// message to the share screen.
						String userIconPath = BestGirlUtilities.getLocalFilePath(userIconUrl, null);
						String message = "我在最美女孩有新动态,快来围观吧！！下载链接：http://cdn.sample-host.example/apps/download.apk";
						intent.putExtra("filePath", userIconPath);
						Log.d(TAG,"userIconPath:"+userIconPath);
						intent.putExtra("userName", userName);
						intent.putExtra("message", message);
						startActivity(intent);
					}
				});
				// 举报
				LinearLayout alert = (LinearLayout) popLayout.findViewById(R.id.bestgirl_detail_alert);
				// The report entry is hidden for admins and on the user's own profile.
				if(BestGirlApp.mIsAdmin||bestGirlApp.getBestgirlUser().getUid()==userID){
					alert.setVisibility(View.GONE);
				} else {
					alert.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(BestGirlUserBrowse.this, BestGirlAlertActivity.class);
							intent.putExtra("picID", 0);
							intent.putExtra("picUname", userName);
							intent.putExtra("picUID", userID);
							startActivity(intent);
						}
					});
				}
				//下载
				View download = popLayout.findViewById(R.id.bestgirl_detail_download);
				// The download and recommend entries are always hidden on this screen.
				download.setVisibility(View.GONE);
				//删除
				LinearLayout delete = (LinearLayout) popLayout.findViewById(R.id.bestgirl_detail_delete);
				TextView deleteTxt = (TextView) popLayout.findViewById(R.id.detail_popup_detail_txt);
				// The delete entry is relabeled as forbid-user and shown only to admins.
				// Confirming its dialog runs DeleteUserTask, which closes this screen when it
				// finishes.
				deleteTxt.setText(R.string.popup_forbid_user);
				if(BestGirlApp.mIsAdmin){
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							alertDialog = new Dialog(mContext, R.style.bestgirl_dialog);
							View v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
							((TextView)v.findViewById(R.id.message)).setText(R.string.bestgirl_delete_current);
							
							v.findViewById(R.id.bt_ok).setOnClickListener(new android.view.View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									DeleteUserTask task = new DeleteUserTask();
									task.execute();
								}
							});
							v.findViewById(R.id.bt_cancel).setOnClickListener(new android.view.View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
							v.setMinimumWidth((int) (BestGirlMain.ScreenWidth*0.8));
							alertDialog.setCancelable(true);
							alertDialog.setContentView(v);
							alertDialog.show();
						}
					});
				} else {
					delete.setVisibility(View.GONE);
				}
				//我可能喜欢
				View recommend = popLayout.findViewById(R.id.bestgirl_detail_recommend);
				recommend.setVisibility(View.GONE);
			}
			// Each tap of the share button toggles the popup.
			if(!mPopWindow.isShowing()) {
				mPopWindow.showAsDropDown(findViewById(R.id.button_send));
			} else {
				mPopWindow.dismiss();
			}
			
			break;
		// 点击关注按钮
		case R.id.image_mark:
			Log.d(TAG, "sessionId before login"+bestGirlApp.getSessionId());
			// Without a session, the login screen opens and the break skips the listener swap
			// below, so the next tap runs this check again.
			if ("".equals(bestGirlApp.getSessionId()) || bestGirlApp.getSessionId() == null) {
				Intent loging_intent = new Intent(this, LoginActivity.class);
				startActivity(loging_intent);
				break;
			} else {
				Log.d(TAG, "sessionId after login"+bestGirlApp.getSessionId());
				new RetrieveDataTask().execute(bestGirlApp.getSessionId());
			}
			
			
			// After a tap with a session the listener is replaced, and restored if the follow fails.
			// The next tap only shows "already followed" and removes the listener, so later taps
			// do nothing.
			mMarkButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mMarkButton.setOnClickListener(null);
					if(mToast != null){
						mToast.cancel();
					}
					mToast = Toast.makeText(mContext, 
							getString(R.string.bestgirl_you_have_followed), Toast.LENGTH_SHORT);
					mToast.show();
				}
			});
			break;
		// 点击送礼物
		case R.id.image_gift:
			
			// Without a connection, the gift button's listener is removed, so later taps do
			// nothing until the activity is recreated.
			if (!BestGirlUtilities.checkConnection(mContext)) {
				mSendGiftButton.setOnClickListener(null);
				if(mToast != null){
					mToast.cancel();
				}
				mToast = Toast.makeText(mContext, 
						getString(R.string.bestgirl_comment_neterror), Toast.LENGTH_SHORT);
				mToast.show();			
				
			} else {
				Intent send_gift_Intent = new Intent(mContext,
						GiftSendActivity.class);
				send_gift_Intent.putExtra("userId", userID);
				startActivity(send_gift_Intent);
			}
			break;
			
		// 点击私信按钮
		case R.id.image_primessage:
			// Opening the login screen does not end this case; the message screen is still started
			// below when the profile data is present.
			if ("".equals(bestGirlApp.getSessionId()) || bestGirlApp.getSessionId() == null) {
				Intent loging_intent = new Intent(this, LoginActivity.class);
				startActivity(loging_intent);
			}
			// userIconUrl and userName are set only by a successful loadData, so before that the
			// get-data-fail toast is shown.
			if (0!=userID&&null!=userIconUrl&&null!=userName) {
				Intent priMessage_Intent = new Intent(mContext,
						BestGirlPersonalMsg.class);
				priMessage_Intent.putExtra("uid", userID);
				priMessage_Intent.putExtra("senderIcon", userIconUrl);
				priMessage_Intent.putExtra("senderName", userName);
				priMessage_Intent.putExtra("sex", sex);
				priMessage_Intent.putExtra("birthday", birthday);
				startActivity(priMessage_Intent);
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.bestgirl_get_data_fail), Toast.LENGTH_LONG).show();
			}
			
			break;

		// 点击更变排名
		case R.id.line_sex:
			// The rank screen gets sex 0 for "man" and 1 otherwise, including when sex has not
			// loaded and is still null.
			Intent rank_Intent = new Intent(mContext,
					RankManorGirlActivity.class);
			rank_Intent.putExtra("uid", userID);
			if ("man".equals(sex)) {
				rank_Intent.putExtra("sex", 0);
				startActivity(rank_Intent);
			} else {
				rank_Intent.putExtra("sex", 1);
				startActivity(rank_Intent);
			}
			break;

		// 点击更变富豪
		case R.id.line_wealth:
			// Starts the same rank screen with the same extras as the line_sex row.
			Intent ranko_Intent = new Intent(mContext,
					RankManorGirlActivity.class);
			ranko_Intent.putExtra("uid", userID);
			if ("man".equals(sex)) {
				ranko_Intent.putExtra("sex", 0);
				startActivity(ranko_Intent);
			} else {
				ranko_Intent.putExtra("sex", 1);
				startActivity(ranko_Intent);
			}
			break;

		// 点击粉丝列表
		case R.id.fan_layout:
			// FansListActivity takes type 3 for the fan list and type 4 for the follow list,
			// together with the current count.
			Intent fans__Intent = new Intent(mContext, FansListActivity.class);
			fans__Intent.putExtra("uid", userID);
			fans__Intent.putExtra("type", 3);
			fans__Intent.putExtra("number", fanNums);
			startActivity(fans__Intent);
			break;

		// 点击关注列表
		case R.id.mark_layout:
			Intent mark_Intent = new Intent(mContext, FansListActivity.class);
			mark_Intent.putExtra("uid", userID);
			mark_Intent.putExtra("type", 4);
			mark_Intent.putExtra("number", markNums);
			startActivity(mark_Intent);
			break;
		// 点击礼物列表
		case R.id.gift_layout:
			Intent gift_list_Intent = new Intent(mContext, GiftsMyActivity.class);
			gift_list_Intent.putExtra("uid", userID);
			gift_list_Intent.putExtra("num", giftNums);
			startActivity(gift_list_Intent);
			break;
		default:
			break;
		}

	}
	/**
	 * Forbids the viewed user by calling ApiJsonParser.forbid with userID and no session id, then
	 * finishes this activity on either outcome.
	 */
	class DeleteUserTask extends AsyncTask<Integer, Integer, ApiBack>{

		@Override
		protected void onPreExecute() {
			// mProgressDialog is created in onCreate, so this forbid-user dialog is built only
			// when it is null, and the existing loading dialog is normally shown instead.
			if (null == mProgressDialog) {
				mProgressDialog = new Dialog(BestGirlUserBrowse.this, R.style.bestgirl_dialog);
				View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
				((TextView)v.findViewById(R.id.message)).setText(R.string.forbid_user);
				v.setMinimumWidth((int) (BestGirlMain.ScreenWidth*0.8));
				mProgressDialog.setContentView(v);
				mProgressDialog.setCancelable(true);
			}
			mProgressDialog.show();
		};
		
		@Override
		protected ApiBack doInBackground(Integer... arg0) {
			ApiBack back = null;
			try {
				back = ApiJsonParser.forbid(userID);
			} catch (ApiNetException e) {
				e.printStackTrace();
				// A network failure posts NET_ERROR to the application's exception handler and
				// leaves the result null; onPostExecute still closes the screen.
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			}
			return back;
		}
		@Override
		protected void onPostExecute(ApiBack result) {
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
			}
			finish();
		}
	}
}
