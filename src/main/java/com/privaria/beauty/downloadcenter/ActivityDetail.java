/*
 * Loads one activity by the "activityId" intent extra, shows its details, and lets the user join
 * or share it. GameHelper delivers the loaded record to handler, which calls init to fill the
 * title, date range, text, picture gallery and prize rows. Joining runs a chain: the attend button
 * checks the network and the stored account, loginToEasyPlay signs in on a background thread,
 * mLoginHandler checks per-type preconditions, and attendActivity posts the outcome back to
 * mLoginHandler. The static GameLogin.mSessionid, together with mUserName and isPhonenoOK, is the
 * login state reused between taps. GameLogin and GameUserEdit return through onActivityResult, and
 * the app installer returns through onResume.
 */
package com.privaria.beauty.downloadcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.ThemeUtils;
import com.privaria.beauty.zuimei.WeiboBaseActivity;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.entity.UserMsg;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.Prize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks and the share popup's clicks in one onClick switch keyed by view id.
 */
public class ActivityDetail extends WeiboBaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView time;
	private Button mOpenCloseButton, mShareButton;
	private TextView mDetailText;
	/**
	 * False shows the detail text at 5 lines; true allows up to 50.
	 */
	private boolean mDetailsOpen = false;
	private ScrollView mScrollView;
	private ProgressDialog mypDialog;
	private LinearLayout easygame_ll_showprize;
	/**
	 * Set from the server account in loginToEasyPlay; non-null together with a session lets a
	 * later tap skip the network login.
	 */
	private String mUserName;

	private static final int LOGIN_REQUEST_CODE = 1;
	private static final int INPUTPHONE_REQUEST_CODE = 2;
	/**
	 * Created on the thread that builds the activity, so background threads post here to show
	 * toasts. Codes: 0 login failed, 1 logged in, 3 joined, 4 join failed.
	 */
	private Handler mLoginHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 登录失败
				Toast.makeText(ActivityDetail.this, "登录失败！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1: // 登录成功
				Log.e("", "getActivityType: " + mActivity.getActivityType());
				// Type 1 needs the activity's app installed; installApp starts the download and
				// onResume retries. Type 3 needs a confirmed phone number; GameUserEdit returns
				// through INPUTPHONE_REQUEST_CODE. Other types join at once.
				if (mActivity.getActivityType() == 1) {
					Log.e("", "getAppName: "
							+ mActivity.getApp().getPackageName());
					if (!isAppInstalled(mActivity.getApp().getPackageName())) {
						installApp();
						break;
					}
				} else if (mActivity.getActivityType() == 3) {
					if (!isPhonenoOK) {
						inputPhoneno();
						break;
					}
				}
				attendActivity();
				break;
			case 3:
				Toast.makeText(
						ActivityDetail.this,
						getString(R.string.download_attend_activity_successed),
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(ActivityDetail.this,
						getString(R.string.download_attend_activity_failed),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	private ActivityAdapter mActivityAdapter;
	private MyGallery mPreviewGallery;
	private ImageView[] imageViewList;
	Activity mActivity;
	GameHelper mGameHelper;
	/**
	 * Always dismisses the loading dialog first, whatever message arrives, so both success and
	 * network error end the spinner.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showProgressDialog(false, null);
			switch (msg.what) {
			case GameHelper.ACTIVITYDETAIL:
				mActivity = (Activity) msg.obj;
				init();
				break;
			case GameHelper.ERROR:
				Toast.makeText(
						ActivityDetail.this,
						getResources().getString(
								R.string.error_cannot_access_net),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	private PopupWindow popupWindow = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitydetail);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// Kept invisible until init has data to show, so empty labels are never displayed.
		mScrollView.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		easygame_ll_showprize = (LinearLayout) findViewById(R.id.prizes_layout);

		mDetailText = (TextView) findViewById(R.id.detail_text);
		mOpenCloseButton = (Button) findViewById(R.id.openclose_button);
		mOpenCloseButton.setOnClickListener(this);
		mShareButton = (Button) findViewById(R.id.share_button);
		mShareButton.setOnClickListener(this);
		findViewById(R.id.attend_button).setOnClickListener(this);

		mPreviewGallery = (MyGallery) findViewById(R.id.preview);
		mActivityAdapter = new ActivityAdapter(this);
		mPreviewGallery.setAdapter(mActivityAdapter);
		mPreviewGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Missing extra gives -1, which is passed to the request unchanged.
		int id = getIntent().getIntExtra("activityId", -1);
		mGameHelper = new GameHelper();

		showProgressDialog(true, getString(R.string.bestgirl_item_loading));
		mGameHelper.getActivityDetailById(handler, id);

	}

	/**
	 * Builds the popup once and reuses it; its four buttons route into onClick.
	 */
	private void share(View parent) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			View v = getLayoutInflater()
					.inflate(R.layout.game_share_view, null);
			popupWindow.setContentView(v);
			popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// A focusable PopupWindow with a background drawable closes on an outside touch or the
			// back key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			v.findViewById(R.id.sina_button).setOnClickListener(this);
			v.findViewById(R.id.qq_button).setOnClickListener(this);
			v.findViewById(R.id.renren_button).setOnClickListener(this);
			v.findViewById(R.id.baidu_button).setOnClickListener(this);
		}

		// Offset is the share button's height plus 34 px. A 48 px button puts the popup 82 px
		// below the top, 10 px from the right edge.
		int yOffset = mShareButton.getHeight() + 10 + 24;
		int weightY = mShareButton.getTop();
		popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 10,
				yOffset);
	}

	/**
	 * Reuses one dialog for every message. With bshow false the message is ignored and the dialog
	 * is only dismissed.
	 */
	private void showProgressDialog(boolean bshow, String message) {
		if (mypDialog == null) {
			mypDialog = new ProgressDialog(ActivityDetail.this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(true);
			mypDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {
					mypDialog.dismiss();
				}
			});
		}
		if (bshow) {
			mypDialog.setMessage(message);
			mypDialog.show();
		} else {
			mypDialog.dismiss();
		}
	}

	/**
	 * Removing the stored account makes the next attend tap open GameLogin, and clearing the
	 * session forces loginWeibo to contact the server again.
	 */
	public static void loginOut(Context ctx) {
		SharedPreferences sp;
		SharedPreferences.Editor ed;

		sp = ctx.getSharedPreferences("user_login_info", MODE_PRIVATE);
		ed = sp.edit();
		ed.remove("account");
		ed.remove("weibotype");
		ed.commit();
		GameLogin.mSessionid = null;
	}

	/**
	 * Returns true at once when a session is cached. Otherwise it sends the stored type and
	 * account, which are empty strings if never saved, to the server. Flag 0 counts as success,
	 * and the session is the reply text after its first 7 characters, so "abcdefgXYZ" yields
	 * "XYZ". A network exception returns false. It makes blocking calls, and both callers here run
	 * it on a background thread.
	 */
	public static boolean loginWeibo(Context ctx) {
		ApiBack msg = null;
		SharedPreferences sp;

		sp = ctx.getSharedPreferences("user_login_info", MODE_PRIVATE);
		String account = sp.getString("account", "");
		String weibotype = sp.getString("weibotype", "");
		Log.e("", "loginWeibo account:" + account);
		Log.e("", "loginWeibo weibotype:" + weibotype);

		Log.e("", "loginWeibo mSessionid set:" + (GameLogin.mSessionid != null));
		if (GameLogin.mSessionid == null) {
			try {
				msg = ApiJsonParser.combineLauncherWeibo(weibotype, account);
				if (msg != null && msg.getFlag() == 0) {
					GameLogin.mSessionid = msg.getMsg().substring(7);
					return true;
				}
			} catch (ApiNetException e) {
				e.printStackTrace();
			}

			return false;
		} else
			return true;
	}

	/**
	 * Runs the join request off the main thread. It needs mActivity loaded and uses whatever
	 * mUserName holds.
	 */
	private void attendActivity() {
		showProgressDialog(true,
				getString(R.string.bestgirl_attending_activity));
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean res = mGameHelper.attendActivity(mActivity.getId(),
						mUserName);
				showProgressDialog(false, null);

				if (res) {
					mLoginHandler.sendEmptyMessage(3);
				} else {
					mLoginHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	private void loginToEasyPlay() {
		// Fast path when already signed in. The phone counts as confirmed whenever GameLogin holds
		// any phone number, with no comparison to the profile.
		if (GameLogin.mSessionid != null && mUserName != null) {
			isPhonenoOK = GameLogin.mPhoneNum == null ? false : true;
			mLoginHandler.sendEmptyMessage(1);
			return;
		}

		showProgressDialog(true, getString(R.string.bestgirl_logining));
		new Thread(new Runnable() {
			public void run() {
				boolean bSuccess = false;
				if (loginWeibo(ActivityDetail.this)) {
					UserDetail user = null;

					UserMsg msg = null;
					try {
						user = ApiJsonParser.refreshLauncherRank(GameLogin.mSessionid);
						Log.e("", "getPhoneno " + user.getPhoneno());
					} catch (ApiNetException e) {
						e.printStackTrace();
						showProgressDialog(false, null);
						mLoginHandler.sendEmptyMessage(0);
						return;
					} catch (ApiSessionOutException e) {
						e.printStackTrace();
						GameLogin.mSessionid = null;
						if (!loginWeibo(ActivityDetail.this)) {
							showProgressDialog(false, null);
							mLoginHandler.sendEmptyMessage(0);
							return;
						}
						try {
							user = ApiJsonParser.refreshLauncherRank(GameLogin.mSessionid);
						} catch (ApiNetException e1) {
							e1.printStackTrace();
							showProgressDialog(false, null);
							mLoginHandler.sendEmptyMessage(0);
							return;
						} catch (ApiSessionOutException e1) {
							e1.printStackTrace();
							showProgressDialog(false, null);
							mLoginHandler.sendEmptyMessage(0);
							return;
						}
					}

					try {
						msg = ApiJsonParser.getLauncherMsg(GameLogin.mSessionid);
					} catch (ApiNetException e) {
						e.printStackTrace();
						showProgressDialog(false, null);
						mLoginHandler.sendEmptyMessage(0);
						return;
					} catch (ApiSessionOutException e) {
						e.printStackTrace();
						showProgressDialog(false, null);
						mLoginHandler.sendEmptyMessage(0);
						return;
					}

					// Account and password come from the server reply and are fed straight into
					// loginEasyPlay.
					mUserName = msg.getAccount();
					String phoneno = mGameHelper.getEasyPlayPhoneno(mUserName);
					// True only when the phone stored for this user equals the phone in the server
					// profile, so a missing profile or number sends type-3 activities to
					// inputPhoneno.
					isPhonenoOK = (phoneno != null && user != null && phoneno.equals(user.getPhoneno())) ? true
							: false;
					String login = mGameHelper.loginEasyPlay(mUserName,
							msg.getPasswd());
					Log.e("", "login:" + login);
					// A null or empty login reply counts as failure.
					if (login != null && login.length() > 0) {
						bSuccess = true;
					}
				}
				showProgressDialog(false, null);
				if (bSuccess) {
					mLoginHandler.sendEmptyMessage(1);
				} else {
					mLoginHandler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("", "onActivityResult" + requestCode + resultCode);
		// Both child screens signal success with result code 1; any other code leaves the flow
		// stopped.
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			if (resultCode == 1) {
				loginToEasyPlay();
			}
			break;
		case INPUTPHONE_REQUEST_CODE:
			if (resultCode == 1) {
				attendActivity();
			}
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.share_button:
			// thisLarge is only set by init when the activity has a picture, so the button does
			// nothing until then. A second tap closes an open popup.
			if (thisLarge != null) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					share(arg0);
				}
			}
			break;
		case R.id.attend_button:
			isForShare = false;
			// A null local IP address is taken to mean no network.
			if (ThemeUtils.getLocalIpAddress() == null) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.error_cannot_access_net),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				SharedPreferences sp = getSharedPreferences(
						"user_login_info", MODE_PRIVATE);
				String account = sp.getString("account", "");
				// An empty account means GameLogin has not stored one or loginOut cleared it; a
				// successful login returns through LOGIN_REQUEST_CODE into loginToEasyPlay.
				if (account.equals("")) {
					Toast.makeText(this,
							"参加活动需要先登录。",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(ActivityDetail.this,
							GameLogin.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				} else {
					loginToEasyPlay();
				}
			}
			break;
		case R.id.openclose_button:
			// Toggles between the collapsed limit of 5 lines and the expanded limit of 50,
			// flipping the button label to match.
			if (mDetailsOpen) {
				mDetailText.setMaxLines(5);
				mOpenCloseButton.setText(R.string.expand);
			} else {
				mDetailText.setMaxLines(50);
				mOpenCloseButton.setText(R.string.collapse);
			}
			mDetailsOpen = !mDetailsOpen;
			break;
		case R.id.sina_button:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			shareToXinlangWeibo();
			break;
		case R.id.qq_button:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			shareToTenxunWeibo();
			break;
		case R.id.renren_button:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			shareToRenrenWeibo();
			break;
		case R.id.baidu_button:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			shareToBaiduPCS();
			break;
		default:
			break;
		}
	}

	private void init() {
		// The first picture's full path from ImageLoader becomes the share image; the share text
		// embeds the title and the app's download URL.
		if (mActivity.getPics().size() > 0) {
			thisLarge = ImageLoader
					.getFileFullPathByUrl(GameHelper.PIC_URL
							+ mActivity.getPics().get(0));
		}
		thisMessage = "我参加了随手玩的" + mActivity.getTitle()
				+ "活动，有奖品拿哦！快来参加吧！下载地址:"
				+ mActivity.getApp().getDownloadUrl();
		mScrollView.setVisibility(View.VISIBLE);
		title.setText(mActivity.getTitle());
		Date startDate = mActivity.getStartTime();
		Date endDate = mActivity.getEndTime();
		// Shows the range as two yyyy.MM.dd dates joined by a hyphen.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String starttime = sdf.format(startDate);
		String endtime = sdf.format(endDate);
		time.setText(starttime + "-" + endtime);
		mDetailText.setText(mActivity.getContent());
		// Sized to the picture count before the refresh so getView can cache one view per
		// position.
		imageViewList = new ImageView[mActivity.getPics().size()];
		mActivityAdapter.notifyDataSetChanged();

		List<Prize> prizes = mActivity.getPrizes();
		// 填充奖品列表
		for (int i = 0; i < prizes.size(); i++) {
			View view = View.inflate(this, R.layout.easygame_prize_item, null);
			TextView easygame_prize_type = (TextView) view
					.findViewById(R.id.easygame_prize_type);
			TextView easygame_prize_name = (TextView) view
					.findViewById(R.id.easygame_prize_name);
			ImageView easygame_prize_pic = (ImageView) view
					.findViewById(R.id.easygame_prize_pic);

			easygame_prize_type.setTextSize(10);
			easygame_prize_name.setTextSize(10);

			easygame_prize_type.setText(prizes.get(i).getPrizeType());
			easygame_prize_name.setText(prizes.get(i).getPrizeName());
			easygame_prize_pic.setTag(GameHelper.PIC_URL
					+ prizes.get(i).getPicture());
			// A drawable returned now is set immediately; otherwise the callback sets it when
			// loading completes. Both paths check for null.
			Drawable cachedImage = ImageLoader
					.getInstance()
					.loadDrawable(
							easygame_prize_pic,
							GameHelper.PIC_URL
									+ prizes.get(i).getPicture(),
							new ImageLoader.ImageCallback() {
								public void iamgeLoaded(ImageView imageView,
										Drawable imageDrawable, String imageString) {
									if (imageView != null && imageDrawable != null) {
										imageView.setImageDrawable(imageDrawable);
									}
								}
							});
			if (cachedImage != null) {
				easygame_prize_pic.setImageDrawable(cachedImage);
			}
			easygame_ll_showprize.addView(view);
		}
	}

	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Set after the install prompt so that onResume, once the user comes back, can finish the
	 * join.
	 */
	private boolean mAttendInstallActivity = false;

	private void installApp() {
		ApkInstaller apkInstaller = new ApkInstaller(mActivity.getApp()
				.getDownloadUrl(), "参加该活动需要安装 "
				+ mActivity.getApp().getAppName() + " 是否下载？");

		apkInstaller.Download17veeApk(this, "", "tmp.apk");
		mAttendInstallActivity = true;
	}

	@Override
	protected void onResume() {
		// The flag is cleared whether or not the app got installed, so a refused install needs a
		// fresh attend tap.
		if (mAttendInstallActivity) {
			mAttendInstallActivity = false;
			if (isAppInstalled(mActivity.getApp().getPackageName())) {
				attendActivity();
			}
		}
		super.onResume();
	}

	/**
	 * Written by loginToEasyPlay and read by mLoginHandler for type-3 activities.
	 */
	private boolean isPhonenoOK;
	private void inputPhoneno() {
		Intent intent = new Intent(ActivityDetail.this, GameUserEdit.class);
		// Opens the user editor for the phone number; result code 1 there leads straight to
		// attendActivity.
		intent.putExtra("sayInputPhone", 1);
		startActivityForResult(intent, INPUTPHONE_REQUEST_CODE);
	}

	/**
	 * Feeds the preview gallery one ImageView per picture URL of mActivity.
	 */
	public class ActivityAdapter extends BaseAdapter {
		Context mcontext;

		public ActivityAdapter(Context context) {
			mcontext = context;
		}

		@Override
		public int getCount() {
			// Zero until the detail arrives, so the gallery stays empty before init.
			return mActivity == null ? 0 : mActivity.getPics().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView;
			// Prefers the view already cached for this position, then the recycled convertView,
			// and only creates a new one if neither is available.
			if (imageViewList != null && imageViewList[position] != null) {
				imageView = imageViewList[position];
			} else {
				if (convertView == null) {
					imageView = new ImageView(mcontext);
				} else {
					imageView = (ImageView) convertView;
				}
			}
			imageViewList[position] = imageView;
			Drawable cachedImage = ImageLoader
					.getInstance()
					.loadDrawable(
							imageView,
							GameHelper.PIC_URL
									+ mActivity.getPics().get(position),
							new ImageLoader.ImageCallback() {
								public void iamgeLoaded(ImageView imageView,
										Drawable imageDrawable, String imageString) {
									if (imageView == null || imageDrawable == null) {
										return;
									}
									imageView.setImageDrawable(imageDrawable);
								}
							});
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			}

			// Keeps each picture's aspect ratio and only shrinks it to fit.
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			return imageView;

		}
	}
}
