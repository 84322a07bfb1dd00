package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.login.BestGirlSimpleRegist;
import com.privaria.beauty.zuimei.login.OriginalLoginInfoViews;
import com.privaria.beauty.zuimei.login.OriginalLoginTask;

/**
 * The community's sign-in screen: account and password, or the ways to an account (phone
 * registration, the one-tap account) and to a forgotten password (by mail or by phone). After
 * the login it loads the user's profile and opens the tab screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/** The account logged in for the first time: the plazza and "me" pages greet it. */
	public static boolean mIsRegister = false;
	/** This login was opened by the community's first screen, not from a page asking for it. */
	public static boolean mIsFromMain = false;
	/** The tab screen runs: a later login returns to it. */
	public static boolean mTabActivityHasStart = false;


	private static final int LOGIN_FINISH = 1;
	private static final int LOGIN_FAIL = 2;

	private EditText mAccount;
	private EditText mPassword;
	private Dialog mProgressDialog;
	private BestGirlApp mBestGirlApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_login);
		mBestGirlApp = (BestGirlApp) getApplication();
		mBestGirlApp.setLoginActivity(this);
		mAccount = (EditText) findViewById(R.id.login_account);
		mPassword = (EditText) findViewById(R.id.login_pwd);
		SharedPreferences sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
		mAccount.setText(sp.getString("account", ""));
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
		findViewById(R.id.login_simple_regist).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd_phone).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd).setOnClickListener(this);
		findViewById(R.id.bt_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			if (mAccount.getText().toString().trim().length() == 0
					|| mPassword.getText().toString().length() == 0) {
				Toast.makeText(this, R.string.bestgirl_login_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			showProgress();
			new OriginalLoginTask(this, new OriginalLoginInfoViews(mAccount, mPassword,
					mProgressDialog, LOGIN_FINISH, LOGIN_FAIL), mHandler).execute();
			break;
		case R.id.login_regist:
			startActivity(new Intent(this, RegistActivityByPhone.class));
			break;
		case R.id.login_forget_pwd_phone:
			startActivity(new Intent(this, ForgetPwdActivityPhone.class));
			break;
		case R.id.login_simple_regist:
			startActivity(new Intent(this, BestGirlSimpleRegist.class));
			finish();
			break;
		case R.id.login_forget_pwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.bt_back:
			finish();
			break;
		}
	}

	private void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
			View view = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
			((TextView) view.findViewById(R.id.message)).setText(R.string.bestgirl_logining);
			view.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
			mProgressDialog.setContentView(view);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_FINISH:
				new UserDetailTask().execute();
				break;
			case LOGIN_FAIL:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if ("accountOrPwdError".equals(msg.obj)) {
					Toast.makeText(LoginActivity.this, R.string.bestgirl_login_fail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/** Loads the photo labels and the signed-in user's profile, then goes on to the tabs. */
	private class UserDetailTask extends AsyncTask<Void, Void, UserDetail> {
		@Override
		protected UserDetail doInBackground(Void... params) {
			try {
				mBestGirlApp.setItemCates(ApiJsonParser.getLabelAndImgs());
				return ApiJsonParser.refreshRank(mBestGirlApp.getSessionId());
			} catch (ApiNetException e) {
				BestGirlApp.eMsg = Message.obtain(mBestGirlApp.getmExceptionHandler(), BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			} catch (ApiSessionOutException e) {
				BestGirlApp.eMsg = Message.obtain(mBestGirlApp.getmExceptionHandler(), BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg.sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserDetail user) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (user == null) {
				mBestGirlApp.setLogin(false);
				return;
			}
			mBestGirlApp.setBestgirlUser(user);
			BestGirlMain.user_name = user.getUname();
			if (mTabActivityHasStart && !mIsFromMain) {
				// a page of the running tab screen asked for the login: back to it, on "me"
				BestGirlTabActivity.mAfterLogin = true;
				MoreOrMeAcitivity.mAfterLogin = true;
				setResult(RESULT_OK);
			} else {
				mTabActivityHasStart = true;
				Intent intent = new Intent(LoginActivity.this, BestGirlTabActivity.class);
				intent.putExtra("itemName", getString(R.string.bestgirl_label_new));
				startActivity(intent);
			}
			finish();
		}
	}
}
