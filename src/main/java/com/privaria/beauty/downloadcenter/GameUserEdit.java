/*
 * Shows and edits the signed-in user's nickname, phone, sex and birthday. On create, a worker
 * thread loads the profile and reports to mHandler: message 1 copies it into the saved fields and
 * refreshes the widgets, message 0 closes the screen. The OK button compares each widget with its
 * saved value to set the change flags, validates the input, then submits in an AsyncTask that
 * sends an empty string for every unchanged field. The birthday text is set only through the date
 * picker, by way of cal and updateDate.
 */
package com.privaria.beauty.downloadcenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.ThemeUtils;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.entity.UserMsg;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GameUserEdit extends Activity implements View.OnClickListener {
	private final static String TAG = "GameUserEdit";
	/**
	 * Written by the loading thread before it sends message 1, and read only by mHandler's case 1.
	 */
	UserDetail detail;
	private EditText nickname;
	private TextView birthday;
	private EditText phone;
	private RadioButton female;
	private RadioButton male;
	
	/**
	 * The saved fields hold the last loaded or submitted values and are the baseline that onClick
	 * compares against to detect changes.
	 */
	private String savedNickname;
	
	private String savedPhone;
	private String sex;
	private String savedBirthday;
	
	private Dialog userEditProgressDialog;
	
	private boolean isnicknamechanged=false;
	private boolean isfacechanged=false;
	/**
	 * Starts true and is cleared only when the checked radio button matches the saved sex; onClick
	 * sets it back to true at the end of every OK press.
	 */
	private boolean issexchanged=true;
	private boolean isbirthdaychanged=false;
	private boolean isphonechanged=false;
	/**
	 * Set from the "sayInputPhone" extra; the value 1 makes the handler show a phone-number prompt
	 * after a successful load.
	 */
	private int mSayInputPhone = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_user_edit);
		
		nickname = (EditText) this.findViewById(R.id.ed_nickname);
		birthday=(TextView) this.findViewById(R.id.tx_birthday);
		female=(RadioButton) findViewById(R.id.radioFemale);
		male=(RadioButton) findViewById(R.id.radioMale);
		phone = (EditText) this.findViewById(R.id.ed_phone);
		birthday.setOnClickListener(this);
		this.findViewById(R.id.back_button).setOnClickListener(this);
		this.findViewById(R.id.logout_button).setOnClickListener(this);
		this.findViewById(R.id.bt_ok).setOnClickListener(this);
		
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mSayInputPhone = extras.getInt("sayInputPhone", 0);
		}
		
		// Defaults used until the load finishes; "0000-00-00" marks an unknown birthday, and both
		// updateUI and the date picker treat it that way.
		savedNickname = "";
		savedPhone = "";
		sex = "man";
		savedBirthday = "0000-00-00";
		
		updateUI();
		
		// A null local IP address is taken to mean there is no network, so the screen closes
		// before any request is made.
		if (ThemeUtils.getLocalIpAddress() == null) {
			Toast.makeText(this, getResources().getString(R.string.error_cannot_access_net), Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			// The trailing true makes the dialog cancelable, so the user can dismiss it while
			// loading.
			userEditProgressDialog = ProgressDialog.show(this, "", getString(R.string.bestgirl_item_loading), true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// UI changes are never made from this thread; each outcome is posted to
					// mHandler, where 0 means failure and 1 means loaded.
					if (ActivityDetail.loginWeibo(GameUserEdit.this)) {
						try {
							detail = ApiJsonParser.refreshLauncherRank(GameLogin.mSessionid);
							Log.e("", "getPhoneno "+detail.getPhoneno());
						} catch (ApiNetException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(0);
							return;
						} catch (ApiSessionOutException e) {
							e.printStackTrace();
							// Clears the shared session id and reports the failure to mHandler.
							GameLogin.mSessionid = null;
							mHandler.sendEmptyMessage(0);
							return;
						}
						mHandler.sendEmptyMessage(1);
						userEditProgressDialog.dismiss();
					} else {
						mHandler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}
	private void updateUI(){
		nickname.setText(savedNickname);
		phone.setText(savedPhone);
		if((savedBirthday!=null)&&!(savedBirthday.equals("0000-00-00"))){
			birthday.setText(savedBirthday);
		}
		// Any value other than "woman", including null, checks the male button.
		if((sex!=null)&&sex.equals("woman")){
			female.setChecked(true);
		}else{
			male.setChecked(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			
			isnicknamechanged=(nickname.getText().toString().equals(savedNickname))?false:true;
			// If sex is neither "man" nor "woman", issexchanged stays true and sex is always
			// treated as changed.
			if(sex.equals("man")){
				if(male.isChecked()){
					
					issexchanged=false;
				}
			}else if(sex.equals("woman")){
				if(female.isChecked()){
					
					issexchanged=false;
				}
			}
			
			// Length is counted in GBK bytes, where a Chinese character takes 2 bytes, so 10 such
			// characters (20 bytes) pass and 11 (22 bytes) are rejected; if GBK is unsupported,
			// length stays 0 and only the character-count check applies.
			int length = 0;
			try {
				length = nickname.getText().toString().getBytes("gbk").length;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			isbirthdaychanged=(savedBirthday.equals(birthday.getText().toString()))?false:true;
			isphonechanged=(savedPhone.equals(phone.getText().toString()))?false:true;
			Log.e("GameUserEdit", "isnicknamechanged:"+isnicknamechanged);
			Log.e("GameUserEdit", "isfacechanged:"+isfacechanged);
			Log.e("GameUserEdit", "issexchanged:"+issexchanged);
			Log.e("GameUserEdit", "isbirthdaychanged:"+isbirthdaychanged);
			Log.e("GameUserEdit", "isphonechanged:"+isphonechanged);
			// The checks run in order: empty nickname, nickname too long, invalid phone, then
			// nothing changed. Only the first failure is shown, and no request is sent.
			if(nickname.getText().toString().equals("")){
				Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
			}else if (length != 0 && length > 20){
				Toast.makeText(this, "昵称过长", Toast.LENGTH_SHORT).show();
			}else if(nickname.getText().toString().length() >20){
				Toast.makeText(this, "昵称过长", Toast.LENGTH_SHORT).show();
			}else if(phone.getText().toString().equals("") || !isPhoneNumber(phone.getText().toString())){
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			}else if(!isnicknamechanged &&
						!isfacechanged &&
						!issexchanged &&
						!isbirthdaychanged &&
						!isphonechanged){
						Toast.makeText(this, "请输入需要修改的信息", Toast.LENGTH_SHORT).show();
			}else{
				userEditProgressDialog = ProgressDialog.show(this, "", "正在提交编辑...", true, true);
				new AsyncTask<Void, Void, ApiBack>() {
					@Override
					protected ApiBack doInBackground(Void... params) {
						// Any field whose flag is false is sent as an empty string, so the server
						// receives only the fields that changed.
						ApiBack back = null;
						String argname=nickname.getText().toString();
						String argsex="";
						if(female.isChecked()){
							argsex="woman";
						}else if(male.isChecked()){
							argsex="man";
						}
						String argbitthday=birthday.getText().toString();
						String argphone=phone.getText().toString();
						if(!isnicknamechanged){
							argname="";
						}
						if(!issexchanged){
							argsex="";
						}
						if(!isbirthdaychanged){
							argbitthday="";
						}
						if(!isphonechanged){
							argphone="";
						}
						Log.e("GameUserEdit", argphone);
						try {
							UserMsg userMsg;
							try {
								 // The account name is looked up first; a network or session error
								 // here returns null, which onPostExecute reports as a failure.
								 userMsg = ApiJsonParser.getLauncherMsg(GameLogin.mSessionid);
							} catch (ApiNetException e) {
								e.printStackTrace();
								return back;
							} catch (ApiSessionOutException e) {
								e.printStackTrace();
								return back;
							}
							String userName = userMsg.getAccount();
							// The profile update is sent only if setting the phone through
							// GameHelper succeeds; otherwise back stays null.
							boolean success = new GameHelper().setEasyPlayPhoneno(userName, argphone);
							if (success) {
								back = ApiJsonParser.modifyLauncher(
										GameLogin.mSessionid, argname,argphone,
										argsex, argbitthday);
							}
						
							
						} catch (ApiNetException e) {
							e.printStackTrace();
						} catch (ApiSessionOutException e) {
							e.printStackTrace();
						}
						return back;
					}
					@Override
					protected void onPostExecute(final ApiBack result) {
						userEditProgressDialog.dismiss();
						if (null == result) {
							Toast.makeText(GameUserEdit.this, getString(R.string.bestgirl_modify_failed), Toast.LENGTH_SHORT).show();
						} else {
							Log.e("GameUserEdit", ""+result.getFlag()+"555");
							Log.e("GameUserEdit", ""+result.getMsg()+"555");
							// The saved nickname, birthday and sex take the widget values on any
							// non-null result, including flag -1. Only flag 0 updates savedPhone,
							// GameLogin.mPhoneNum and the activity result.
							isfacechanged=false;
							savedBirthday=birthday.getText().toString();
							savedNickname=nickname.getText().toString();
							if(female.isChecked()){
								sex="woman";
							}else if(male.isChecked()){
								sex="man";
							}
							Log.e("GameUserEdit", "sex:"+sex);
							if(result.getFlag()==0){
								//成功
								setResult(1);
								GameLogin.mPhoneNum = phone.getText().toString();
								savedPhone = phone.getText().toString();
								Toast.makeText(GameUserEdit.this, getString(R.string.bestgirl_modify_successed), Toast.LENGTH_SHORT).show();
							}if(result.getFlag()==-1){
								
								if(result.getMsg().equals("nameexist")){
									Toast.makeText(GameUserEdit.this, "修改失败，昵称已存在！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(GameUserEdit.this, getString(R.string.bestgirl_modify_failed), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}.execute();
			}
			
			// Resetting the flag means the next press re-derives the sex change from the radio
			// buttons.
			issexchanged=true;
			break;
		case R.id.logout_button:
			ActivityDetail.loginOut(this);
			Toast.makeText(this, getString(R.string.bestgirl_toast_logout_success), Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		case R.id.back_button:
			this.finish();
			break;
		case R.id.tx_birthday:
			
			Log.e("GameUserEdit", "year:"+cal.get(Calendar.YEAR));
			Log.e("GameUserEdit", "month:"+cal.get(Calendar.MONTH));
			Log.e("GameUserEdit", "day:"+cal.get(Calendar.DAY_OF_MONTH));
			// This checks savedBirthday, not the text view, so a date picked before any save still
			// opens the picker at 1985-01-01.
			if(savedBirthday.equals("0000-00-00")){
				new DatePickerDialog(GameUserEdit.this,
						listener, 1985, 0, 1).show();
			}else{
				// The text is parsed at fixed yyyy-MM-dd offsets. For "1990-07-15" this gives
				// 1990, 7 and 15, and the picker receives month 6 because DatePickerDialog months
				// are zero-based.
				String date = birthday.getText().toString();
				int year = Integer.parseInt(date.substring(0, 4));
				int month = Integer.parseInt(date.substring(5, 7));
				int day = Integer.parseInt(date.substring(8, 10));
				Log.e("GameUserEdit", "year"+year);
				Log.e("GameUserEdit", "year"+month);
				Log.e("GameUserEdit", "year"+day);
				new DatePickerDialog(GameUserEdit.this,
						listener, year, month-1, day).show();
			}
			
			
			break;
		
		}
		
		
	}
	/**
	 * Holds the last picked date and starts at the current time. Only the year, month and day are
	 * overwritten.
	 */
	private Calendar cal = Calendar.getInstance();
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Log.e("GameUserEdit", ""+month);
			Log.e("GameUserEdit", ""+day);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			updateDate();
		}
	};

	/**
	 * 更新日期显示
	 */
	private void updateDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		birthday.setText(sdf.format(cal.getTime()));
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch the views that the worker thread cannot.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					/*加载用户信息失败*/
					Toast.makeText(GameUserEdit.this, "加载失败!", Toast.LENGTH_SHORT).show();
					if (userEditProgressDialog != null) {
						userEditProgressDialog.dismiss();
					}
					GameUserEdit.this.finish();
					break;
				case 1:
					/*更新界面*/
					savedNickname=detail.getUname();
					savedPhone=detail.getPhoneno();
					sex=detail.getSex();
					savedBirthday=detail.getBirthday();
					updateUI();
					if (mSayInputPhone == 1) {
						Toast.makeText(GameUserEdit.this, "参加该活动需要输入手机号码!", Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
		
	};
	
	/**
	 * Accepts 11 digits starting with 13, 14, 15, 17, 18 or 19, such as 13812345678. 12712345678
	 * and null return false.
	 */
	private boolean isPhoneNumber(String phoneNumber) {
		String pattern = "^(1(3|4|5|7|8|9)[0-9])\\d{8}$"; 
		boolean isMatch = false;
		if (phoneNumber != null)
			isMatch = phoneNumber.matches(pattern);
		return isMatch;
	}
}
