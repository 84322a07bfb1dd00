/*
 * Base activity for pedometer screens. It starts and binds StepService, turns the service's
 * callbacks into messages on mHandler keyed by the *_MSG codes, and saves the day's step and
 * calorie totals. Each of the three loader methods fetches data on a new thread using the app
 * session id and mUid. It then posts the result to the caller's handler under an INIT_ code, and
 * that result is null when a network or session exception was caught. Dialog 2 asks whether
 * counting should keep running in the background; both answers save first.
 */
package com.privaria.beauty.zuimei.sport.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tencent.mm.sdk.platformtools.Log;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.entity.UserSports;
import com.privaria.beauty.zuimei.sport.db.SportDb;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PedometerBaseActivity extends Activity {

	/**
	 * Receives the step, pace, distance, speed and calorie messages that mCallback sends. It
	 * starts out null here, so a subclass must assign it before the service connects.
	 */
	protected Handler mHandler = null;

	protected static final int STEPS_MSG = 1;
	protected static final int PACE_MSG = 2;
	protected static final int DISTANCE_MSG = 3;
	protected static final int SPEED_MSG = 4;
	protected static final int CALORIES_MSG = 5;

	protected int mUid;
	protected int mStart =0;
	// calories per step
	protected double mBaseCalories; 
	protected int mCalories; 
	
	protected boolean mIsRunning;
	protected boolean isExit = false;
	/**
	 * save() records mStep plus mStepValue as the day's completed steps.
	 */
	protected int mStep;
	protected int mStepValue;
	protected int mCaloriesValue;
	protected int mScoreCalories;
	protected int mScoreStep;

	private StepService mService;

	/**
	 * These codes go in Message.what so that a single handler can tell the three loader results
	 * apart.
	 */
	public static final int INIT_SPORTCONDITION=0;
	public static final int INIT_SPORTIMAGE=1;
	public static final int INIT_SPORTTYPE =2;
	/**
	 * 加载运动图片数据
	 */
	public void loadSportImage(final String starttime, final String endtime, final Handler handler) {
		new Thread() {
			public void run() {
				// Stays null if either exception is caught, so the handler receives a null msg.obj
				// and must check for it.
				List<ImageDetail> imageDetails = null;
				try {
					imageDetails = ApiJsonParser.getdayimgs(((BestGirlApp) getApplication()).getSessionId(), starttime, endtime, mUid);
				} catch (ApiNetException e) {
					e.printStackTrace();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
				}
				// The message is sent whether or not the fetch succeeded, so the handler always
				// gets a reply.
				Message msg = handler.obtainMessage();
				msg.what = INIT_SPORTIMAGE;
				msg.obj=imageDetails;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 加载运动具体数据
	 */
	public void loadSportContion(final String starttime, final String endtime, final Handler handler) {
		new Thread() {
			public void run() {
				List<UserSports> userSports = null;
				try {
					userSports = ApiJsonParser.getSportsDetails(((BestGirlApp) getApplication()).getSessionId(), starttime, endtime, mUid);
				} catch (ApiNetException e) {
					e.printStackTrace();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = INIT_SPORTCONDITION;
				msg.obj=userSports;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void loadSportType(final Handler handler) {
		new Thread() {
			public void run() {
				UserDetail userDetail=null;
				try {
					userDetail =  ApiJsonParser.seeUserSimple(((BestGirlApp) getApplication()).getSessionId(), mUid);
				} catch (ApiNetException e) {
					e.printStackTrace();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = INIT_SPORTTYPE;
				msg.obj=userDetail;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Id 1 builds a cancelable spinner progress dialog, id 2 builds the keep-in-background
	 * question, and any other id goes to Activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog;
		switch (id) {
		case 1: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setTitle("正在加载...");
			progressDialog.setMessage("请稍等...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			break;
		}
		case 2: {
			dialog = new AlertDialog.Builder(this)
					.setMessage("计步需要运行在后台吗？")
					.setPositiveButton("需要",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									isExit = true;
									save();
									finish();
								}
							})
					.setNegativeButton("不需要",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									isExit = true;
									save();
									// Only the "不需要" answer stops the service; the "需要" branch
									// finishes the activity and leaves StepService running.
									stopService(new Intent(
											PedometerBaseActivity.this,
											StepService.class));
									finish();
								}
							}).create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	/**
	 * Starting the service keeps it alive independently of any binding, so counting can outlast
	 * this activity.
	 */
	protected void startService() {
		mIsRunning = true;
		startService(new Intent(PedometerBaseActivity.this, StepService.class));
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running, and mConnection then hooks up the
	 * callback.
	 */
	protected void bindStepService() {
		bindService(new Intent(this, StepService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Call only after bindStepService, because Android throws IllegalArgumentException when
	 * unbinding a connection that is not bound.
	 */
	protected void unbindStepService() {
		unbindService(mConnection);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The reference is kept until disconnect; save() uses it to reset the service's
			// counters.
			mService = ((StepService.StepBinder) service).getService();

			mService.registerCallback(mCallback);
			mService.reloadSettings();
			mService.save(getApplicationContext());

		}

		public void onServiceDisconnected(ComponentName className) {
			// With the reference cleared, save() skips resetValues through its null check.
			mService = null;
		}
	};
	
	/**
	 * Empty hook; saveFinish calls it after storing the totals so that a subclass can refresh from
	 * preferences.
	 */
	public void initSportBySpf(){};
	/**
	 * Returns the date diff days from today as yyyy-MM-dd in the default time zone, so -1 gives
	 * yesterday and 0 today; Calendar.add rolls over months and years.
	 */
	protected String getFormatTime(int diff){
		Calendar cal= Calendar.getInstance();
		cal.add(Calendar.DATE, diff);   
		Date date=cal.getTime();
		SimpleDateFormat  format=new SimpleDateFormat("yyyy-MM-dd"); 
		return format.format(date);
	}
	
	private StepService.ICallback mCallback = new StepService.ICallback() {
		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		public void paceChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG, value, 0));
		}

		// Message args are ints, so distance and speed are scaled by 1000 and truncated, and
		// receivers divide by 1000 again; for example 1.2345 becomes 1234.
		public void distanceChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG,
					(int) (value * 1000), 0));
		}

		public void speedChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(SPEED_MSG,
					(int) (value * 1000), 0));
		}

		// Calories are truncated without scaling, so 48.9 arrives as 48.
		public void caloriesChanged(float value) {
			mHandler.sendMessage(mHandler
					.obtainMessage(CALORIES_MSG, (int) (value), 0));
		}

		@Override
		public void saveFinish(String content) {
			// The stored uid picks the per-user preference file "sports"+uid; if nothing is stored
			// it falls back to 0, giving "sports0".
			SharedPreferences spf = getSharedPreferences("sprots_uid", Context.MODE_PRIVATE);
			int sportUid = spf.getInt("sportsUid", 0);
			SharedPreferences spfuser=getSharedPreferences("sports" + sportUid,Context.MODE_PRIVATE);
			// content is "steps;calories"
			String[] contens= content.split(";");
			SharedPreferences.Editor editor=spfuser.edit();
			editor.putInt("last_step", Integer.parseInt(contens[0]))
			.putInt("last_calories", Integer.parseInt(contens[1]));
			// commit writes synchronously, so initSportBySpf reads the new values.
			editor.commit();
			initSportBySpf();
		}
	};

	/**
	 * Stores today's totals in SportDb keyed by date and uid, resets the bound service's counters,
	 * then starts an upload using the session id.
	 */
	private void save() {
		SportDb helper= SportDb.getInstance(getApplicationContext());
		String time =getFormatTime(0);
		ContentValues values =new ContentValues();
		 // For example, mBaseCalories 0.04 with 1500 total steps gives 60.
		 int calories = calculationCalories(mStep+mStepValue);
		values.put("uid", mUid);
		values.put("completed_step", mStep+mStepValue);
		values.put("complete_calories",calories);
		values.put("time",time);
		helper.insert(time, mUid, values);
		helper.close();
		// Counters are reset only while bound; otherwise the service keeps its values.
		if(mService!=null){
		mService.resetValues();
	    }
		Log.v("TAG", "PedometerBaseActivity "+mStep+"  "+mStepValue);
		SportUtils.uploadSport(getApplicationContext(), ((BestGirlApp) getApplication()).getSessionId());
	}
	/**
	 * Multiplies by the per-step rate and truncates toward zero.
	 */
	public int calculationCalories(int step) {
		return (int) (mBaseCalories * step);
	}

}
