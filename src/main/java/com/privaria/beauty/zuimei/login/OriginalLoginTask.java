/*
 * Runs a login, or a registration followed by a login, off the UI thread and reports the outcome
 * to the caller's Handler with the message codes the caller supplied. The constructor used decides
 * where the credentials come from: the first reads them from on-screen fields, the second from an
 * info object and may register first. doInBackground calls the API, and onPostExecute dismisses
 * the progress dialog, stores session and admin state on the app singleton and saves the
 * credentials to preferences. It then posts the finish code, or after a registration starts
 * GetDetailTask to fetch the user detail first. Network errors go to the app's exception handler.
 */
package com.privaria.beauty.zuimei.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestgirlExceptionHandler;
import com.privaria.beauty.zuimei.LoginActivity;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.pay.BestgirlMMIAPConfig;

/**
 * 此类用来实现用户登录的功能
 */
public class OriginalLoginTask extends AsyncTask<Void, Void, ApiBack> {
	private static final String TAG = "OriginalLaoginTask";
	private BestGirlApp mBestGirlApp = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private OriginalLoginInfoViews mInfoViews = null;
	private OriginalLoginInfos mInfos = null;
	private BestgirlExceptionHandler mExceptionHandler = null;
	private Dialog mLoginPregressDialog = null;
	private boolean mIsSimpleRegist = false;
	private int login_finish=0;
	private int login_fail=0;
	
	public OriginalLoginTask(Context context, OriginalLoginInfoViews infoViews, 
			Handler handler) {
		mBestGirlApp = BestGirlApp.getInstance();
		mContext = context;
		mHandler = handler;	
		mInfoViews = infoViews;
		mIsSimpleRegist = false;
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		// login_finish and login_fail are message what-codes chosen by the caller; the task only
		// posts them back on mHandler, so their meaning belongs to the caller.
		login_finish=infoViews.getLoginFinish();
		login_fail=infoViews.getLoginFail();
	}
	
	public OriginalLoginTask(Context context, OriginalLoginInfos infos, 
			Dialog loginPregressDialog, Handler handler, boolean isSimpleRegist) {
		mBestGirlApp = BestGirlApp.getInstance();
		mContext = context;
		mHandler = handler;	
		mInfos = infos;
		mIsSimpleRegist = true;
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		mLoginPregressDialog = loginPregressDialog;
		login_finish=infos.getLoginFinish();
		login_fail=infos.getLoginFail();
		// The passed flag overrides the earlier assignment, so with false this constructor does a
		// plain login from infos and registers nothing.
		mIsSimpleRegist = isSimpleRegist;
	}

	@Override
	protected ApiBack doInBackground(Void... params) {
		Log.e(TAG, "doInBackground");
		ApiBack back = null;
		try {
			if (mIsSimpleRegist) {
				Log.e(TAG, "regist:sex"+mInfos.getSex());
				Log.e(TAG, mInfos.getName());
				back  = ApiJsonParser.register(mInfos.getName(), 
							mInfos.getPwd(), "", mInfos.getSex());
				Log.d(TAG, "msg:"+back.getMsg());
				Log.d(TAG, "flag:"+back.getFlag());
				// 注册成功或者已经注册了，最后都要重新登录一次到系统
				if (back != null && (back.getFlag()==0||
									back.getFlag()==-2) ) {
					back = ApiJsonParser.login(mInfos.getName(), mInfos
							.getPwd());
				} else {
					// Any other flag leaves back holding the registration reply, which
					// onPostExecute then judges by its flag; the toast is posted to the handler
					// because this code runs on a worker thread.
					final ApiBack failed = back;
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.bestgirl_simpleregist_fail)
											+ failed.getMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				// Only one of the two sources is expected to be set; if neither branch matches,
				// back stays null and is reported as a server error.
				if ((mInfoViews != null) && (mInfos == null)) {
					back = ApiJsonParser.login(mInfoViews.getName().getText()
							.toString(), mInfoViews.getPassword().getText()
							.toString());
					// After a login from the screen fields, any charge left unsent in preferences
					// is resent; this runs whatever the login result was.
					BestgirlMMIAPConfig.checkException(mContext);
				} else if ((mInfoViews == null) && (mInfos != null)) {
					back = ApiJsonParser.login(mInfos.getName(), mInfos.getPwd());
				}
			}
		} catch (ApiNetException e) {
			// back keeps its last value, so it is null when the first API call threw, but still
			// holds the registration reply if only the following login threw.
			BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
			BestGirlApp.eMsg.sendToTarget();
			e.printStackTrace();
		} 
		return back;
	}
	
