/*
 * Lets the user pick walking or running as the sport type and stores it as 0 or 1 under "type" in
 * a per-user preferences file. The "setting" extra chooses the mode. With 1 (opened from
 * settings), the next button sends the type to the server through ApiJsonParser.modifyTypeorName
 * and saves it locally only after a non-null reply. With 0 (step-by-step setup), it saves at once
 * and moves on to SlimGirlGoal, while the back button returns to SlimGirlSetMy.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;

public class SlimGirlType extends Activity implements View.OnClickListener{

	private Button buttonLast;
	private Button buttonNext;
	private RadioButton radioWalk;
	private RadioButton radioRun;
	private RadioGroup radioGroup;
	
	/**
	 * type holds the current choice: 0 is walk, 1 is run; it starts at 0.
	 */
	private int setNum,type = 0;
	private int types;
	private String deviceName;
	/**
	 * Read from preferences in onCreate (false when absent) and unboxed in the background task.
	 */
	private Boolean isLocal;
	private BestGirlApp mBestGirlApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slim_sports_type);
		
		mBestGirlApp = (BestGirlApp) getApplication();
		// An int "setting" extra must be present. SlimSetting passes 1, and the setup steps here
		// pass 0.
		setNum = getIntent().getExtras().getInt("setting");
		
		Log.e("setNum>>>", setNum + "");
		// init reads setNum and assigns the radio fields, so it must run after setNum is read and
		// before the stored choice is applied below.
		init();
		// Each user has a separate preferences file, named "sports" plus the uid, so choices do
		// not leak between accounts.
		SharedPreferences sharedPreferences = getSharedPreferences("sports" + mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
		// 10 marks that no type has been saved yet; the radios are then left as the layout defines
		// them, and type stays 0.
		types = sharedPreferences.getInt("type", 10);
		deviceName = sharedPreferences.getString("deviceName", "");
		isLocal = sharedPreferences.getBoolean("isLocal", false);
		
		if (types != 10) {
			if (types == 0) {
				radioWalk.setChecked(true);
				radioRun.setChecked(false);
				type = 0;
			} else if (types == 1) {
				radioWalk.setChecked(false);
				radioRun.setChecked(true);
				type = 1;
			} else {
				radioWalk.setChecked(true);
				type = 0;
			}
		}
		
	}
	
	private void init(){
		buttonLast = (Button) findViewById(R.id.last_step);
		buttonNext = (Button) findViewById(R.id.next_step);
		radioWalk = (RadioButton) findViewById(R.id.sports_walk);
		radioRun = (RadioButton) findViewById(R.id.sports_run);
		buttonLast.setOnClickListener(this);
		buttonNext.setOnClickListener(this);
		
		// In settings mode there is no previous step, and the next button finishes the edit
		// instead.
		if (setNum == 1) {
			buttonLast.setVisibility(View.GONE);
			buttonNext.setText("完成");
		}
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Keeps type in step with the radios, including the setChecked calls in onCreate; any
		// checked id other than walk counts as run (1).
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.sports_walk) {
					type = 0;
				} else {
					type = 1;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.last_step:
			// Passing 0 keeps the previous screen in setup mode; finish removes this screen so the
			// back stack does not grow.
			Intent lastIntent = new Intent(this, SlimGirlSetMy.class);
			Bundle lastBundle = new Bundle();
			lastBundle.putInt("setting", 0);
			lastIntent.putExtras(lastBundle);
			startActivity(lastIntent);
			finish();
			break;
		case R.id.next_step:
			
			if (setNum == 1) {
				// The network call must run off the main thread; onPostExecute then runs back on
				// it to touch the UI and preferences.
				new AsyncTask<Void, Void, ApiBack>() {

					@Override
					protected ApiBack doInBackground(Void... arg0) {
						ApiBack apiBack = null;
						try {
							// A local device is reported by the phone's model name, otherwise by
							// the stored device name.
							if (isLocal) {
								apiBack = ApiJsonParser.modifyTypeorName(
										mBestGirlApp.getSessionId(),
										Build.MODEL,
										type);
							} else {
								apiBack = ApiJsonParser.modifyTypeorName(
										mBestGirlApp.getSessionId(),
										deviceName,
										type);
							}
						} catch (ApiNetException e) {
							e.printStackTrace();
						}
						return apiBack;
					}

					@Override
					protected void onPostExecute(ApiBack apiBack) {
						super.onPostExecute(apiBack);
						// When the request threw, apiBack is null: nothing is saved and the screen
						// stays open.
						if (apiBack == null) {
							Toast.makeText(SlimGirlType.this, getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
							return;
						}
						// Any non-null reply counts as accepted; its contents are not inspected
						// before the type is saved.
						SharedPreferences sharedPreferences = getSharedPreferences(
								"sports"
										+ mBestGirlApp.getBestgirlUser()
												.getUid(), Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						editor.putInt("type", type);
						editor.commit();
						finish();
					}
				}.execute();
			} else {
				// In setup mode the choice is only stored locally; no server call is made.
				SharedPreferences sharedPreferences = getSharedPreferences("sports"
						+ mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putInt("type", type);
				editor.commit();
				
				Intent runIntent = new Intent(this, SlimGirlGoal.class);
				Bundle bundle = new Bundle();
				bundle.putInt("setting", 0);
				runIntent.putExtras(bundle);
				startActivity(runIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent can time how long this screen is shown.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
