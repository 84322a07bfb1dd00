/*
 * A preference screen that lets the user bind or unbind several sharing accounts, and shows each
 * account's bound nickname in its entry's summary. Nicknames are loaded from local databases and
 * the application object in onCreate, and from shared preferences in onResume. updateWeiboSummary
 * then writes them into the five PreferenceScreen entries. Tapping an entry either starts a login
 * flow or, when a nickname is already held, opens a change/delete dialog whose choice is routed
 * through mCurTitleForDialog. Login results come back later through a broadcast receiver, the Sina
 * dialog listener, or onActivityResult plus a background task, and these then refresh the
 * summaries.
 */
package com.privaria.beauty.zuimei;

import static com.privaria.beauty.AllWeiboInfo.TENCENT_QQZONE_NICK;
import static com.privaria.beauty.AllWeiboInfo.TENCENT_QQZONE_NICK_KEY;
import static com.privaria.beauty.AllWeiboInfo.TENCENT_QQZONE_OPEN_ID;
import static com.privaria.beauty.AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY;
import static com.privaria.beauty.AllWeiboInfo.TENCENT_QQZONE_TOKEN;
import static com.privaria.beauty.AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY;
import static com.privaria.beauty.AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.QQOAuthActivity;
import com.privaria.beauty.R;
import com.privaria.beauty.TencentAuthorizeActivity;
import com.privaria.beauty.weibo.renren.AccessData;
import com.privaria.beauty.weibo.renren.RenRenDataBaseContext;
import com.privaria.beauty.weibo.renren.RenrenDataHelper;
import com.privaria.beauty.weibo.sina.AccessInfo;
import com.privaria.beauty.weibo.sina.AccessInfoHelper;
import com.privaria.beauty.weibo.sina.AuthoSharePreference;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.oauth2.AccessToken;
import com.privaria.beauty.weibo.sina.oauth2.AsyncWeiboRunner;
import com.privaria.beauty.weibo.sina.oauth2.DialogError;
import com.privaria.beauty.weibo.sina.oauth2.Token;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.sina.oauth2.WeiboDialogListener;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;
import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;
import com.privaria.beauty.weibo.tencent.DataBaseContext;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.weibo.tencent.UserInfo;
import com.privaria.beauty.weibo.tencent.WeiboContext;
import com.privaria.beauty.zuimei.bitmap.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as its own OnPreferenceChangeListener type, but onPreferenceChange rejects every
 * change, so the entries act only as click targets.
 */
