/*
 * Lets the user choose whether steps are counted on this phone or on a paired Bluetooth device,
 * then stores that choice and finishes the sports setup. onCreate restores the earlier choice from
 * the per-user "sports" preferences. The radio group listener keeps localNum and the clickable
 * state of the pair and finish buttons in step. A device picked through pairing comes back in
 * onActivityResult. Finishing runs two chained AsyncTasks, one uploading height and weight and one
 * uploading the device name with the sports type, then writes preferences and opens
 * PedometerActivity.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.bluetooth.BluetoothUtil;
import com.privaria.beauty.zuimei.bluetooth.DeviceListActivity;
import com.privaria.beauty.zuimei.sport.pedometer.PedometerActivity;

public class SlimGirlMonitorDevice extends Activity implements View.OnClickListener{
	
	//本机　localNum == 0
	//蓝牙设备  localNum == 1
	private Button buttonLast;
	private Button buttonPair;
	private Button buttonOk;
	private RadioButton radioLocal;
	private RadioButton radioOther;
	private RadioGroup radioGroup;
	private TextView textDevice;
	/**
	 * Starts at 0 and is changed only by checkChangeListener; the finish step reads it to choose
	 * which name to upload and what to store.
	 */
	private int localNum = 0;
	/**
	 * Value of the "setting" extra; 1 hides the back-to-goal button in init.
	 */
	private int setNum;
	/**
	 * Empty when no device name was stored; otherwise restored from preferences or replaced by the
	 * name returned from pairing.
	 */
	private String devicText;
	private BluetoothUtil mBluetoothUtil;
	private boolean isLocals;
	private int sportsType = 0;
	private int myHeight;
	private int myWeight;
	private BestGirlApp mBestGirlApp;
	private Dialog loadProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slim_monitor_device);
		// The starting intent has to carry extras: with none, getExtras() returns null and this
		// line throws.
		setNum = this.getIntent().getExtras().getInt("setting");
		Log.e("setNum>>>",setNum+"");
		mBestGirlApp = (BestGirlApp) getApplication();
		// Preferences are kept per user by appending the uid to "sports"; height and weight
		// default to 0 and type to -1 when nothing was stored.
		SharedPreferences sharedPreferences = getSharedPreferences("sports"+mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
		myHeight = sharedPreferences.getInt("height", 0);
		myWeight = sharedPreferences.getInt("weight", 0);
		devicText = sharedPreferences.getString(DeviceListActivity.EXTRA_DEVICE_NAME, "");
		isLocals = sharedPreferences.getBoolean("isLocal", false);
		sportsType = sharedPreferences.getInt("type", -1);
		// init must run first: it finds the views and installs the group listener, so the
		// setChecked calls below also run that listener and set localNum and the button states.
		init();
		if(isLocals){
			radioLocal.setSelected(true);
			radioLocal.setChecked(true);
			textDevice.setText("");
		}
		
		// A stored device name is used only when the local flag is false, so a name left from an
		// earlier pairing is ignored once the phone was chosen.
		if(!"".equals(devicText) && !isLocals){
			radioOther.setSelected(true);
			radioOther.setChecked(true);
			textDevice.setText(devicText);
		}
		
	}

	private void init(){
		buttonLast = (Button) findViewById(R.id.last_step);
		buttonPair = (Button) findViewById(R.id.bt_pair);
		buttonOk   = (Button) findViewById(R.id.finish);
		radioGroup= (RadioGroup) findViewById(R.id.radioGroup);
		radioLocal = (RadioButton) findViewById(R.id.local);
		radioOther = (RadioButton) findViewById(R.id.other_equipment);
		radioGroup.setOnCheckedChangeListener(checkChangeListener);
		buttonPair.setOnClickListener(this);
		buttonLast.setOnClickListener(this);
		buttonOk.setOnClickListener(this);
		// Pairing stays disabled until the other-device radio button is checked.
		buttonPair.setClickable(false);
		textDevice = (TextView) findViewById(R.id.text_device);
		
		if(setNum == 1){
			buttonLast.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pair:
			// onActivityResult forwards results to this instance when pairing was started here.
			mBluetoothUtil = new BluetoothUtil(SlimGirlMonitorDevice.this, mBluetoothHanlder);
			// Order matters: set up the helper, make the phone discoverable, then open the device
			// list; the picked name returns under request code 1.
			mBluetoothUtil.onCreate();
			mBluetoothUtil.ensureDiscoverable();
			mBluetoothUtil.findDeviceList();
			break;
		case R.id.last_step:
			// Goes back to the goal step with setting 0 and closes this screen so it is not left
			// behind it.
			Intent intent = new Intent(SlimGirlMonitorDevice.this,SlimGirlGoal.class);
			Bundle bundle = new Bundle();
			bundle.putInt("setting", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
			
			break;
		case R.id.finish:
			dialog();
			// The first task's result and any caught exception are ignored; the second task always
			// starts from its onPostExecute, so the two requests run strictly one after the other.
			new AsyncTask<Void, Void, ApiBack>(){

				@Override
				protected ApiBack doInBackground(Void... arg0) {
					ApiBack apiBack = null;
					try {
						apiBack = ApiJsonParser.instWeightAndHeight(mBestGirlApp.getSessionId(), myWeight, myHeight);
					} catch (ApiNetException e) {
						e.printStackTrace();
					} catch (ApiSessionOutException e) {
						e.printStackTrace();
					}
					return apiBack;
				}
				
				protected void onPostExecute(ApiBack apiBack) {
					super.onPostExecute(apiBack);
					new AsyncTask<Void, Void, ApiBack>(){

						@Override
						protected ApiBack doInBackground(Void... arg0) {
							ApiBack apiBack = null;
							try {
								
								// In phone mode Build.MODEL is sent as the device name instead of
								// devicText.
								if(localNum == 0){
									apiBack = ApiJsonParser.modifyTypeorName(mBestGirlApp.getSessionId(), Build.MODEL, sportsType);
								}else{
									// The device name is the one restored from preferences or
									// returned by pairing.
									apiBack = ApiJsonParser.modifyTypeorName(mBestGirlApp.getSessionId(), devicText, sportsType);
								}
							} catch (ApiNetException e) {
								e.printStackTrace();
							}
							return apiBack;
						}
						
						protected void onPostExecute(ApiBack result) {
							super.onPostExecute(result);
							MobclickAgent.onEvent(SlimGirlMonitorDevice.this, "sportsplan");//计步器完成
							SharedPreferences sharedPreferences = getSharedPreferences("sports"+mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// isStorage is set to true once both requests have returned, whatever
							// their results; isLocal and the device name let onCreate restore the
							// choice.
							editor.putBoolean("isStorage", true);
							if(localNum == 0){
								editor.putBoolean("isLocal", true);
							}else{
								editor.putBoolean("isLocal", false);
								editor.putString(DeviceListActivity.EXTRA_DEVICE_NAME, devicText);
							}
							editor.commit();
							// The dialog opened by dialog() before the first task is closed only
							// here, so it stays up across both requests.
							loadProgressDialog.dismiss();
							Intent intent = new Intent(SlimGirlMonitorDevice.this,PedometerActivity.class);
							startActivity(intent);
		  					SlimGirlMonitorDevice.this.finish();
						}
						
					}.execute();
				}
				
			}.execute();
			
			break;
		
		}
		
	}
	
	private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			switch (arg1) {
			case R.id.local:
				buttonPair.setClickable(false);
				buttonOk.setClickable(true);
				textDevice.setText("");
				localNum = 0;
				break;

			case R.id.other_equipment:
				buttonOk.setClickable(false);
				buttonPair.setClickable(true);
				localNum=1;
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mBluetoothUtil != null){
			mBluetoothUtil.onActivityResult(requestCode, resultCode, data);
		}
		
		switch (requestCode) {
		// Only a successful pick makes the finish button clickable again, since checking the
		// other-device radio button disabled it.
		case 1:
			
			if(resultCode == Activity.RESULT_OK){
				buttonOk.setClickable(true);
				devicText = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_NAME);
				textDevice.setText(devicText);
			}
			
			
			break;
		}
		
	}

	/**
	 * Passed to BluetoothUtil as its handler; handleMessage is empty, so any message it posts is
	 * dropped.
	 */
	private final Handler mBluetoothHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	
	// 正在载入对话框
		public void dialog() {
			loadProgressDialog = new Dialog(SlimGirlMonitorDevice.this,
					R.style.bestgirl_dialog);
			View v1 = SlimGirlMonitorDevice.this.getLayoutInflater().inflate(
					R.layout.bestgirl_progressdialog, null);

			((TextView) v1.findViewById(R.id.message))
					.setText(R.string.bestgirl_wait);
			// Content is at least 80% of the screen width, e.g. 576 px on a 720 px screen; the
			// cast drops any fraction.
			v1.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
			loadProgressDialog.setContentView(v1);
			loadProgressDialog.show();
		}
		
		@Override  
	    protected void onPause() {  
	        super.onPause();    
	        // Paired with MobclickAgent.onResume in onResume below for the analytics session.
	        MobclickAgent.onPause(this);  
	    }  
	   
	    @Override  
	    protected void onResume() {  
	        super.onResume();  
	        MobclickAgent.onResume(this);
	    }  

}
