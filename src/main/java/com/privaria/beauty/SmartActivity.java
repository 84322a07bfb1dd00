/*
 * Runs an event sign-up screen with a reminder toggle stored in default shared preferences, a
 * details button, a skip button, and a join button that opens a dialog asking for a phone number.
 * On OK the number is checked against a mobile-number pattern, and the local IP address is checked
 * to see that a network is up. A worker thread then registers a random user name and submits the
 * number through Api. The worker posts 0, 1 or 2 to mHandler, which dismisses the progress dialog
 * and shows the matching toast.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmartActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The worker sets this while its requests run, so an OK press during that time is ignored.
	 */
	private boolean upLoading = false;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Preference key for the reminder toggle; a missing value counts as true.
	 */
	public static String PRE_REMIND = "PRE_REMIND";
	
	private Dialog mDialog;
	
	private ImageView mGouImageView;
	private Button mDetailsButton;
	private Button mCanJiaButton;
	private Button mTiaoguoButton;
	private EditText mEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_main);
		
		mGouImageView = (ImageView) findViewById(R.id.gouImageView);
		mDetailsButton = (Button) findViewById(R.id.detailsButton);
		mCanJiaButton = (Button) findViewById(R.id.canjiaButton);
		mTiaoguoButton = (Button) findViewById(R.id.tiaoguoButton);
		
		mGouImageView.setOnClickListener(this);
		mDetailsButton.setOnClickListener(this);
		mCanJiaButton.setOnClickListener(this);
		mTiaoguoButton.setOnClickListener(this);
		
		setRemindMode(false);
		initDialog();
	}
	
	/**
	 * With toggle false, only shows the stored state; with true, it flips the state, commits it
	 * and shows the new one, gou for on and gou1 for off.
	 */
	private void setRemindMode(boolean toggle) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean remind = sp.getBoolean(PRE_REMIND, true);
		if (toggle) {
			remind = !remind;
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean(PRE_REMIND, remind);
			ed.commit();
		}
		mGouImageView.setImageResource(remind ? R.drawable.gou : R.drawable.gou1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gouImageView:
			setRemindMode(true);
			break;
		case R.id.detailsButton:
			startActivity(new Intent(this, SmartDetailsActivity.class));
			break;
		case R.id.canjiaButton:
			mDialog.show();
			break;
		case R.id.tiaoguoButton:
			finish();
			break;
			
		// okButton and cancelButton live in the dialog built by initDialog, which shares this
		// listener.
		case R.id.okButton:
			final String phoneNum = mEditText.getText().toString();
			if (!isPhoneNumber(phoneNum)) {
				Toast.makeText(SmartActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
				break;
			}
			if (upLoading) {
				Log.w("SmartActivity" ,"upLoading");
				break; 
			}
			
			String ipaddr = Api.getLocalIpAddress();
			if (ipaddr == null) {
				Toast.makeText(SmartActivity.this, "您的网络好像有问题，请检查！", Toast.LENGTH_LONG).show();
				break; 
			}
			
			// Not cancelable, so it stays until mHandler dismisses it.
			mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bestgirl_submiting), true, false);
			
			Thread thread = new Thread() {
				public void run() {
					upLoading = true;
					final String userName = createUserName();
					Log.w("SmartActivity" ,"userName :" + userName);
					// Only the registration reply "8" lets the submission go ahead; anything else,
					// including null, is reported as 0.
					String reg = Api.registerParse(userName, "123456");
					Log.w("SmartActivity" ,"registerParse :" + reg);
					if (reg != null && reg.equals("8")) {
						final String draw = Api.drawAddParse(userName, phoneNum, "美美相机");
						Log.w("SmartActivity" ,"drawAddParse :" + draw);
						// "1" means success, "8" maps to 2 (number already entered), and any other
						// reply maps to 0.
						if (draw != null && draw.equals("1")) {
							mHandler.sendEmptyMessage(1);
						} else if (draw != null && draw.equals("8")) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					} else {	
						mHandler.sendEmptyMessage(0);
					}
					upLoading = false;
				}
			};
			thread.start();
			// The input dialog closes at once, and the result arrives later as a toast.
			mDialog.dismiss();
			break;
		case R.id.cancelButton:
			mDialog.dismiss();
			break;
		}
	}
	
	private String createUserName() {
		// Takes the first 8 characters of a random UUID, which are 8 lowercase hex digits, so each
		// attempt registers a new name.
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * 验证手机号码输入是否正确
	 * 用正则表达式
	 * @param phoneNumber 要验证的手机号码
	 * @return 号码格式正确时返回true
	 */
	private boolean isPhoneNumber(String phoneNumber) {
		if (phoneNumber != null) {
			// Requires 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then any 9 digits. For
			// example, 13812345678 matches, while 12812345678 and 1381234567 do not; null returns
			// false.
			Pattern pattern = Pattern.compile("^(1(3|4|5|7|8|9)[0-9])\\d{8}$");
			Matcher matcher = pattern.matcher(phoneNumber);
			return matcher.matches();
		}
 		return false;
	}
	
	private void initDialog() {
		View popView = getLayoutInflater().inflate(R.layout.smart_pop, null);
		popView.findViewById(R.id.okButton).setOnClickListener(this);
		popView.findViewById(R.id.cancelButton).setOnClickListener(this);
		mEditText = (EditText) popView.findViewById(R.id.editText);
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		mDialog = new Dialog(this, R.style.share_dialog);
		mDialog.setContentView(popView);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The null check and reset mean a later message does not touch a dialog that is
			// already dismissed.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(SmartActivity.this, getString(R.string.bestgirl_toast_submit_failed), Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(SmartActivity.this, getString(R.string.bestgirl_toast_submit_succes), Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(SmartActivity.this, "该手机号码已经参加活动！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