public class Settings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	protected static final String TAG = "Settings";
	protected Context mContext;
	/**
	 * Static, so these QQ values are shared by every instance of the screen; mQQNick is set in
	 * onResume from the private QQ preferences and again when the bind task finishes.
	 */
	static String mQQToken = null;
	static String mQQOpid = null;
	static String mQQNick = null;

	/**
	 * These keys must match the preference keys in the settings XML, because initPreference and
	 * onPreferenceTreeClick look entries up by them; they are also the values stored in
	 * mCurTitleForDialog.
	 */
	public static final String KEY_TENGXUN_WEIBO = "tengxun_weio";
	public static final String KEY_XINLANG_WEIBO = "xinlang_weibo";
	private static final String KEY_HUABAN_SHARE = "huaban_share";
	private static final String KEY_RENREN_SHARE = "renren_share";
	private static final String KEY_BAIDU_PCS = "baidu_pcs";
	/**
	 * updateWeiboSummary judges Baidu bound by this token, while onPreferenceTreeClick judges it
	 * by BAIDU_NICK, so the delete branch removes both keys together.
	 */
	public static final String BAIDU_TOKEN = "BAIDU_TOKEN"; // has value if bind baidu pcs
	public static final String BAIDU_NICK = "BAIDU_NICK"; // if bind baidu
															// pcs,this key'
															// value is
															// nickname
	private static final String KEY_QQ_ZONE = "qq_zone";
	static final String QQ_TOKEN = "QQ_TOKEN";
	static final String QQ_OPID = "QQ_OPID";
	static final String QQ_NICK = "QQ_NICK";
	/**
	 * Used as the request code for QQOAuthActivity; onActivityResult starts the QQ bind task only
	 * when the returned result code equals this value.
	 */
	public static final int QQ_OAUTH_FINISH = 11;

	static final String HUABAN_NICK = "HUABAN_NICK";
	/**
	 * Starts as false, so a tap before any connectivity broadcast is treated as online; it is
	 * updated only while the screen is resumed.
	 */
	private boolean mNoNetwork = false;

	private BestGirlApp mBestGirlApp;
	private String mTengxunUserId = null;
	private String mTengxunNick = null;
	private String mXinlangUserId = null;
	private String mXinlangNick = null;
	private String mBaiduToken = null;
	private String mBaiduNick = null;
	private String mHuabanNick = null;
	private BroadcastReceiver mNetworkStateIntentReceiver;

	PreferenceScreen mTengxun;
	PreferenceScreen mXinlang;
	PreferenceScreen mHuaban;
	PreferenceScreen mBaidu;
	static PreferenceScreen mQQ;

	private MyWeiboSync weibo;
	private AlertDialog mDialog;
	/**
	 * Holds one of the KEY_ constants for the entry whose change/delete dialog is open, because
	 * the single onselect listener is shared by all entries.
	 */
	private String mCurTitleForDialog;
	private TencentDataHelper tencent_dataHelper;
	private AccessInfo accessInfo = null;
	private RenrenDataHelper renren_dataHelper;
	/**
	 * what code of the message the Sina request listener posts to mHandler, so the summary refresh
	 * runs on the thread that created the handler in onCreate, whichever thread the callback
	 * arrives on.
	 */
	private static final int REFRESH = 1;
	private static final String callBackUrl = "weiboandroid://Settings";
	private SettingHandler mHandler = null;

	/**
	 * Created in the bind task's onPreExecute and dismissed in its onPostExecute; null until the
	 * first QQ bind.
	 */
	private Dialog loginPregressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be inflated first, because initPreference finds entries in it; mBestGirlApp
		// and mContext must be set before initWeiboInfo, which reads both.
		addPreferencesFromResource(R.xml.bestgirl_settings);
		mBestGirlApp = (BestGirlApp) getApplication();
		mContext = this;
		mHandler = new SettingHandler();
		initWeiboInfo();
		initPreference();
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is made on every resume and unregistered in onPause, so registrations
		// stay paired; CONNECTIVITY_ACTION is a sticky broadcast, so the current network state
		// arrives right after registration.
		mNetworkStateIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// A missing extra defaults to false, which counts as connected.
					mNoNetwork = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				}
			}
		};
		registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);

		// set views
		mBaiduToken = PreferenceManager.getDefaultSharedPreferences(this).getString(BAIDU_TOKEN, null);
		mBaiduNick = PreferenceManager.getDefaultSharedPreferences(this).getString(BAIDU_NICK, null);
		// The QQ nick comes from the private TENCENT_QQZONE_TOKEN_SP store, while the QQ token and
		// open id come from the default preferences.
		SharedPreferences sp = getSharedPreferences(TENCENT_QQZONE_TOKEN_SP, Activity.MODE_PRIVATE);
		mQQNick = sp.getString(TENCENT_QQZONE_NICK_KEY, null);
		mQQToken = PreferenceManager.getDefaultSharedPreferences(this).getString(QQ_TOKEN, null);
		mQQOpid = PreferenceManager.getDefaultSharedPreferences(this).getString(QQ_OPID, null);
		Log.d(TAG, "onResume mBaiduNick = " + mBaiduNick);
		updateWeiboSummary();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registerReceiver call in onResume; the network receiver exists only between
		// resume and pause.
		unregisterReceiver(mNetworkStateIntentReceiver);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy invoked");
		super.onDestroy();
		// Removes the account receiver registered once in initWeiboInfo, which stays active for
		// the whole lifetime of the activity, including while it is paused.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * findPreference returns null for a key that is absent from the XML, and updateWeiboSummary
	 * dereferences all five fields without checking.
	 */
	private void initPreference() {
		mTengxun = (PreferenceScreen) findPreference(KEY_TENGXUN_WEIBO);
		mXinlang = (PreferenceScreen) findPreference(KEY_XINLANG_WEIBO);
		mHuaban = (PreferenceScreen) findPreference(KEY_HUABAN_SHARE);
		mBaidu = (PreferenceScreen) findPreference(KEY_BAIDU_PCS);
		mQQ = (PreferenceScreen) findPreference(KEY_QQ_ZONE);

	}

	/**
	 * For each account, a known nickname gives a summary of the bound-already text, the nick, then
	 * the confirm-to-change text; otherwise the binding prompt is shown. For example, mTengxunNick
	 * "abc" gives bound-already + "abc" + confirm-to-change. Huaban also treats an empty nick as
	 * unbound, and Baidu is tested by its token rather than its nick.
	 */
	private void updateWeiboSummary() {
		if (mTengxunNick != null) {
			String summary = getString(R.string.summary_weibo_bound_already) + mTengxunNick
					+ getString(R.string.summary_confirm_to_change);
			mTengxun.setSummary(summary);
		} else {
			mTengxun.setSummary(R.string.confirm_to_binding_tengxun);
		}

		if (mXinlangNick != null) {
			String summary = getString(R.string.summary_weibo_bound_already) + mXinlangNick
					+ getString(R.string.summary_confirm_to_change);
			mXinlang.setSummary(summary);
		} else {
			mXinlang.setSummary(R.string.confirm_to_binding_xinlang);
		}

		if (!"".equals(mHuabanNick) && mHuabanNick != null) {
			String summary = getString(R.string.summary_weibo_bound_already) + mHuabanNick
					+ getString(R.string.summary_confirm_to_change);
			mHuaban.setSummary(summary);
		} else {
			mHuaban.setSummary(R.string.confirm_to_binding_huaban);
		}

		if (mBaiduToken != null) {
			String summary = getString(R.string.summary_weibo_bound_already) + mBaiduNick
					+ getString(R.string.summary_confirm_to_change);
			mBaidu.setSummary(summary);

		} else {
			mBaidu.setSummary(R.string.confirm_to_binding_baidu);
		}
		if (mQQNick != null) {
			String summary = getString(R.string.summary_weibo_bound_already) + mQQNick
					+ getString(R.string.summary_confirm_to_change);
			mQQ.setSummary(summary);
		} else {
			mQQ.setSummary(R.string.confirm_to_binding_qq);
		}

	}

	private void initWeiboInfo() {
		// One receiver instance serves all three actions; onReceive branches on the action string.
		registerReceiver(broadcastReceiver, new IntentFilter("com.weibo.techface.getTencent_verifier"));
		registerReceiver(broadcastReceiver, new IntentFilter("com.weibo.techface.getRenren_access_token"));
		registerReceiver(broadcastReceiver, new IntentFilter("com.weibo.techface.update_huaban_share"));

		tencent_dataHelper = DataBaseContext.getInstance(getApplicationContext());
		renren_dataHelper = RenRenDataBaseContext.getInstance(getApplicationContext());

		// Only the first stored Tencent user is used; an empty list leaves the Tencent entry
		// unbound.
		List<UserInfo> TuserInfoList = tencent_dataHelper.GetUserList(true);
		if (!TuserInfoList.isEmpty()) {
			mTengxunUserId = TuserInfoList.get(0).getUserId();
			mTengxunNick = TuserInfoList.get(0).getUserNick();
			Log.d(TAG, "mTengxunNick :" + mTengxunNick);
		}

		// 获得新浪微博基本信息：userId，accessToken和Secret这些。
		accessInfo = InfoHelper.getAccessInfo(mContext);
		Log.d(TAG, "accessInfo " + accessInfo);
		// A null result leaves mXinlangNick null, so the Sina entry shows its binding prompt.
		if (null != accessInfo) {
			mXinlangUserId = accessInfo.getUserID();
			mXinlangNick = accessInfo.getNickName();
			Log.d(TAG, "mXinlangNick :" + mXinlangNick);
		}

		// The Huaban nick comes from the user object kept in the application, not from a local
		// database.
		if (mBestGirlApp.getHuabanUser() != null) {
			mHuabanNick = mBestGirlApp.getHuabanUser().username;
			Log.d(TAG, "mHuabanNick :" + mHuabanNick);
		}

	}

	/**
	 * The activity is started without a result, so a Baidu binding only shows up when onResume
	 * re-reads BAIDU_TOKEN and BAIDU_NICK.
	 */
	private void baiduPCSLogin() {
		Intent intent = new Intent(mContext, BaiduLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		return;
	}

	public void qqPCSLogin() {
		bindQQ();

	}

	/**
	 * Started for a result, so the outcome returns through onActivityResult.
	 */
	private void bindQQ() {
		Intent intent = new Intent(this, QQOAuthActivity.class);
		startActivityForResult(intent, QQ_OAUTH_FINISH);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "broadcastReceived");
			// Tencent login step two: the verifier from the authorize page is exchanged for an
			// access token, the profile is fetched, and the account is stored.
			if (intent.getAction().equals("com.weibo.techface.getTencent_verifier")) {
				weibo = WeiboContext.getInstance();
				Bundle bundle = intent.getExtras();
				// A missing verifier means nothing is exchanged or stored.
				final String veryfier = bundle.getString("veryfier");

				if (veryfier != null) {

					new AsyncTask<Void, Void, Void>() {
						String userInfo = null;

						@Override
						protected Void doInBackground(Void... params) {
							// Both calls go over the network, so they run in doInBackground; the
							// token key and secret were set on the WeiboContext object by
							// gotoTenxunWeibo's getRequestToken call.
							weibo.getAccessToken(weibo.getTokenKey(), weibo.getTokenSecrect(), veryfier);
							userInfo = weibo.getUserInfo(weibo.getAccessTokenKey(), weibo.getAccessTokenSecrect());
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

							try {
								// Any parse failure, including a null userInfo, is caught below;
								// in that case no user is saved and the summary is not refreshed.
								JSONObject rootObject = new JSONObject(userInfo);
								JSONObject dataObject = rootObject.getJSONObject("data");

								String headUrl = dataObject.getString("head");

								if (headUrl != null && !"".equals(dataObject.getString("head"))) {
									headUrl = headUrl + "/100";
								}

								// The previously bound user row is deleted first, so only the
								// newly authorised account remains stored.
								if (mTengxunUserId != null) {
									tencent_dataHelper.DelUserInfo(mTengxunUserId);
								}

								String userId = dataObject.getString("openid");
								String userName = dataObject.getString("name");
								String userNick = dataObject.getString("nick");
								mTengxunUserId = userId;
								mTengxunNick = userNick;

								UserInfo user = new UserInfo();
								user.setUserId(userId);
								user.setUserName(userName);
								user.setUserNick(userNick);
								user.setToken(weibo.getAccessTokenKey());
								user.setTokenSecret(weibo.getAccessTokenSecrect());
								Log.v(TAG, "userName = " + userName);
								// HaveUserInfo picks update or insert, so binding the same openid
								// again does not create a duplicate row.
								if (tencent_dataHelper.HaveUserInfo(userId)) {
									tencent_dataHelper.UpdateUserInfo(user);
								} else {
									tencent_dataHelper.SaveUserInfo(user);
								}
								updateWeiboSummary();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.e(TAG, userInfo);
						}

					}.execute();
				}
			}
			// The Huaban nick is re-read from the application object whenever this broadcast
			// arrives, then the summaries are redrawn.
			if (intent.getAction().equals("com.weibo.techface.update_huaban_share")) {
				if (mBestGirlApp.getHuabanUser() != null) {
					mHuabanNick = mBestGirlApp.getHuabanUser().username;
					Log.d(TAG, "mHuabanNick :" + mHuabanNick);
				}
				updateWeiboSummary();
			}
		}
	};

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == mTengxun) {
			return false;
		} else if (preference == mXinlang) {
			return false;
		}
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// For every entry the same rule holds: a bound entry opens the change/delete dialog, and
		// an unbound one shows a toast when offline or otherwise starts the login. The call to
		// super is made in every case.
		if (preference == findPreference(KEY_TENGXUN_WEIBO)) {
			if (mTengxunNick != null) {

				gotoUpdateInfo(KEY_TENGXUN_WEIBO);

			} else {
				if (mNoNetwork) {
					Toast tip = Toast.makeText(this, R.string.error_cannot_access_net, Toast.LENGTH_LONG);
					tip.show();
				} else {
					gotoTenxunWeibo();
				}
			}

		} else if (preference == findPreference(KEY_XINLANG_WEIBO)) {
			if (mXinlangNick != null) {

				gotoUpdateInfo(KEY_XINLANG_WEIBO);
			} else {
				if (mNoNetwork) {
					Toast tip = Toast.makeText(this, R.string.error_cannot_access_net, Toast.LENGTH_LONG);
					tip.show();
				} else {
					gotoXinlangWeibo();
				}
			}
		} else if (preference == findPreference(KEY_HUABAN_SHARE)) {
			// Huaban needs a non-null, non-empty nick to count as bound, matching
			// updateWeiboSummary.
			if ((!"".equals(mHuabanNick) && mHuabanNick != null)) {
				gotoUpdateInfo(KEY_HUABAN_SHARE);
			} else {
				if (mNoNetwork) {
					Toast tip = Toast.makeText(this, R.string.error_cannot_access_net, Toast.LENGTH_LONG);
					tip.show();
				} else {
					gotoHuabanShare();
				}
			}
		} else if (preference == findPreference(KEY_BAIDU_PCS)) {
			// Here Baidu is judged bound by its nick, whereas updateWeiboSummary uses the token.
			if (mBaiduNick != null) {
				gotoUpdateInfo(KEY_BAIDU_PCS);
			} else {
				if (mNoNetwork) {
					Toast tip = Toast.makeText(this, R.string.error_cannot_access_net, Toast.LENGTH_LONG);
					tip.show();
				} else {
					baiduPCSLogin();
				}
			}
		} else if (preference == findPreference(KEY_QQ_ZONE)) {
			if (mQQNick != null) {
				gotoUpdateInfo(KEY_QQ_ZONE);
			} else {
				if (mNoNetwork) {
					Toast tip = Toast.makeText(this, R.string.error_cannot_access_net, Toast.LENGTH_LONG);
					tip.show();
				} else {
					qqPCSLogin();
				}
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private void gotoHuabanShare() {
		// The OAuth request URL comes from the application's API object; the result is shown
		// through HuabanAuthResult.
		String authUrl = mBestGirlApp.getAPI().getOAuthAPI().getOAuthRequestURL("YOUR_HUABAN_APP_ID",
				"huaban://android/callback");
		HuabanAuthResult.show(mContext, authUrl);
	}

	private void gotoUpdateInfo(String curTitle) {
		mCurTitleForDialog = curTitle;
		// Item 0 is "change" and item 1 is "delete"; onselect relies on this order.
		mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.setting_weibo_select_title))
				.setItems(new String[] { getString(R.string.setting_weibo_select_change),
						getString(R.string.setting_weibo_select_delete) }, onselect)
				.setNegativeButton(getString(R.string.button_cancel), null).show();
	}

	DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case 0:
				// The dialog is dismissed before the login flow starts; "change" simply re-runs
				// that account's login.
				mDialog.dismiss();
				if (mCurTitleForDialog.equals(KEY_TENGXUN_WEIBO)) {
					gotoTenxunWeibo();
				}else if (mCurTitleForDialog.equals(KEY_XINLANG_WEIBO)) {
					gotoXinlangWeibo();
				}else if (mCurTitleForDialog.equals(KEY_RENREN_SHARE)) {
					gotoRenrenShare();
				}else if (mCurTitleForDialog.equals(KEY_HUABAN_SHARE)) {
					gotoHuabanShare();
				}else if (mCurTitleForDialog.equals(KEY_BAIDU_PCS)) {
					baiduPCSLogin();
				}else if (mCurTitleForDialog.equals(KEY_QQ_ZONE)) {
					qqPCSLogin();
				}
				break;
			case 1:
				// Tencent delete uses a separate TencentDataHelper that is closed right away, not
				// the tencent_dataHelper field.
				if (mCurTitleForDialog.equals(KEY_TENGXUN_WEIBO)) {
					TencentDataHelper tencent_dataHelper = new TencentDataHelper(mContext);
					tencent_dataHelper.DelUserInfo(mTengxunUserId);
					tencent_dataHelper.delete();
					tencent_dataHelper.Close();
					mTengxunNick = null;
				} else if (mCurTitleForDialog.equals(KEY_XINLANG_WEIBO)) {
					// The Sina access record is removed through a helper that is opened and closed
					// around the delete.
					AccessInfoHelper accessDBHelper = new AccessInfoHelper(mContext);
					accessDBHelper.open();
					accessDBHelper.delete();
					accessDBHelper.close();
					mXinlangNick = null;
				} else if (mCurTitleForDialog.equals(KEY_HUABAN_SHARE)) {
					mBestGirlApp.logout();
					mHuabanNick = null;
				} else if (mCurTitleForDialog.equals(KEY_BAIDU_PCS)) {
					// commit writes synchronously, so a following onResume reads the removed
					// values.
					SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
					edit.remove(BAIDU_TOKEN);
					edit.remove(BAIDU_NICK);
					edit.commit();
					mBaiduToken = null;
					mBaiduNick = null;
				} else if (mCurTitleForDialog.equals(KEY_QQ_ZONE)) {
					// QQ state is cleared in three places: the static fields here, the whole
					// private QQ preference store, and the AllWeiboInfo statics. This stops
					// onResume and the bind task from seeing old values.
					mQQToken = null;
					mQQNick = null;
					getSharedPreferences(TENCENT_QQZONE_TOKEN_SP, Activity.MODE_PRIVATE).edit().clear().commit();
					TENCENT_QQZONE_NICK = "";
					TENCENT_QQZONE_TOKEN = "";
					TENCENT_QQZONE_OPEN_ID = "";
				}
				// Runs after any deletion, so the cleared entry shows its binding prompt again.
				updateWeiboSummary();

				mDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Tencent login step one: a request token is fetched off the main thread, then the authorize
	 * URL built from it is opened in TencentAuthorizeActivity.
	 */
	private void gotoTenxunWeibo() {
		
		weibo = WeiboContext.getInstance();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				weibo.getRequestToken();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Intent intent = new Intent(Settings.this, TencentAuthorizeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", weibo.getAuthorizeUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}.execute();
	}

	/**
	 * Sets the consumer key, secret and redirect URL on the Weibo object before authorize; the
	 * OAuth result is delivered to AuthDialogListener.onComplete(Bundle).
	 */
	private void gotoXinlangWeibo() {
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
		weibo.setRedirectUrl("http://www.sina.com.cn/");
		weibo.authorize(this, new AuthDialogListener());

	}

	private void gotoRenrenShare() {
		// Builds an implicit-grant authorize URL (response_type=token) with the listed scopes and
		// opens it in RenrenWebViewActivity.
		String url = "https://graph.renren.com/oauth/authorize?client_id=" + "YOUR_RENREN_CLIENT_ID" + "&redirect_uri="
				+ "http://graph.renren.com/oauth/login_success.html" + "&response_type=token&scope=status_update publish_blog read_user_feed photo_upload publish_feed read_user_album publish_checkin";
		Intent intent = new Intent(getApplicationContext(), RenrenWebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Set from the users/show response by the Sina request listener; it keeps its earlier value if
	 * that response cannot be parsed.
	 */
	private String user_name = null;

	/**
	 * Created in onCreate, so its messages are handled on that thread; only REFRESH is acted on.
	 */
	class SettingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				updateWeiboSummary();
			}
		}
	}

	private void updateSinaUserInfo() {

	}

	/**
	 * Serves two roles in the Sina flow: as dialog listener it receives the OAuth bundle, and as
	 * request listener it receives the users/show reply. Its error and cancel callbacks are empty,
	 * so a failed or cancelled login changes nothing.
	 */
	class AuthDialogListener implements WeiboDialogListener, AsyncWeiboRunner.RequestListener {
		/**
		 * Kept between the two onComplete calls, because the second one builds the stored
		 * AccessInfo from them.
		 */
		private String uid = "";
		private String tokenString = "";

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");

			// The token is saved first and then read back, so tokenString holds the stored value.
			AuthoSharePreference.putToken(Settings.this, token);
			tokenString = AuthoSharePreference.getToken(Settings.this);

			AccessToken accessToken = new AccessToken(tokenString, "YOUR_SINA_APP_SECRET");

			Log.d("Settings", "accessToken:" + accessToken);
			Weibo weibo = Weibo.getInstance();

			weibo.setAccessToken(accessToken);

			// Expiry, remind interval and uid are stored as the strings received, without parsing.
			String expires_in = values.getString("expires_in");
			AuthoSharePreference.putExpires(Settings.this, expires_in);
			String remind_in = values.getString("remind_in");
			AuthoSharePreference.putRemind(Settings.this, remind_in);
			uid = values.getString("uid");
			Log.d("Settings", uid);
			AuthoSharePreference.putUid(Settings.this, uid);

			// The profile request is started from a background task.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					retrieveSinaUserInfo(weibo, Weibo.getAppKey(), weibo.getAccessToken(), uid);
					return null;
				}
			}.execute();
		}

		private void retrieveSinaUserInfo(final Weibo weibo, String source, final Token token, String uid) {
			// A GET to users/show.json with the access token and uid; the reply goes to
			// onComplete(String) because this listener is passed as the callback.
			final WeiboParameters bundle = new WeiboParameters();
			bundle.add("access_token", token.getToken());
			bundle.add("uid", uid);
			String rest_url = Weibo.SERVER + "users/show.json";

			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
			weiboRunner.request(getApplicationContext(), rest_url, bundle, "GET", this);
		}

		@Override
		public void onComplete(String response) {
			Log.d("Settings", "response:" + response.toString());

			// If screen_name cannot be read, the record below is still written, using the earlier
			// user_name value.
			try {// json解析
				JSONObject js = new JSONObject(response);
				user_name = js.getString("screen_name");
				mXinlangNick = user_name;
				Log.d("Settings", "user_name" + user_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AccessInfo accessInfo = new AccessInfo();
			accessInfo.setUserID(uid);
			accessInfo.setAccessToken(tokenString);
			accessInfo.setAccessSecret("YOUR_SINA_APP_SECRET");
			accessInfo.setNickName(user_name);

			AccessInfoHelper dbhelper = new AccessInfoHelper(mContext);
			dbhelper.open();
			// Clearing before create leaves exactly one Sina access record, which initWeiboInfo
			// reads on the next start.
			dbhelper.clear();
			dbhelper.create(accessInfo);
			dbhelper.close();

			Message.obtain(mHandler, REFRESH).sendToTarget();
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(WeiboException e) {
		}

		@Override
		public void onIOException(IOException e) {
		}
	}

	/**
	 * Builds the signature for a users.getInfo call from four parameters. After sorting they read
	 * access_token=..., format=JSON, method=users.getInfo, v=1.0.
	 */
	public String getUserInfoSignature() {

		// 参数,按照参数名ASCII码从小到大排序（字典序）
		List<String> params = new ArrayList<String>();

		String access_token = AccessData.access_token;
		String method = "users.getInfo";
		String v = "1.0";
		String format = "JSON";

		params.add("method=" + method);
		params.add("v=" + v);
		params.add("access_token=" + access_token);
		params.add("format=" + format);

		return getSignature(params, "YOUR_RENREN_APP_SECRET");
	}

	/**
	 * The list is sorted in place, so the caller's list is reordered. The "name=value" strings are
	 * joined with no separators, the secret is appended, and the MD5 digest of the result is
	 * returned as lowercase hex.
	 */
	public static String getSignature(List<String> paramList, String appSecret) {

		// 对参数名进行字典排序
		Collections.sort(paramList);

		// 拼接有序的参数名-值串
		StringBuffer paramNameValue = new StringBuffer();
		for (String param : paramList) {
			paramNameValue.append(param);
		}

		// 在参数名-值串后拼接appSecret
		paramNameValue.append(appSecret);

		String signature = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			// 对paramNameValue进行摘要运算，得到signatrue签名
			StringBuffer md5Str = new StringBuffer();

			try {
				byte[] buf = md.digest(paramNameValue.toString().getBytes("UTF-8"));

				// Each byte becomes two hex digits, high nibble first, so the result is always 32
				// characters. For example, 0x0A gives "0a", and -1 gives "ff" because the mask
				// drops the sign bits.
				for (byte b : buf) {
					md5Str.append(Integer.toHexString((b & 0xF0) >>> 4));
					md5Str.append(Integer.toHexString(b & 0xF));
				}

			} catch (UnsupportedEncodingException e) {
				// If UTF-8 is unsupported, the same digest is taken over the platform default
				// encoding.
				byte[] buf = md.digest(paramNameValue.toString().getBytes());

				for (byte b : buf) {
					md5Str.append(Integer.toHexString((b & 0xF0) >>> 4));
					md5Str.append(Integer.toHexString(b & 0xF));
				}
			}
			signature = md5Str.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		// null only when MD5 is unavailable.
		return signature;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Repeated MENU events, as sent while the key is held, are consumed; the first press is
		// passed on normally.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == QQ_OAUTH_FINISH) {
			// A new task is built each time, because an AsyncTask instance can be executed only
			// once.
			bindQQTask = newBindQQTask();
			bindQQTask.execute();
		}

	}

	/**
	 * Starts as an unexecuted task; onActivityResult replaces it before each run.
	 */
	private AsyncTask<Integer, Integer, String> bindQQTask = newBindQQTask();

	private AsyncTask<Integer, Integer, String> newBindQQTask() {
		return new AsyncTask<Integer, Integer, String>() {

		@Override
		protected void onPostExecute(String result) {

			// Reads the nick that saveQQNick stored in AllWeiboInfo; if that failed, this shows
			// whatever value the static held before.
			mQQNick = AllWeiboInfo.TENCENT_QQZONE_NICK;
			updateWeiboSummary();
			if (loginPregressDialog != null && loginPregressDialog.isShowing()) {
				loginPregressDialog.dismiss();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			loginPregressDialog = new Dialog(Settings.this, R.style.bestgirl_dialog);
			View v = Settings.this.getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
			TextView txt = (TextView) v.findViewById(R.id.message);
			txt.setText(R.string.bestgirl_logining);

			// The dialog content is 80% of BestGirlMain.ScreenWidth; a width of 720 gives 576.
			v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
			loginPregressDialog.setContentView(v);
			loginPregressDialog.setCancelable(true);
			loginPregressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The order matters: saveQQNick builds its URL from the TENCENT_QQZONE_OPEN_ID value
			// written by saveQQOpenId.
			saveQQOpenId();
			saveQQNick();
			return null;
		}

	};
	}

	private void saveQQOpenId() {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(AllWeiboInfo.qqUrl("https://graph.z.qq.com/moc2/me?access_token=" + AllWeiboInfo.TENCENT_QQZONE_TOKEN));
			Log.d(TAG, "url:" + url.getHost() + url.getPath());
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer res = new StringBuffer();
			String line;
			// Lines are appended without their line breaks, so the parsing below sees the body as
			// one string.
			while ((line = reader.readLine()) != null) {
				res.append(line);
			}

			// the open id is everything after the "openid" key and one following character
			String openidLeadString = "openid";
			String str = res.toString();
			int openidLeadStringStartIndex = str.indexOf(openidLeadString);
			// With no "openid" in the body, nothing is written and the stored open id keeps its
			// previous value.
			if (openidLeadStringStartIndex < 0) {
				Log.d(TAG, "no openid in reply");
				return;
			}
			// For a body "openid=XYZ", the key starts at 0, so the id starts at 0 + 6 + 1 = 7 and
			// the result is "XYZ"; any text after the id stays in the stored value.
			int openIdStarIndex = openidLeadStringStartIndex + openidLeadString.length() + 1;
			str = str.substring(openIdStarIndex);

			SharedPreferences sp = getSharedPreferences(TENCENT_QQZONE_TOKEN_SP, Activity.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			// Written both to the private preferences and to the AllWeiboInfo static, which
			// saveQQNick reads next.
			e.putString(TENCENT_QQZONE_OPEN_ID_KEY, str);
			e.commit();
			TENCENT_QQZONE_OPEN_ID = str;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early return, so the reader and connection are
			// released.
			Utils.closeSilently(reader);
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	private void saveQQNick() {
		Log.d(TAG, "saveQQNick");
		SharedPreferences sp = getSharedPreferences(TENCENT_QQZONE_TOKEN_SP, Activity.MODE_PRIVATE);
		// The access token is read from the private preferences, while the open id comes from the
		// AllWeiboInfo static.
		String at = sp.getString(TENCENT_QQZONE_TOKEN_KEY, null);
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(AllWeiboInfo.qqUrl("https://openmobile.qq.com/user/get_simple_userinfo?access_token=" + at
					+ "&oauth_consumer_key=" + AllWeiboInfo.TENCENT_APPID + "&openid="
					+ AllWeiboInfo.TENCENT_QQZONE_OPEN_ID));
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer res = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				res.append(line);
			}
			Log.d(TAG, "saveQQNick res:" + res.toString());
			JSONObject jo = new JSONObject(res.toString());
			// A reply without "nickname" throws JSONException, and nothing is written.
			String nn = jo.getString("nickname");
			Log.d(TAG, "nickname:" + nn);
			SharedPreferences.Editor e = sp.edit();
			e.putString(TENCENT_QQZONE_NICK_KEY, nn);
			e.commit();
			TENCENT_QQZONE_NICK = nn;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			Utils.closeSilently(reader);
			if (conn != null) {
				conn.disconnect();
			}
		}

	}
}
