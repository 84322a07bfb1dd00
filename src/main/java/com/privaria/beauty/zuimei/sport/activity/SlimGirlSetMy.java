/*
 * Collects the user's height and weight with plus and minus buttons, shows a standard weight
 * derived from height, and stores all three values in the per-user "sports" preferences. onCreate
 * loads earlier values, init sets defaults and wires the buttons, and onClick does the stepping,
 * recalculation and saving. The "setting" extra picks the mode: with 1 the values are uploaded
 * first, saved only if the request raised no caught error, and the screen closes. Otherwise they
 * are saved locally and the flow moves on to SlimGirlType.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.MoreOrMeAcitivity;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

public class SlimGirlSetMy extends Activity implements View.OnClickListener{
	private Button buttonBack;
	private Button buttonNext;
	private TextView   editHeigh;
	private TextView   textWeigh;
	private TextView   editWeigh;
	
	private BestGirlApp mBestGirlApp;
	
	/**
	 * From the "setting" extra: 1 hides the back button, relabels next and makes next upload
	 * before saving.
	 */
	private int setNum;
	
	/**
	 * Working copies parsed from the text views; each click reads the text again, so the views
	 * hold the current values.
	 */
	private int standardWeigh = 0;
	private int heighNumber = 0;
	private int weighNumber = 0;
	
	//获取当前身高，体重，标准体重
			private int hetghtnm = 0;
			private int weightnm = 0;
			private int standardWeighnm = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slim_data_my);
		mBestGirlApp = (BestGirlApp) getApplication();
		setNum = this.getIntent().getExtras().getInt("setting");
		
		//获取当前身高，体重，标准体重
		SharedPreferences sharedPreferences = getSharedPreferences("sports"+mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
		// 10 is the default for a missing key and is treated as nothing stored: only a stored
		// height other than 10 brings all three values back onto the screen.
		hetghtnm = sharedPreferences.getInt("height", 10);
		weightnm = sharedPreferences.getInt("weight", 10);
		standardWeighnm = sharedPreferences.getInt("standardWeight", 10);
		// init runs before the restore, so its 170 and 60 defaults and computed standard weight
		// are overwritten by stored values, not the reverse.
		init();
		if(hetghtnm != 10)
		{
			editHeigh.setText(String.valueOf(hetghtnm));
			editWeigh.setText(String.valueOf(weightnm));
			textWeigh.setText(String.valueOf(standardWeighnm));
		}
	}
	
	private void init(){
		//身高加减
		findViewById(R.id.height_add).setOnClickListener(this);
		findViewById(R.id.height_subtract).setOnClickListener(this);
		editWeigh = (TextView) findViewById(R.id.edit_weigh);
		editHeigh = (TextView) findViewById(R.id.edit_heigh);
		findViewById(R.id.weight_add).setOnClickListener(this);
		findViewById(R.id.weight_subtract).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		buttonBack = (Button) findViewById(R.id.back);
		buttonNext = (Button) findViewById(R.id.next_step);
		buttonBack.setOnClickListener(this);
		buttonNext.setOnClickListener(this);
		textWeigh = (TextView) findViewById(R.id.text_weigh);
		// Default height 170 and weight 60 show until onCreate puts stored values in their place.
		editHeigh.setText(String.valueOf(170));
		editWeigh.setText(String.valueOf(60));
		
		
		//计算初始标准体重
		heighNumber = Integer.parseInt(editHeigh.getText().toString());

		weighNumber = Integer.parseInt(editWeigh.getText().toString());

		// Standard weight is 50 + 0.6 × (height − 150), truncated by the int cast; for the default
		// 170 that is 50 + 12 = 62.
		textWeigh.setText(""+(int)(50 + 0.6*(heighNumber-150)));
		if(setNum == 1){
			buttonBack.setVisibility(View.GONE);
			buttonNext.setText("完成");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			heighNumber = Integer.parseInt(editHeigh.getText().toString());
			// Recomputed only on refresh, not when the height steps: 165 gives 50 + 9 = 59, and
			// 151 gives 50.6, truncated to 50.
			standardWeigh = (int)(50 + 0.6*(heighNumber-150));
			textWeigh.setText(standardWeigh+"");
			break;
		case R.id.height_add:
			heighNumber = Integer.parseInt(editHeigh.getText().toString());
			// Stepping stops at 300: a value of 299 still increments, 300 does not.
			if(heighNumber <= 299){
				heighNumber++;
			}
			editHeigh.setText(String.valueOf(heighNumber));
			break;

		case R.id.height_subtract:
			heighNumber = Integer.parseInt(editHeigh.getText().toString());
			// Lower bound 100: 101 steps down to 100, and 100 stays.
			if(heighNumber > 100){
				heighNumber = heighNumber -1;
			}
			editHeigh.setText(String.valueOf(heighNumber));
			break;

		case R.id.weight_add:
			weighNumber = Integer.parseInt(editWeigh.getText().toString());
			// Weight shares the 300 upper bound with height.
			if(weighNumber <= 299){
				weighNumber++;
			}
			editWeigh.setText(String.valueOf(weighNumber));
			break;
			
		case R.id.weight_subtract:
			weighNumber = Integer.parseInt(editWeigh.getText().toString());
			// Weight has a lower bound of 50, unlike height's 100.
			if(weighNumber > 50){
				weighNumber--;
			}
			editWeigh.setText(String.valueOf(weighNumber));
			break;
			
		case R.id.back:
			Intent backIntent = new Intent(SlimGirlSetMy.this,MoreOrMeAcitivity.class);
			startActivity(backIntent);
			this.finish();
			break;
			
		case R.id.next_step:
			// With setting 1 the values are uploaded first and saved afterwards; the return keeps
			// the local-save path below from also running.
			if(setNum == 1){
				new AsyncTask<Void, Void, ApiBack>(){
					// Fields on the task carry the parsed values from doInBackground to
					// onPostExecute; failed is set only by the two caught exceptions.
					int numberHeight;
					int numberWeight;
					int numberStandardWeight;
					boolean failed;
					@Override
					protected ApiBack doInBackground(Void... arg0) {
						ApiBack apiBack = null;
						try {
							// Empty text is sent as 0 rather than parsed.
							if("".equals(editHeigh.getText().toString())){
								numberHeight = 0;
							}else{
								numberHeight = Integer.parseInt(editHeigh.getText().toString());
							}
							if("".equals(editWeigh.getText().toString())){
								numberWeight = 0;
							}else{
								numberWeight = Integer.parseInt(editWeigh.getText().toString());
							}
							
							if("".equals(textWeigh.getText().toString())){
								numberStandardWeight = 0;
							}else{
								numberStandardWeight = Integer.parseInt(textWeigh.getText().toString());
							}
							// Standard weight is not uploaded, only saved locally. The server
							// result is not checked, but a network or session error leaves the
							// values unsaved and the screen open.
							apiBack = ApiJsonParser.instWeightAndHeight(mBestGirlApp.getSessionId(), numberWeight, numberHeight);
						} catch (ApiNetException e) {
							e.printStackTrace();
							failed = true;
						} catch (ApiSessionOutException e) {
							e.printStackTrace();
							failed = true;
						}
						return apiBack;
					}
					
					protected void onPostExecute(ApiBack apiBack) {
						super.onPostExecute(apiBack);
						if(failed){
							Toast.makeText(SlimGirlSetMy.this, getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
							return;
						}
						// Same per-user preference file and keys that onCreate reads back.
						SharedPreferences sharedPreferences = getSharedPreferences("sports"+mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						Log.e("numcont+>", numberHeight+":"+numberWeight+":"+numberStandardWeight);
						editor.putInt("height", numberHeight);
						editor.putInt("weight", numberWeight);
						editor.putInt("standardWeight", numberStandardWeight);
						editor.commit();
						
	  					SlimGirlSetMy.this.finish();
					}
					
				}.execute();
				return;
			}
			// Without setting 1 nothing is uploaded; the values are saved locally and the user
			// moves on to the type step with setting 0.
			int numberHeight;
			if("".equals(editHeigh.getText().toString())){
				numberHeight = 0;
			}else{
				numberHeight = Integer.parseInt(editHeigh.getText().toString());
			}
			int numberWeight;
			if("".equals(editWeigh.getText().toString())){
				numberWeight = 0;
			}else{
				numberWeight = Integer.parseInt(editWeigh.getText().toString());
			}
			int numberStandardWeight;
			if("".equals(textWeigh.getText().toString())){
				numberStandardWeight = 0;
			}else{
				numberStandardWeight = Integer.parseInt(textWeigh.getText().toString());
			}
			SharedPreferences sharedPreferences = getSharedPreferences("sports"+mBestGirlApp.getBestgirlUser().getUid(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("height", numberHeight);
			editor.putInt("weight", numberWeight);
			editor.putInt("standardWeight", numberStandardWeight);
			editor.commit();
			Intent intent = new Intent(SlimGirlSetMy.this,SlimGirlType.class);
			Bundle bundle = new Bundle();
			bundle.putInt("setting", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
			break;
		}
		
	}
	
	/**
	 * Clamps typed values into the ranges the buttons keep, weight 50 to 300 and height 100 to
	 * 300. setText inside afterTextChanged runs the watcher again, which stops once the value is
	 * in range. Empty text counts as 0 and is reset to the minimum, e.g. clearing the height box
	 * shows 100.
	 */
	private void listener(){
		editWeigh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				int weight ;
				if("".equals(editWeigh.getText().toString())){
					weight = 0;
				}else{
					weight = Integer.parseInt(editWeigh.getText().toString());
				}
				
				if(weight > 300){
					editWeigh.setText(String.valueOf(300));
				}
				if(weight < 50){
					editWeigh.setText(String.valueOf(50));
				}
				
				
			}
			
		});
		
		editHeigh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int height ;
				if("".equals(editHeigh.getText().toString())){
					height = 0;
				}else{
					height = Integer.parseInt(editHeigh.getText().toString());
				}
				
				if(height > 300){
					editHeigh.setText(String.valueOf(300));
				}
				if(height < 100){
					editHeigh.setText(String.valueOf(100));
				}
			}
		});
		
	}
	@Override  
    protected void onPause() {  
        super.onPause();    
        // Uses the MobclickAgent from com.mobclick.android, paired with onResume below.
        MobclickAgent.onPause(this);  
    }  
   
    @Override  
    protected void onResume() {  
        super.onResume();  
        MobclickAgent.onResume(this);
    }  
}
