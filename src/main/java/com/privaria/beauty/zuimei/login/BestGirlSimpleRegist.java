/*
 * Registers or logs in with one tap, using a generated or previously saved user name. On every
 * onStart, initRes checks two name files, one in internal storage and one on external storage. If
 * either exists, it reuses the saved name and hides the sex choice; otherwise it draws a random
 * name and marks the run as a new registration. It writes the name back to both paths and picks a
 * password: the stored one when the stored account matches, else a fresh random one. The OK button
 * starts OriginalLoginTask, and mHandler turns its result codes into opening the tab screen or
 * closing this one.
 */
package com.privaria.beauty.zuimei.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.BestGirlTabActivity;

import java.io.File;
import java.util.UUID;

public class BestGirlSimpleRegist extends Activity{

	private TextView mNameTxt = null;
	private TextView mTipsTxt = null;
	private String name = "";
	private String pwd = "";
	/**
	 * Stays "woman" unless the radio listener in initRes sees the male button checked.
	 */
	private String sex = "woman";
	private Button mOkBtn = null;
	private Dialog mLoginPregressDialog = null;
	private RadioGroup mSexGroup = null;
	private RadioButton mMaleBtn = null;
	private RadioButton mFemaleBtn = null;
	private Button mBackBtn = null;
	private CheckBox mAgreeCheck = null;
	private TextView agreementTxt = null;
	/**
	 * True only when neither name file existed; it decides whether the "reg" analytics event is
	 * sent on success.
	 */
	private boolean isRegist = false;
	
	private String PATH1 = "";
	private String PATH2 = "";
	
	private BestgirlLoginUtils mLoginUtils = new BestgirlLoginUtils();
	
	/**
	 * Passed to the login task through OriginalLoginInfos and matched again in mHandler's switch.
	 */
	private static final int LOGIN_FINISH = 1;
	private static final int LOGIN_FAIL = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_simple_regist);
		// Set here, before onStart runs initRes, because checkHasRegisted, saveNameToFile and
		// existId all rely on these two paths.
		PATH1 = getFilesDir().toString() + "/simpleregist";
		PATH2 = Environment.getExternalStorageDirectory() + "/android/data/" + this.getPackageName() + ".zuimei/.simpleregist";		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Counts a file as present even when it is empty.
	 */
	private boolean checkHasRegisted(){
		File file1 = new File(PATH1);
		File file2 = new File(PATH2);
		return file1.exists() || file2.exists();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the name, password and listeners are rebuilt each time the
		// activity comes back to the foreground.
		initRes();
	}

	private void initRes(){
		mNameTxt = (TextView)findViewById(R.id.user_name_txt);
		if(checkHasRegisted()){
			this.findViewById(R.id.sex_radiogroup).setVisibility(View.GONE);
			File file1 = new File(PATH1);
			// The internal copy is preferred only when it has content; an empty one falls through
			// to the external copy.
			if(file1.exists() && file1.length() > 0){
				this.name = mLoginUtils.readNameFronFile(file1);
			}else{
				File file2 = new File(PATH2);
				this.name = mLoginUtils.readNameFronFile(file2);
			}
		}else{
			this.name = mLoginUtils.getRandomName();
			isRegist = true;
		}
		// Writes the name to both paths whatever its source, so each copy is refreshed on every
		// start.
		mLoginUtils.saveNameToFile(name,PATH1,PATH2);
		SharedPreferences sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
		// If the stored account equals name, the stored pwd is reused. Otherwise a random UUID
		// string such as "1b4e28ba-2fa1-..." gives its first 8 characters, "1b4e28ba", which are
		// always hex digits because the first hyphen sits at index 8.
		pwd = name.equals(sp.getString("account", "")) ? sp.getString("pwd", "") : UUID.randomUUID().toString().substring(0, 8);
		mNameTxt.setText(getResources().getString(R.string.bestgirl_simple_regist_name) + name);
		mTipsTxt = (TextView)findViewById(R.id.tips_txt);
		mBackBtn = (Button)findViewById(R.id.bt_back);
		mBackBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		mOkBtn = (Button)findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// When existId reports true, only a toast is shown and no login is attempted.
				if(mLoginUtils.existId(PATH1,PATH2)){
					Toast.makeText(BestGirlSimpleRegist.this, R.string.have_request, Toast.LENGTH_LONG).show();
				}else{
					// With the agreement unchecked the click does nothing at all.
					if(mAgreeCheck.isChecked()){
						if(mLoginPregressDialog == null){
							initLoginProgressDialog();
						}
						mLoginPregressDialog.show();
						// Saving before the task runs means a later initRes with the same name
						// reuses this password.
						sp.edit().putString("account", name).putString("pwd", pwd).commit();
						// Results come back only as LOGIN_FINISH or LOGIN_FAIL messages on
						// mHandler.
						new OriginalLoginTask(BestGirlSimpleRegist.this,new OriginalLoginInfos(name,pwd,sex,LOGIN_FINISH,LOGIN_FAIL),mLoginPregressDialog,mHandler,true).execute();					
					}
				}
			}		
		});

		mSexGroup = (RadioGroup)findViewById(R.id.sex_radiogroup);
		mMaleBtn = (RadioButton)findViewById(R.id.male);
		mFemaleBtn = (RadioButton)findViewById(R.id.female);
		mSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Reads the male button's state rather than the checked id passed in, so any
				// non-male state counts as "woman".
				if(mMaleBtn.isChecked()){
					sex = "man";
				}else{
					sex = "woman";
				}
			}
		});
		mAgreeCheck = (CheckBox)findViewById(R.id.user_agreement_check);
		agreementTxt = (TextView)findViewById(R.id.user_agreement_txt);
		agreementTxt.setText(Html.fromHtml("<u>"+getResources().getString(R.string.bestgirl_user_agreement)+"</u>"));
		// The listener ticks mAgreeCheck when the user confirms the agreement dialog.
		agreementTxt.setOnClickListener(new BestgirlAgreementClickListener(BestGirlSimpleRegist.this,mAgreeCheck));	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the progress dialog so it is not left showing after the activity leaves the
		// screen.
		if(mLoginPregressDialog != null){
			mLoginPregressDialog.dismiss();
		}
	}

	private void initLoginProgressDialog(){
		mLoginPregressDialog = new Dialog(BestGirlSimpleRegist.this,
				R.style.bestgirl_dialog);
		View dialogView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		TextView message = (TextView)dialogView.findViewById(R.id.message);
		message.setText(R.string.bestgirl_logining);
		// Makes the dialog at least 80% of the screen width, for example 576 px for a ScreenWidth
		// of 720.
		dialogView.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
		mLoginPregressDialog.setContentView(dialogView);
		mLoginPregressDialog.setCancelable(true);
	
	}
	
	/**
	 * Receives the login task's result codes; the task is given this handler in the OK button's
	 * click listener.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOGIN_FINISH:
				Intent intent = new Intent(BestGirlSimpleRegist.this, BestGirlTabActivity.class);
				intent.putExtra("itemName", getResources().getString(R.string.bestgirl_label_new));
				startActivity(intent);
				// Finishing after starting the tab screen keeps this screen out of the back stack.
				finish();
				// The event fires only when no saved name file existed at start.
				if(isRegist){
					MobclickAgent.onEvent(BestGirlSimpleRegist.this, "reg");
				}
				break;
			case LOGIN_FAIL:
				finish();
				break;
			}
		}
	};
	
}
