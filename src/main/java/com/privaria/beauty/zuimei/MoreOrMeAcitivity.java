/*
 * Runs the screen that shows the signed-in user's profile summary (name, photo count, rank, gold,
 * fans, follows, gifts) above a list of option rows. Each row is an Item carrying an int flag, and
 * the list click handler switches on that flag, so the row order and the dispatch are independent.
 * onResume rebuilds the rows, copies the user cached in the application onto the views, recomputes
 * the message-box badge and then acts on any pending notification. Network work runs on AsyncTasks
 * or plain threads; ActivityThread and UploadLocationThread report back through mHandler on the UI
 * thread. The user field, the row list and the shared alertDialog are touched by several paths, so
 * a change to one path must respect the others.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.CameraApp;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.MsgCounts;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.service.BestgirlLocalBroadcastReceiver;
import com.privaria.beauty.zuimei.sport.SporterBundle;
import com.privaria.beauty.zuimei.sport.activity.SlimGirlMain;
import com.privaria.beauty.zuimei.sport.pedometer.PedometerActivity;
import com.privaria.beauty.zuimei.sport.pedometer.SportUtils;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;

import java.util.ArrayList;

/**
 * 更多或我
 */
public class MoreOrMeAcitivity extends Activity implements View.OnClickListener {
	
	// 标识{static final int} 
	private static final String TAG = "MoreOrMeAcitivity";
	/**
	 * Both LoginActivity and MessageBox are started with this code, so onActivityResult handles
	 * their results in the same branch.
	 */
	private static final int LOGIN_REQUEST_CODE = 0;			// 登录请求码
	/**
	 * The row flags below are stored in each Item and come back as the list item id, so each must
	 * be distinct from the others; they never share a switch with the handler codes further down.
	 */
	private static final int login = 1;							 
	private static final int message_box = 2;					// 消息盒子界面代码
	private static final int binding = 3;						// 绑定（设置）界面代码
	private static final int accumulate_points = 4;				// 积分界面代码
	private static final int verify = 0;						// 图片审核界面代码
	private static final int activity_details = 5;				// 活动界面代码
	private static final int about = 6;							// 关于界面代码
	private static final int feedback = 7;						// 联系管理员
	private static final int invite = 8;						// 邀请界面代码
	private static final int search = 9;						// 搜索界面代码
	private static final int blackuser = 10;					// 黑名单界面代码
	private static final int exposure = 11;						// 我的曝光界面代码
	private static final int nearby = 12;						// 附近的人界面代码
	private static final int help = 13;							// 帮助界面代码
	private static final int rank = 14;							// 排行榜界面代码
	private static final int sport_verify = 15;					// 运动认证
	private static final int slimming = 16;						// 减肥日记
	/**
	 * These are handler message codes and only need to be distinct among themselves; a value such
	 * as 4 may also appear as a row flag without any clash.
	 */
	private static final int LOCATE_FINISH = 4;					// 定位结束
	private static final int MSG_NOACT = 1;						// 消息_无活动	
	private static final int MSG_ACT = 2;						// 消息_活动
	private static final int MSG_LOADING = 3;					// 消息_加载
	/**
	 * Static monitor that guards the replacement of mToast in ConnectAdmin.onPostExecute; being
	 * static, it is shared by every instance of this activity.
	 */
	private static Object lock = new Object();
	/**
	 * Request code used when popupAuthDialog starts the camera; onActivityResult has no branch for
	 * it, so such results reach its default case.
	 */
	protected static final int AUTH_RESULT = 15;
	
	
	private Context mContext;
	private BestGirlApp mBestGirlApp;
	private Dialog alertDialog;	
	/**
	 * The same list instance is held by OptionsAdapter and handed to
	 * BestgirlLocalBroadcastReceiver, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private ArrayList<Item> arrlist = new ArrayList<Item>();	// 详情列表
	private Button mVButton = null;
	
	// UI变量
	private TextView uname; 			   // 用户名
	private TextView ulike;				   // 排名
	private TextView ucount; 			   // 照片数
	private TextView ugold; 			   // 金币
	private TextView ufans; 			   // 粉丝
	private TextView uattent; 			   // 关注
	private TextView ugift; 			   // 礼物
	private ImageView uicon;			   // 头像
	private TextView title;				   // 标题
	private ImageButton refreshbt;		   // 刷新按钮
	private ImageButton settingbt;		   // 设置按钮
	private ListView optionslist;		   // 选项列表
	private View useLayout;				   // 用户登陆后的信息布局
	private View useinfoLayout;			   // 用户信息
	private Dialog uploadProgressDialog; 	//加载时显示的进度dialog
	private Dialog refreshProgressDialog;	//刷新时显示的进度dialog
	private Toast mToast = null;
	private Dialog mDialog;
	private BroadcastReceiver receiver;
	
	// 变量
	private SharedPreferences mLocateSp = null;
	private SharedPreferences.Editor mEditor = null;
	private String versionName;  		   // App版本
	private OptionsAdapter opadapter = null; // 详情列表的Adapter
	/**
	 * Seeds the badge of the message-box row each time initData rebuilds the rows.
	 */
	private int totalnum = 0; 			   // 未读消息数
	/**
	 * Written by getView from the per-user "sports" preferences; it decides whether the slimming
	 * row shows its new marker.
	 */
	private Boolean isNew = true;        //判断是第一次进入（用来做小红点的显示和消失）
	/**
	 * updateAllViews reloads the portrait only when the incoming URL differs from this value.
	 */
	private String mCurrentIconUrl = "";
	/**
	 * Static, so it outlives this instance; onResume reads it and clears it once the auto-locate
	 * prompt has been shown.
	 */
	public static boolean mAfterLogin = false;
	