	@Override
	protected void onPostExecute(ApiBack result) {
		// A null result dismisses whichever dialog belongs to the constructor used and posts
		// login_fail with no object.
		if (result == null) {
			if (mInfoViews != null) {
				if (mInfoViews.getProgressDialog() != null) {
					mInfoViews.getProgressDialog().dismiss();
				}
			} else {
				if (mLoginPregressDialog!= null) {
					mLoginPregressDialog.dismiss();
				}
			}
			Message.obtain(mHandler,login_fail).sendToTarget();	
			Toast.makeText(mContext, 
						mContext.getResources().getString(R.string.bestgirl_server_error), 
						Toast.LENGTH_SHORT).show();
		} else {
			if ((mInfoViews != null) && (mInfoViews.getProgressDialog() != null)) {
				mInfoViews.getProgressDialog().dismiss();
			} 
			Log.e(TAG, "message.isFlag():" + result.getFlag());
			// Flag 0 is an ordinary successful login and flag 1 a successful admin login; every
			// other flag counts as a failure.
			if (result.getFlag() == 0 || result.getFlag() == 1) { //用户登录成功
				if (result.getFlag() == 1) BestGirlApp.mIsAdmin = true;
				else BestGirlApp.mIsAdmin = false;
					Log.e(TAG, "loginsuccess");
					//获取sessionID
					if (result.getMsg() != null) {
						// The session id is the message from index 7 onward, so a 10-character
						// message yields its last 3 characters.
						String sessionid = result.getMsg().substring(
								7);
						mBestGirlApp
								.setLogin(true);
						mBestGirlApp
								.setSessionId(sessionid);
						Log.d(TAG, "BestGirlApp.isLogin:"+mBestGirlApp
								.isLogin());
						/*清除用户登录信息*/
						SharedPreferences sp = mContext.getSharedPreferences(
								"user_login_info", Context.MODE_PRIVATE);
						// clear() removes whatever was stored before, so the file only ever holds
						// the credentials of the latest successful login.
						SharedPreferences.Editor ed = sp.edit();
						ed.clear();
						if (mInfos != null && mInfoViews == null) {
							ed.putString("account", mInfos.getName());
							ed.putString("pwd", mInfos.getPwd());
						} else if (mInfos == null && mInfoViews != null) {
							ed.putString("account", mInfoViews.getName().getText()
									.toString());
							ed.putString("pwd", mInfoViews.getPassword().getText()
									.toString());
						}
						ed.commit();
						// A first flag of 0 marks the user as newly registered for LoginActivity.
						if (result.getFirst()==0) {
							LoginActivity.mIsRegister = true;
						} else {
							LoginActivity.mIsRegister = false;
						}
						
						// A plain login reports finish at once; after a registration the finish
						// message waits until GetDetailTask has loaded the user detail.
						if (!mIsSimpleRegist) {
							Message.obtain(mHandler,login_finish)
								.sendToTarget();										
						} else {
							new GetDetailTask().execute();
						}
					}
					return;
			} else { //登录失败
				Log.e(TAG, "loginfailed");
				// The failure message carries "accountOrPwdError" as its object, which lets the
				// caller tell it apart from the null-result failure that has none.
				Message msg = Message.obtain(mHandler,login_fail, "accountOrPwdError");
				msg.sendToTarget();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * 此类为登录完成之后，获取用户的信息
	 */
	class GetDetailTask extends AsyncTask<Integer, Integer, UserDetail> {
		@Override
		protected UserDetail doInBackground(Integer... params) {
			try {
				UserDetail detail = null;
				// The loop repeats refreshRank until the app holds a non-null user, so it ends
				// only on a non-null detail or an exception.
				do {
					detail = ApiJsonParser.refreshRank(mBestGirlApp.getSessionId());
					mBestGirlApp.setBestgirlUser(detail);
				} 
				while (mBestGirlApp.getBestgirlUser() == null);
				return detail;
			} catch (ApiNetException e) {
				e.printStackTrace();
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				// On session expiry the exception handler is told and the login screen is started;
				// null is returned, so onPostExecute posts login_fail.
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			} 
			return null;
		}
		@Override
		protected void onPostExecute(UserDetail result) {
			if (result != null) {
				BestgirlLoginUtils util = new BestgirlLoginUtils();
				// The user id is written both under the app's private files directory and under
				// external storage.
				String interalPath = mContext.getFilesDir().toString()
						+ "/simpleregist";
				String externalPath = Environment.getExternalStorageDirectory()
						+ "/android/data/" + mContext.getPackageName()
						+ ".zuimei/.simpleregist";
				util.saveIDToFile(result.getUid(), interalPath, externalPath);
				LoginActivity.mTabActivityHasStart = true;
				Message.obtain(mHandler,login_finish)
					.sendToTarget();									
			} else {
				Message.obtain(mHandler,login_fail).sendToTarget();
			}
		}
	}
}