	/**
	 * Working copy of the user; it is refilled from the application in onResume and onClick, from
	 * the message-box broadcast and from saved state, and it may be null.
	 */
	private UserDetail userdetail; 	   // 用户实体类
	private BestgirlExceptionHandler mExceptionHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay above setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_more_or_me);
		mContext = this;
		
		mBestGirlApp = (BestGirlApp) getApplication();
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		// 将more的activity放入list中
		mBestGirlApp.addActivity(this);
		optionslist = (ListView) findViewById(R.id.list_options);
		title = (TextView) findViewById(R.id.tx_title);
		refreshbt = (ImageButton) findViewById(R.id.refresh);
		settingbt = (ImageButton) findViewById(R.id.setting);
		
		uicon = (ImageView) findViewById(R.id.image_bigicon);
		uname = (TextView) findViewById(R.id.tx_nickname);
		ucount = (TextView) findViewById(R.id.tx_photoNO);
		ulike = (TextView) findViewById(R.id.tx_like_times);
		ugold = (TextView) findViewById(R.id.tx_gold);
		ufans = (TextView) findViewById(R.id.tx_fans);
		uattent = (TextView) findViewById(R.id.tx_attention);
		ugift = (TextView) findViewById(R.id.tx_gift);
		useinfoLayout = findViewById(R.id.layout_userinfo);
		useLayout = findViewById(R.id.layout_user);
		
		mVButton = (Button) findViewById(R.id.authentic); //V认证按钮
		
		// All these views route to this activity's onClick, which switches on the view id.
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.layout_userinfo).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.bt_fans).setOnClickListener(this);
		findViewById(R.id.bt_attention).setOnClickListener(this);
		findViewById(R.id.bt_gift).setOnClickListener(this);
		findViewById(R.id.authentic).setOnClickListener(this);
		uicon.setOnClickListener(this);
		ucount.setOnClickListener(this);
		
		versionName = Tools.getVersionName(this);
		Log.v(TAG, versionName + "versionName");
		
		// The rows must exist before the adapter is built, because the adapter keeps a reference
		// to this same list.
		initData(arrlist);
		opadapter = new OptionsAdapter(this, arrlist);
		optionslist.setAdapter(opadapter);
		// The id argument is the Item flag from getItemId, not the position, so admin-only rows at
		// the top do not shift the cases below.
		optionslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v(TAG, "id" + id);
				Log.v(TAG, "position" + position);
				switch ((int) id) {
				case login:
					// 显示登录
					if (mBestGirlApp.isLogin()) {
						showDialog(MoreOrMeAcitivity.this);
					} else {
						// 跳转到登录界面
						Intent intent = new Intent(MoreOrMeAcitivity.this, LoginActivity.class);
						startActivityForResult(intent, LOGIN_REQUEST_CODE);
						// 去了login在回来时自动定位一下
						mNeedShowAutoLocate = true;
					}
					break;
				case binding:
					startActivity(new Intent(MoreOrMeAcitivity.this, Settings.class));
					break;
				case accumulate_points:
					// Gold needs a loaded profile, because its coin and gold totals are passed on;
					// without one only a toast appears.
					if (mBestGirlApp.isLogin() && userdetail != null) {
						Intent intent = new Intent();
						intent.setClass(MoreOrMeAcitivity.this, BestGirlGetGold.class);
						Bundle bundle = new Bundle();
						bundle.putInt("coins",userdetail.getCoins());
						bundle.putInt("golds",userdetail.getGolds());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(MoreOrMeAcitivity.this,getResources().getString(R.string.bestgirl_please_login),Toast.LENGTH_SHORT).show();
					}
					break;
				case activity_details:
					// The activity lookup needs the network, so it runs on its own thread and
					// reports through mHandler.
					new ActivityThread().start();
					break;
				case message_box:
					// Started for a result so that returning from the message box refreshes the
					// unread badge in onActivityResult.
					startActivityForResult(new Intent(MoreOrMeAcitivity.this, MessageBox.class), LOGIN_REQUEST_CODE);
					break;
				case invite:
					startActivity(new Intent(MoreOrMeAcitivity.this,Invite.class));
					break;
				case search:
					startActivity(new Intent(MoreOrMeAcitivity.this, BestGirlSearch.class));
					break;
				case exposure:
					if (mBestGirlApp.isLogin() && userdetail != null) {
						Intent intent = new Intent();
						intent.setClass(MoreOrMeAcitivity.this,ExposureActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("name", userdetail.getUname());
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;
				case nearby:
					// When automatic location is off, a prompt is shown first; its OK button turns
					// it on and opens the same screen.
					if (!mLocateSp.getBoolean(LocationInfo.spAuto, false)) {
						showNearByDialog(MoreOrMeAcitivity.this);
					} else {
						Intent intent = new Intent(MoreOrMeAcitivity.this, NearbyActivity.class);
						intent.putExtra("self", userdetail);
						startActivity(intent);
					}
					break;
				case help:
					Intent help_intent=new Intent(MoreOrMeAcitivity.this, BestGirlHelpInfo.class);
					startActivity(help_intent);
					break;
				case rank:
					Intent rankIntent = new Intent(MoreOrMeAcitivity.this, BestGirlMainBoard.class);
					startActivity(rankIntent);
					break;
				case verify:
						Intent veridyIntent = new Intent(mContext, BestgirlVerifyActivity.class);
						veridyIntent.putExtra(BestgirlVerifyActivity.TYPE, BestgirlVerifyActivity.TYPE_BESTGIRL);
						startActivity(veridyIntent);
					break;
				case blackuser:
						Intent blackIntent = new Intent(MoreOrMeAcitivity.this, BlackUserActivity.class);	
						startActivity(blackIntent);	
					break;
				case slimming:
					// The sports module gets the current session id before either of its screens
					// starts.
					MobclickAgent.onEvent(mContext, "entersports");//友盟统计
					SporterBundle.getInstance().setSessionId(BestGirlApp.getInstance().getSessionId());
					
					//这个是保存至本地数据是否是新用户
					 SharedPreferences sharedPreferences = getSharedPreferences("sports"+mBestGirlApp.getBestgirlUser().getUid(), MODE_PRIVATE); 
					  // The preference file name is per user, e.g. uid 42 gives "sports42". If
					  // "isStorage" is true the pedometer opens; otherwise "isNew" is set false,
					  // which removes the slimming row's new marker the next time the list draws,
					  // and the introduction screen opens.
					  Boolean isFlag =  sharedPreferences.getBoolean("isStorage",false);//第二个参数为：如果没有键值对就返回false
					  if(isFlag){
						  Intent intent = new Intent(mContext, PedometerActivity.class);
							startActivity(intent);
					  }
					  else{
						  SharedPreferences.Editor editor = sharedPreferences.edit();
						  
						  editor.putBoolean("isNew", false);
						// 提交修改	
						  editor.commit();
						  
						 //跳转到新的
						  Intent sportIntent= new Intent(mContext, SlimGirlMain.class);
					      startActivity(sportIntent);

					  }
					break;
				case sport_verify:
					Intent sportVeridyIntent = new Intent(mContext, BestgirlVerifyActivity.class);
					sportVeridyIntent.putExtra(BestgirlVerifyActivity.TYPE,	BestgirlVerifyActivity.TYPE_SPORT);
					startActivity(sportVeridyIntent);
					break;
				case feedback:
					// ConnectAdmin loads the profile behind the fixed uid and opens a
					// private-message screen to it.
					ConnectAdmin conAdminTask = new ConnectAdmin();
					conAdminTask.execute(mBestGirlApp.getSessionId());
					break;
					
					
				}
			}
		});
		
		// 注册消息盒子返回广播
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				userdetail = (UserDetail) intent.getSerializableExtra("message_box");
				mBestGirlApp.setBestgirlUser(userdetail);
				if (userdetail != null) {
					updateAllViews(userdetail);
				}
			}
		};
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(receiver, new IntentFilter("com.privaria.beauty.zuimei.getMessageBox"));
	}
	
	/**
	 * 用户退出对话框
	 * 
	 * @param con
	 */
	private void showDialog(Context con) {

		// Logout confirmation. Its buttons go to onClick, and alertDialog is shared with the two
		// location prompts, so onClick always closes whichever was created last.
		alertDialog = new Dialog(con,R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
		v.findViewById(R.id.bt_ok).setOnClickListener(this);
		v.findViewById(R.id.bt_cancel).setOnClickListener(this);
		
		// The dialog width is 80% of the screen width, e.g. 720 px gives 576 px.
		v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
		alertDialog.setCancelable(true);
		alertDialog.setContentView(v);
		alertDialog.show();

	}
	
	
	/**
	 * 用来查看是否开启位置
	 * 
	 * @param con
	 */
	private void showNearByDialog(Context con) {
		// Asks whether to turn on location before opening the nearby screen; both buttons are
		// handled in onClick.
		alertDialog = new Dialog(con, R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_nearby_dialog, null);
		v.findViewById(R.id.nearby_dialog_ok_btn).setOnClickListener(this);
		v.findViewById(R.id.nearby_dialog_cancel_btn).setOnClickListener(this);
		v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
		alertDialog.setCancelable(true);
		alertDialog.setContentView(v);
		alertDialog.show();
	}
	
	/**
	 * 用来查看是否自动定位
	 * 
	 * @param con
	 */
	private void showAutoLocateDialog(Context con) {
		// Asks whether to upload the position automatically; OK stores "auto" as true and starts
		// uploadLocatiton.
		alertDialog = new Dialog(con, R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_autolocate_dialog, null);
		v.findViewById(R.id.autolocate_dialog_ok_btn).setOnClickListener(this);
		v.findViewById(R.id.autolocate_dialog_cancel_btn).setOnClickListener(this);
		v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
		alertDialog.setCancelable(true);
		alertDialog.setContentView(v);
		alertDialog.show();
	}
	
	/**
	 * 刷新用户信息界面
	 * @param sessionId
	 * @param con
	 */
	private void refresh(final String sessionId, final Context con,final boolean showdialog){
		// Optionally shows a progress dialog, then fetches the profile in the background. A
		// failure yields null, which resets the portrait to the default image; the dialog is
		// dismissed either way.
		if (showdialog) {
			refreshProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
			View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText(R.string.bestgirl_dialog_refreshing);
			v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
			refreshProgressDialog.setContentView(v);
			refreshProgressDialog.setCancelable(true);
			refreshProgressDialog.show();
		}
		
		new AsyncTask<Void, Void, UserDetail>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected UserDetail doInBackground(Void... params) {
				UserDetail user = null;
				try {
					// Network and session errors are turned into messages for the app's exception
					// handler, and a session timeout also opens the login screen; both leave user
					// null.
					user = ApiJsonParser.refreshRank(sessionId);
				} catch (ApiNetException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
					BestGirlApp.eMsg.sendToTarget();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.SESSION_OUT);
					BestGirlApp.eMsg.sendToTarget();
					startActivity(new Intent(MoreOrMeAcitivity.this,LoginActivity.class));
				}
				return user;
			}

			@Override
			protected void onPostExecute(UserDetail result) {
				if (result != null) {
					updateAllViews(result);
				} else {
					uicon.setImageResource(R.drawable.bestgirl_user_edit_portrait);
				}
				
				if(refreshProgressDialog != null && refreshProgressDialog.isShowing()) {
					refreshProgressDialog.dismiss();
				}
			}

		}.execute();
	}
	
	/**
	 * 更新所有的视图
	 * @param result
	 */
	private void updateAllViews(UserDetail result) {
		// Copies every field of the fetched profile onto the header views.
		uname.setText(result.getUname());
		ucount.setText(getResources().getString(R.string.bestgirl_photo) + "(" + result.getCounts() + ")");
		
		// The rank line reads result. The app's stored user is replaced by result at the end of
		// this method.
		if ("man".equals(result.getSex())) {
			ulike.setText(getString(R.string.bestgirl_affine_rank) + ":"
					+ result.getKindrank()
					+ getString(R.string.bestgirl_me_rank));
		} else {
			ulike.setText(getString(R.string.bestgirl_charm_rank) + ":"
					+ result.getCharmsrank()
					+ getString(R.string.bestgirl_me_rank));
		}
		
		// 个人中心 金币
		ugold.setText(result.getGolds() + getString(R.string.bestgirl_gold_coins));
		// Counts are concatenated with "" because TextView.setText(int) would treat a bare int as
		// a string resource id.
		ufans.setText(result.getFanCounts() + "");
		// 用户的关注
		uattent.setText(result.getFollowCounts() + "");
		// 用户的礼物
		ugift.setText(result.getGiftCounts() + "");
		if (!result.getUimg().equals(mCurrentIconUrl)) {
			// 显示头像
			loadIcon(result.getSex(), result.getUimg(), uicon);

		}
		
		// Cleared and replaced last, after the views above are updated.
		mBestGirlApp.clearBestgirlUser();
		mBestGirlApp.setBestgirlUser(result);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "shmily onStart invoked");
	}
	
	/**
	 * 显示头像
	 * @param sex
	 * @param icon_url
	 * @param icon
	 */
	private void loadIcon(final String sex, String icon_url, ImageView icon) {
		// A null or empty URL leaves the view unchanged. Otherwise a placeholder background is
		// chosen by sex ("man" or "woman"; other values keep the current one), and the image is
		// downloaded over it unless the URL equals the one constant skipped here.
		if (icon_url != null && !"".equals(icon_url)) {
			if ("man".equals(sex)) {
				icon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
			} else if ("woman".equals(sex)) {
				icon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
			}
			if(!"http://images.example".equals(icon_url)) {
				ImageDownloader downloader = new ImageDownloader(this);
				downloader.setType(1);

				downloader.download(icon_url, icon, null);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		MobclickAgent.onResume(this);
		mBestGirlApp.setMoreOrMeActivity(this);
		// The application's cached user is the source of truth on every resume; the location
		// preferences and their editor are reopened here for onClick to use.
		userdetail = mBestGirlApp.getBestgirlUser();
		mLocateSp = getSharedPreferences(LocationInfo.spName, MODE_PRIVATE);
		mEditor = mLocateSp.edit();
		Log.d(TAG, "mLocateSp.getBoolean(LocationInfo.spNotice, true):" + mLocateSp.getBoolean(LocationInfo.spNotice, true));
		Log.d(TAG, "mAfterLogin:" + mAfterLogin);
		Log.d(TAG, "mNeedShowAutoLocate:" + mNeedShowAutoLocate);
		// The auto-locate prompt needs three things: the notice flag still true (it defaults to
		// true when missing), mAfterLogin set, and mNeedShowAutoLocate set. The flag is then
		// written false, so the prompt returns only after logout clears these preferences.
		if (mLocateSp.getBoolean(LocationInfo.spNotice, true)) {
			if (mAfterLogin && mNeedShowAutoLocate) {
				Log.d(TAG,"showAutoLocateDialog");
				mAfterLogin = false;
				showAutoLocateDialog(this);
				mEditor.putBoolean(LocationInfo.spNotice, false);
				mEditor.commit();
			}
		}
		
		// Reset before the registration check below; if that check sets it false, only the next
		// resume skips the prompt, because this line sets it true again after that check.
		mNeedShowAutoLocate = true;
		// Rows are rebuilt on every resume because the admin flag and login state may have changed
		// while away.
		initData(arrlist);
		opadapter.notifyDataSetChanged();
		
		// A uid of 0 counts as no profile. With a profile the header is filled; if signed in
		// without one, only the user area is shown; if signed out, it is hidden and the title
		// reads "more".
		if (mBestGirlApp.getBestgirlUser() != null && mBestGirlApp.getBestgirlUser().getUid() != 0) {
			uname.setText(mBestGirlApp.getBestgirlUser().getUname());
			ucount.setText(getResources().getString(R.string.bestgirl_photo)+ "(" + mBestGirlApp.getBestgirlUser().getCounts() + ")");
			
			if ("man".equals(mBestGirlApp.getBestgirlUser().getSex())) {
				ulike.setText(getString(R.string.bestgirl_affine_rank)+":"
						+ mBestGirlApp.getBestgirlUser().getKindrank() + getString(R.string.bestgirl_me_rank));
			} else {
				ulike.setText(getString(R.string.bestgirl_charm_rank) + ":"
						+ mBestGirlApp.getBestgirlUser().getCharmsrank()
						+ getString(R.string.bestgirl_me_rank));
			}
			ugold.setText(mBestGirlApp.getBestgirlUser().getGolds() + "金币");
			ufans.setText(mBestGirlApp.getBestgirlUser().getFanCounts() + "");
			uattent.setText(mBestGirlApp.getBestgirlUser().getFollowCounts()+ "");
			ugift.setText(mBestGirlApp.getBestgirlUser().getGiftCounts() + "");
			
			loadIcon(mBestGirlApp.getBestgirlUser().getSex(),
					mBestGirlApp.getBestgirlUser().getUimg(), uicon);
		}  
		else if (mBestGirlApp.isLogin()) {
			Log.e(TAG, "login true");
			useLayout.setVisibility(View.VISIBLE);
			refreshbt.setVisibility(View.VISIBLE);
			settingbt.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.bestgirl_tab_sk_me));
			
		} else {
			Log.e(TAG, "login false");
			useLayout.setVisibility(View.GONE);
			refreshbt.setVisibility(View.GONE);
			settingbt.setVisibility(View.GONE);
			title.setText(getResources().getString(R.string.bestgirl_tab_sk_more));
		}
		
		
		// Set by LoginActivity after a registration; this jumps to the plaza tab and skips the
		// next auto-locate prompt, then clears the flag so it acts only once.
		if (LoginActivity.mIsRegister) {
			Log.d(TAG, "LoginActivity.mIsRegister");
			mNeedShowAutoLocate = false;
			mBestGirlApp.getBestGirlTabActivity().gotoPlazzaPage();
			LoginActivity.mIsRegister = false;
		}
		
		/**
		 * 更新消息盒子小红点
		 */
		if(BestGirlApp.getInstance().getBestgirlUser() != null && BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null && arrlist != null && opadapter != null){
	
			MsgCounts msgCounts = BestGirlApp.getInstance().getBestgirlUser().getMsgCounts();
			if (BestGirlApp.mIsAdmin) {
				arrlist.get(2).setMessageNum(
						msgCounts.getfUploads() + msgCounts.getfGifts()
								+ msgCounts.getfFollows()
								+ msgCounts.getFans()
								+ msgCounts.getVisitor()
								+ msgCounts.getComments()
								+ msgCounts.getLikes()
								+ msgCounts.getGifts()
								+ msgCounts.getPrimsg()
								+ msgCounts.getSuns()
								+ msgCounts.getSysmsg());
			} else {
				arrlist.get(0).setMessageNum(
						msgCounts.getfUploads() + msgCounts.getfGifts()
								+ msgCounts.getfFollows()
								+ msgCounts.getFans()
								+ msgCounts.getVisitor()
								+ msgCounts.getComments()
								+ msgCounts.getLikes()
								+ msgCounts.getGifts()
								+ msgCounts.getPrimsg()
								+ msgCounts.getSuns()
								+ msgCounts.getSysmsg());
			}
			
		}
		
		opadapter.notifyDataSetChanged();
		
		// The receiver singleton keeps these references to update badges later; this holds across
		// resumes because arrlist is refilled in place. The broadcast that follows asks the tabs
		// to refresh their counts.
		BestgirlLocalBroadcastReceiver.getInstance().setmMeList(arrlist);
		BestgirlLocalBroadcastReceiver.getInstance().setOpadapter(opadapter);  //传入当前的list和adapter以便更新小红点
		LocalBroadcastManager.getInstance(this)
		.sendBroadcast(new Intent("com.privaria.beauty.zuimei.updateTabMsg"));
		
		/**
		 * V认证
		 */
		if (BestGirlApp.getInstance().getBestgirlUser() != null
				&& BestGirlApp.getInstance().getBestgirlUser().getAuthStatus() == 1) {
			mVButton.setBackgroundResource(R.drawable.bestgirl_button_v_disable);
			mVButton.setText(R.string.bestgirl_already_authentic);
			mVButton.setClickable(false);
			
			findViewById(R.id.v_img).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.v_img).setVisibility(View.INVISIBLE);
			mVButton.setBackgroundResource(R.drawable.bestgirl_button_v);
		}
		
		// 检查未审核图片并添加小红点
		if (BestGirlApp.mIsAdmin){
			new VertifyTask().execute();
		}
	
		// Acts on the notification that opened the app. 1 opens the message box, 2 looks up the
		// activity, and 3 opens the user page when its id is nonzero. Cases 2 and 3 reset the id
		// to 0 so they act only once; other values do nothing.
		switch (BestGirlTabActivity.NOTIFICATION_MSG_ID) {
		case 0:
			break;
		case 1://从推送的消息进入
			startActivityForResult(new Intent(MoreOrMeAcitivity.this, MessageBox.class), LOGIN_REQUEST_CODE);
			break;
		case 2:
			new ActivityThread().start();
			BestGirlTabActivity.NOTIFICATION_MSG_ID = 0;
			break;
		case 3:
			if(BestGirlTabActivity.NOTIFICATION_USERBROWSE_ID != 0){
				BestGirlTabActivity.NOTIFICATION_MSG_ID = 0;
				Intent intent = new Intent(this,BestGirlUserBrowse.class);
				intent.putExtra("ID", BestGirlTabActivity.NOTIFICATION_USERBROWSE_ID);
				startActivity(intent);
			}
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "shmily onDestroy invoked");
		// Pairs with the registration in onCreate. Clearing the list and detaching the adapter
		// drops the references that were handed to other objects.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		if (arrlist != null) {
			arrlist.clear();
		}
		if (optionslist != null) {
			optionslist.setAdapter(null);
			optionslist = null;
		}
	}
	
	/**
	 * Refills the rows in place. Admins get two verification rows first and 16 rows in all; other
	 * users get 14. The badge code and VertifyTask depend on this order. Only the about row has a
	 * non-empty version text, the version label followed by versionName, so it is the only row
	 * that shows one.
	 */
	private void initData(ArrayList<Item> arr) {
		arr.clear();
		Log.d(TAG, "mBestGirlApp.getSessionId():" + mBestGirlApp.getSessionId());
		
		if (BestGirlApp.mIsAdmin) {
			arr.add(new Item(getResources().getString(R.string.bestgirl_pic_verify),"", R.drawable.bestgirl_search,verify, 0));
			arr.add(new Item(getResources().getString(R.string.sport_pic_verify),"", R.drawable.bestgirl_search,sport_verify, 0));
		}	
		arr.add(new Item(getResources().getString(R.string.bestgirl_message_box), "", R.drawable.message_box,message_box, totalnum));
		
		arr.add(new Item(getResources().getString(R.string.slim_diary), "",R.drawable.more_slim , slimming, 0));
		arr.add(new Item(getResources().getString(R.string.get_gold), "",R.drawable.bestgirl_buy_points, accumulate_points, 0));		
		arr.add(new Item(getResources().getString(R.string.rank), "",R.drawable.bestgirl_rankboard , rank, 0));
		arr.add(new Item(getResources().getString(R.string.bestgirl_activity_details), "",R.drawable.bestgirl_more_activity_details , activity_details, 0));
		
		arr.add(new Item(getResources().getString(R.string.bestgirl_nearby), "",R.drawable.bestgirl_nearby , nearby, 0));
		arr.add(new Item(getResources().getString(R.string.bestgirl_tab_sk_search), "",R.drawable.bestgirl_search , search, 0));
		arr.add(new Item(getResources().getString(R.string.bestgirl_binding), "",R.drawable.bestgirl_more_binding, binding, 0));
		arr.add(new Item(getResources().getString(R.string.bestgirl_invite), "", R.drawable.bestgirl_invite,invite, 0));
		
		arr.add(new Item(getResources().getString(R.string.bestgirl_my_exposure), "",R.drawable.bestgirl_exposure , exposure, 0));
		arr.add(new Item(getResources().getString(R.string.black_people), "",R.drawable.black_people , blackuser, 0));	
		arr.add(new Item(getResources().getString(R.string.bestgirl_em_manager),"",R.drawable.bestgirl_more_feedback , feedback, 0));
		arr.add(new Item(getResources().getString(R.string.bestgirl_em_help),"",R.drawable.bestgirl_more_help , help, 0));
		arr.add(new Item(getResources().getString(R.string.bestgirl_about),getResources().getString(R.string.bestgirl_version) + versionName,R.drawable.bestgirl_more_about, about, 0));
	}

	@Override
	public void onBackPressed() {
		// If the tab activity consumes the back press to clear a hint, nothing else happens.
		// Otherwise the activity finishes, today's step count is saved, and System.exit ends the
		// whole process.
		if(mBestGirlApp.getBestGirlTabActivity().clearHint()){
			return;
		}
		super.onBackPressed();
		SportUtils.saveSportDB(getApplicationContext(), StepService.mSteps);//保存步数
		System.exit(0);
	}
	
	/**
	 * Lets a return from login trigger the auto-locate prompt; see onResume for when it is reset.
	 */
	private boolean mNeedShowAutoLocate = true;

	/**
	 * 用于联网加载管理员信息
	 * @param sessionId
	 * @return
	 */
	private UserDetail loadData(final String sessionId) {
		
		// Called from ConnectAdmin.doInBackground with the session id.
		UserDetail me = null;
		if (!BestGirlUtilities.checkConnection(mContext)) {
			return null;
		}
		// Runs on ConnectAdmin's worker thread. The fetch runs once and also starts a visitor
		// call for the same uid. An offline device gets null
		// at once.
		while (me == null) {
			try {
				// The visitor call runs on a separate AsyncTask whose errors are only printed, so
				// it does not block or change the returned profile.
				new AsyncTask<Integer, Integer, String>() {

					@Override
					protected String doInBackground(Integer... params) {
						try {
							// 管理员uid
							ApiJsonParser.visitor(sessionId, 13016);
						} catch (ApiNetException e) {
							e.printStackTrace();
						} catch (ApiSessionOutException e) {
							e.printStackTrace();
						}
						return null;
					}
				}.execute();
				// The profile lookup uses the same fixed uid as the visitor call. On an error the
				// handler is told, and a session timeout also opens login; me stays null.
				me = ApiJsonParser.seeUserSimple(sessionId, 13016);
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
			break;
		}
		return me;
	}
	
	@Override
	public void onClick(View v) {
		// Falls back to the application's user so the profile-based buttons below have data after
		// a restart or a late load.
		if (userdetail == null) {
			userdetail = mBestGirlApp.getBestgirlUser();
		}
		switch (v.getId()) {
		case R.id.bt_ok:// 退出
			// Logout clears the login flag, coordinates and session, then hides the user area. The
			// order of the clears matters: the login preferences are read for "weibotype" before
			// they are wiped, so the QQ-zone token is cleared only for that login type. Clearing
			// mLocateSp also resets the auto and notice flags to their defaults.
			mBestGirlApp.setLogin(false);
			LocationInfo.latitude = "";
			LocationInfo.longitude = "";
			mBestGirlApp.setSessionId("");
			Log.e(TAG, "login false");
			useLayout.setVisibility(View.GONE);
			refreshbt.setVisibility(View.GONE);
			settingbt.setVisibility(View.GONE);
			title.setText(getResources().getString(R.string.bestgirl_tab_sk_more));
			
			mBestGirlApp.getBestGirlTabActivity().updatalayout();
			
			mLocateSp.edit().clear().commit();
			SharedPreferences loginSp = getSharedPreferences("user_login_info", MODE_PRIVATE);
			String type = loginSp.getString("weibotype", "");
			if ("qqzone".equals(type)) {
				getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, MODE_PRIVATE).edit().clear().commit();
			} 
			loginSp.edit().clear().commit();
			alertDialog.cancel();
			
			// The rows are rebuilt so any badge left from the signed-out user disappears.
			initData(arrlist);
			opadapter.notifyDataSetChanged();
			break;
		case R.id.bt_cancel:// 取消
			alertDialog.cancel();
			break;
		case R.id.autolocate_dialog_ok_btn: // 上传自己的地理信息
			// The answer is stored before the upload starts; the nearby row reads the
			// automatic-location setting to decide whether to ask again.
			mEditor.putBoolean("auto", true);
			mEditor.commit();
			alertDialog.dismiss();
			uploadLocatiton();
			break;
		case R.id.autolocate_dialog_cancel_btn:
			mEditor.putBoolean("auto", false);
			mEditor.commit();
			alertDialog.dismiss();
			break;
		case R.id.refresh: // 刷新用户信息界面
			refresh(mBestGirlApp.getSessionId(), this, true);
			break;

		case R.id.setting:// 个人中心的设置按钮
			startActivity(new Intent(MoreOrMeAcitivity.this,SettingActivity.class));
			break;

		case R.id.user_edit_img:
		case R.id.layout_userinfo: // 跳转到用户信息编辑页面
			Log.d(TAG, "onClick R.id.layout_userinfo");
			if(userdetail != null){
				Intent intent = new Intent(MoreOrMeAcitivity.this, UserEditActivity.class);
				intent.putExtra("nickname", userdetail.getUname());
				intent.putExtra("face", userdetail.getUimg());
				intent.putExtra("sex", userdetail.getSex());
				intent.putExtra("birthday", userdetail.getBirthday());
				intent.putExtra("phone", userdetail.getPhoneno());
				startActivity(intent);
			}
			break;
		case R.id.image_bigicon: // 跳转到用户照片浏览页面
			Log.d(TAG, "goto userbrowser");
			Intent pintent = new Intent(this,BestGirlUserBrowse.class);
			// Falls back to the application's user when userdetail is null.
			pintent.putExtra("ID", userdetail != null ? userdetail.getUid() : mBestGirlApp.getBestgirlUser().getUid());
			startActivity(pintent);
			break;
		case R.id.tx_photoNO_layout:
		case R.id.tx_photoNO:
			Log.d(TAG, "onClick R.id.tx_photoNO_layout");
			// Photo editing opens only when signed in with a non-empty session id.
			if (mBestGirlApp.isLogin()) {
				if (mBestGirlApp.getSessionId() != null
						&& !"".equals(mBestGirlApp.getSessionId())) {
					// 点击跳转到照片
					startActivity(new Intent(MoreOrMeAcitivity.this,PhotoEditActivity.class));
				}
			}
			break;
		case R.id.authentic:
			popupAuthDialog();
			break;
		case R.id.bt_fans:
			Intent iten = new Intent();
			iten.setClass(MoreOrMeAcitivity.this, FansListActivity.class);
			Bundle bundle = new Bundle();
			// type 1 opens the fans list and type 2 the follow list; both pass uid 0 and the count
			// shown in the header.
			bundle.putInt("number", userdetail.getFanCounts());
			bundle.putInt("type", 1);
	        bundle.putInt("uid", 0);
			iten.putExtras(bundle);
			startActivity(iten);
			break;
		case R.id.bt_attention:
			Intent it = new Intent();
			it.setClass(MoreOrMeAcitivity.this, FansListActivity.class);
			Bundle b = new Bundle();
			b.putInt("number", userdetail.getFollowCounts());
			b.putInt("type", 2);
	        b.putInt("uid", 0);
			it.putExtras(b);
			startActivity(it);
			break;
		case R.id.bt_gift:
			Intent itent = new Intent(this,GiftsMyActivity.class);
			itent.putExtra("num", userdetail.getGiftCounts());
			startActivity(itent);
			break;
		case R.id.nearby_dialog_ok_btn:
		    // Dismissed only if still showing. Automatic location is then stored as on, so the
		    // next tap on the nearby row skips this prompt.
		    if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			// 跳转到附近的人界面
		    mEditor.putBoolean("auto", true);
			mEditor.commit();
			Intent intent = new Intent(MoreOrMeAcitivity.this, NearbyActivity.class);
			intent.putExtra("self", userdetail);
			startActivity(intent);
			break;
		case R.id.nearby_dialog_cancel_btn:
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * V认证弹出框
	 */
	private void popupAuthDialog() {
		
		// This dialog uses its own field and listeners, so its buttons never reach onClick and it
		// does not replace alertDialog.
		mDialog = new Dialog(this, R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);

		((TextView)v.findViewById(R.id.message)).setText(getResources().getString(R.string.bestgirl_authentication_info));
		
		v.findViewById(R.id.bt_ok).setOnClickListener(
				new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(mDialog.isShowing()){
							mDialog.dismiss();
						}
						// Opens the camera in verification mode; the result comes back under
						// AUTH_RESULT.
						Intent intent = new Intent(MoreOrMeAcitivity.this, CameraApp.class);
						intent.putExtra("forAuth", true);
						startActivityForResult(intent, AUTH_RESULT);
					}
				});

		v.findViewById(R.id.bt_cancel).setOnClickListener(
				new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}
				});
		v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		mDialog.setCancelable(true);
		mDialog.setContentView(v);
		mDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login and message-box request code is handled here.
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			switch (resultCode) {
			// Leaving the started screen with back gives RESULT_CANCELED, so it also refreshes
			// the badge. The value 1 equals RESULT_FIRST_USER.
			case RESULT_CANCELED: // 更新消息盒子未读数
				// Backing out of the started screen recomputes the badge with the same sum and row
				// index as onResume.
				if (BestGirlApp.getInstance().getBestgirlUser().getMsgCounts() != null) {
					MsgCounts msgCounts = BestGirlApp.getInstance().getBestgirlUser().getMsgCounts();
					arrlist.get(BestGirlApp.mIsAdmin ? 2 : 0).setMessageNum(BestGirlApp.getInstance().getBestgirlUser().getMsgCounts().getfUploads() + msgCounts.getfGifts()
									+ msgCounts.getfFollows()
									+ msgCounts.getFans()
									+ msgCounts.getVisitor()
									+ msgCounts.getComments()
									+ msgCounts.getLikes()
									+ msgCounts.getGifts()
									+ msgCounts.getPrimsg()
									+ msgCounts.getSuns()
									+ msgCounts.getSysmsg());
				}
				opadapter.notifyDataSetChanged();
				break;
			case 1: // 跳转到广场页
				Log.e(TAG, "requestCode" + requestCode);
				Log.e(TAG, "resultCode" + resultCode);
				// Result code 1 sends the user to the plaza tab.
				mBestGirlApp.getBestGirlTabActivity().gotoPlazzaPage();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the UI thread during construction, so handleMessage runs there; the worker
	 * threads post to it to change dialogs and start screens.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NOACT:
				// MSG_ACT and MSG_NOACT dismiss the dialog that MSG_LOADING created; because the
				// handler processes messages in order, the dialog exists by then.
				uploadProgressDialog.dismiss();
				Toast.makeText(MoreOrMeAcitivity.this, getString(R.string.bestgirl_noac), Toast.LENGTH_LONG)
						.show();
				break;
			case MSG_ACT:
				uploadProgressDialog.dismiss();
				Intent intent = new Intent(MoreOrMeAcitivity.this,ActDetail.class);
				intent.putExtra("url", (String) msg.obj);
				startActivity(intent);
				break;
			case MSG_LOADING:
				uploadProgressDialog = new Dialog(MoreOrMeAcitivity.this, R.style.bestgirl_dialog);
				View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
				TextView message = (TextView) v.findViewById(R.id.message);
				message.setText(R.string.bestgirl_wait);
				v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
				uploadProgressDialog.setContentView(v);
				uploadProgressDialog.setCancelable(true);
				uploadProgressDialog.show();
				break;
			// Ends a location upload or a failed activity lookup, so the dialog is checked before
			// it is dismissed.
			case LOCATE_FINISH:
				if(uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
					uploadProgressDialog.dismiss();
				}
				break;
			}
		}
	};
	
	/**
	 * 判断是否有活动信息
	 */
	class ActivityThread extends Thread {

		@Override
		public void run() {
			// Sent first so the progress dialog is created before any result message arrives.
			mHandler.sendEmptyMessage(MSG_LOADING);
			try {
				String flag = ApiJsonParser.getActDetail();
				// A response containing "Beauty" is passed on as the URL for ActDetail; any other
				// response counts as no activity. A network error only closes the dialog and
				// reports the error.
				if (flag.contains("Beauty")) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ACT, flag));
				} else {
					mHandler.sendEmptyMessage(MSG_NOACT);
				}
			} catch (ApiNetException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(LOCATE_FINISH);
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler,BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			}
		}
	}
	
	/**
	 * Draws the option rows from the shared list and returns each row's flag as its id, which the
	 * list click handler relies on.
	 */
	public class OptionsAdapter extends BaseAdapter {
		private View messageView = null;

		protected class OptionsListHolder {
			public ImageView iconImageView;
			public TextView optionTextView;
			public TextView versionTextView;
			public Button messageNum;
			public ImageView newImage;//新添加动作内容
		}

		public ArrayList<Item> arrlist;
		public Context context;

		public OptionsAdapter(Context con, ArrayList<Item> items) {
			arrlist = items;
			context = con;
		}

		public View getMessageView() {
			return messageView;
		}

		@Override
		public int getCount() {
			return arrlist.size();
		}

		@Override
		public Object getItem(int position) {
			return arrlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The flag, not the position, is the id, so the click switch keeps working when admin
			// rows are added at the top.
			return arrlist.get(position).getFlag();
		}

		@SuppressWarnings({ "unused", "deprecation" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OptionsListHolder holder;
			LayoutInflater mInflater = LayoutInflater.from(context);
			// Inflated against the parent without attaching, so its layout params apply; the
			// holder is stored in the tag and reused when the view is recycled.
			if (convertView == null) {
				holder = new OptionsListHolder();
				convertView = mInflater.inflate(
					R.layout.bestgirl_more_or_me_list_item_view,
					parent, false);
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.image_icon);
				holder.optionTextView = (TextView) convertView
						.findViewById(R.id.tx_option);
				holder.versionTextView = (TextView) convertView
						.findViewById(R.id.tx_verison);
				holder.messageNum = (Button) convertView
						.findViewById(R.id.message_num);
				holder.newImage=(ImageView)convertView.findViewById(R.id.new_image); 
				convertView.setTag(holder);
			} else {
				holder = (OptionsListHolder) convertView.getTag();
			}

			if (!arrlist.isEmpty()) {
				final Item item = arrlist.get(position);
				holder.iconImageView.setBackgroundResource(item.getResId());
				holder.optionTextView.setText(item.getName());
				holder.versionTextView.setText("");
				holder.versionTextView.setVisibility(View.GONE);
				Log.v(TAG, position + "position");
				Log.v(TAG, item.getName() + "name");
				Log.v(TAG, item.getVersion() + "version");
                //这个是保存至本地数据是否是新用户
				  SharedPreferences sharedPreferences = getSharedPreferences("sports"+(mBestGirlApp.getBestgirlUser() == null ? 0 : mBestGirlApp.getBestgirlUser().getUid()), MODE_PRIVATE); 
				    isNew =  sharedPreferences.getBoolean("isNew",true);//第二个参数为：如果没有键值对就返回true
                if(isNew){
                	if((int)item.getFlag()==slimming ){
                		holder.newImage.setVisibility(View.VISIBLE);
                	}else{
                		holder.newImage.setVisibility(View.GONE);
                	}
                	
                }else{
                	holder.newImage.setVisibility(View.GONE);
                }
				
				// The version text is shown only when the row has one.
				if (!item.getVersion().equals("")) {
					holder.versionTextView.setVisibility(View.VISIBLE);
					holder.versionTextView.setText(item.getVersion());
				}
				// Any nonzero count, negative ones included, takes this branch; 100 or more shows
				// "99+", e.g. 150 gives "99+" and 42 gives "42". Only zero reaches the branch that
				// hides the badge, and INVISIBLE keeps its space in the layout.
				if (item.getMessageNum() != 0) {
					holder.messageNum.setVisibility(View.VISIBLE);
					if (item.getMessageNum()>=100) { // 消息盒子不能超过99
						holder.messageNum.setText("99+");
					} else {
						holder.messageNum.setText(String.valueOf(item
								.getMessageNum()));
					}

				} else if (item.getMessageNum() <= 0) {
					holder.messageNum.setVisibility(View.INVISIBLE);
				}

			}
			return convertView;
		}
	}

	/**
	 * Makes sure the user's own profile is loaded, then fetches the fixed-uid profile.
	 * onPostExecute shows a network toast on null, a conflict toast when the two uids match, and
	 * otherwise opens a private-message screen to that uid. If the own profile is still null,
	 * nothing is shown.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private class ConnectAdmin extends AsyncTask<String, Void, UserDetail> {

		public ConnectAdmin() {
		}

		@Override
		protected UserDetail doInBackground(String... params) {

			//如果没有个人信息,先拉取个人信息
			if (mBestGirlApp.getBestgirlUser() == null
					|| mBestGirlApp.getBestgirlUser().getUid() == 0) {

				try {
					// Loads the own profile first so onPostExecute can compare the two uids;
					// errors are reported and loadData still runs.
					mBestGirlApp.setBestgirlUser(ApiJsonParser.refreshRank(mBestGirlApp.getSessionId()));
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
			return loadData(params[0]);
		}

		@Override
		protected void onPostExecute(UserDetail result) {
			if (result == null) {
				// The previous toast is cancelled before a new one is made so repeated taps do not
				// queue toasts.
				synchronized (lock) {
					if (mToast != null) {
						mToast.cancel();
					}
					mToast = Toast
							.makeText(
									mContext,
									getString(R.string.bestgirl_comment_neterror),
									Toast.LENGTH_SHORT);
					mToast.show();
				}
			} else if (mBestGirlApp.getBestgirlUser() != null) {
				if (result.getUid() == mBestGirlApp.getBestgirlUser().getUid()) {
					synchronized (lock) {
						if (mToast != null) {
							mToast.cancel();
						}
						mToast = Toast.makeText(mContext,
								getString(R.string.bestgirl_admin_conflict),
								Toast.LENGTH_SHORT);
						mToast.show();
					}
					
				} else {
					Intent intent = new Intent(MoreOrMeAcitivity.this,
							BestGirlPersonalMsg.class);
					// 管理员uid
					intent.putExtra("uid", 13016);
					intent.putExtra("senderIcon", result.getUimg());
					intent.putExtra("senderName", result.getUname());
					intent.putExtra("sex", result.getSex());
					intent.putExtra("birthday", result.getBirthday());
					startActivity(intent);
					super.onPostExecute(result);
				}
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the "detail" key written in onSaveInstanceState, which stores the application's
		// user rather than userdetail.
		userdetail = (UserDetail) savedInstanceState.get("detail");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("detail", mBestGirlApp.getBestgirlUser());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the analytics resume call in onResume.
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 上传自己的地理位置 
	 */
	class UploadLocationThread extends Thread {
		/**
		 * Shows the loading dialog, then waits until both coordinates are non-empty. After 60 *
		 * 1000 ms it stops the client and closes the dialog instead. Otherwise it uploads the
		 * position, and every outcome ends with LOCATE_FINISH.
		 */
		private LocationClient mClient = null;
		/**
		 * Set when the thread object is built, so the one-minute limit counts from construction
		 * rather than from run.
		 */
		private long startTime = System.currentTimeMillis();
		
		public UploadLocationThread(LocationClient client) {
			super();
			mClient = client;
		}
		
		@Override
		public void run() {
			
			Message msg = Message.obtain(mHandler, MSG_LOADING);
			msg.sendToTarget();
			
			// 等待定位结果，超过一分钟则停止定位
			while ((LocationInfo.latitude == null || LocationInfo.latitude.equals(""))
					|| (LocationInfo.longitude == null || LocationInfo.longitude.equals(""))) {
				// The wait yields in a loop instead of sleeping, until the coordinates appear or
				// the time runs out.
				if ((System.currentTimeMillis() - startTime) < 60 * 1000) {
					Thread.yield();
				} else {
					mClient.removeLocationChangedLiteners();
					mClient.removeReceiveListeners();
					mClient.closeGPS();
					mClient.stop();
					Message.obtain(mHandler, LOCATE_FINISH).sendToTarget();
					return;
				}				
			}
			
			try {
				Log.d(TAG, LocationInfo.latitude);
				Log.d(TAG, LocationInfo.longitude);
				ApiJsonParser.uploadLocal(mBestGirlApp.getSessionId(), LocationInfo.latitude,LocationInfo.longitude);
				Message.obtain(mHandler, LOCATE_FINISH).sendToTarget();
			} catch (ApiNetException e) {
				e.printStackTrace();
				Message.obtain(mHandler, LOCATE_FINISH).sendToTarget();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				Message.obtain(mHandler, LOCATE_FINISH).sendToTarget();
			}
		}
	}
	
	/**
	 * 上传地理信息
	 */
	private void uploadLocatiton() {
		// Configures the application's shared location client (coordinate type gcj02, a 10000 ms
		// span, i.e. 10 s), adds the application's listeners, starts it, and then starts the
		// thread that waits for and uploads the position.
		Log.d(TAG, "uploadLocatiton");
		LocationClient mClient = ((BestGirlApp) getApplication()).mClient;
		mClient.setCoorType("gcj02");
		mClient.setTimeSpan(10000);
		mClient.addLocationChangedlistener(((BestGirlApp) getApplication()).new LocateChangeListener());
		mClient.addRecerveListener(((BestGirlApp) getApplication()).new LocateReciveListener());
		mClient.start();
		
		UploadLocationThread thread = new UploadLocationThread(mClient);
		thread.start();
	}
	
	/**
	 * 后台获取待审核图片数量
	 *
	 */
	class VertifyTask extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected void onPostExecute(Integer result) {
			// Only a positive count is written, and only into row 0, the picture-verification row
			// for admins; a network error yields 0 and leaves the row unchanged.
			if (result > 0 && arrlist.size() > 0) {
				arrlist.get(0).setMessageNum(result);
				opadapter.notifyDataSetChanged();
			}
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			int verify = 0;
			try {
				verify = ApiJsonParser.getExamine().size();
			} catch (ApiNetException e) {
				e.printStackTrace();
			}
			
			return verify;
		}
	}
}
