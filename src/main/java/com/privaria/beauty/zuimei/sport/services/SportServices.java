/*
 * Background service that tracks location and periodically uploads the current sport figures.
 * onCreate builds the binder and the exception handler, then starts LocateFunc, and only after
 * that starts a SportTask thread. That order matters because the thread calls
 * mLocate.getLocation() straight away. The thread reads the shared SporterBundle every five
 * seconds and posts upload failures to mExceptionHandler as messages. onDestroy clears isOperator
 * so the loop ends after its current pass, and it stops location updates.
 */
package com.privaria.beauty.zuimei.sport.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.sport.SportExceptionHandler;
import com.privaria.beauty.zuimei.sport.SporterBundle;
import com.privaria.beauty.zuimei.sport.location.LocateFunc;

import java.util.Timer;

/**
 * 运动悬浮的服务类
 */
public class SportServices extends Service {
	
	private static final String TAG = "SportServices";
	
	/** 服务内部binder */
	private SportBinder mBinder = null;	
	/** 定位功能方法类 */
	private LocateFunc mLocate = null;
	/** 异常回调类 */
	private SportExceptionHandler mExceptionHandler = null;
	
	/** 计时器 */
	private Timer mSportTimer = null;
	
	/**
	 * Loop flag for SportTask: set in onDestroy, read by the upload thread on each pass.
	 */
	private boolean isOperator = true;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "sportService onCreate");
		
		mBinder = new SportBinder();
		
		// 异常处理
		mExceptionHandler = new SportExceptionHandler(this);
		
		// 加载定位方法
		mLocate = new LocateFunc(this);
		mLocate.start();
		
		// 数据的上传
		new SportTask().start();
	}

	/**
	 * Upload loop: each pass sleeps first, then sends one snapshot, so the first upload happens
	 * about five seconds after the service is created.
	 */
	class SportTask extends Thread {
		@Override
		public void run() {
			mLocate.getLocation();
			final SporterBundle bundle = SporterBundle.getInstance();
			while (isOperator) {
				Log.e("SportServices", "w lai l");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// With no location yet in the bundle, empty strings are sent for both coordinates
				// while the step and calorie values are still uploaded.
				String longtitude = "";
	    		String latitude = "";
				if (bundle.getLocation() != null) {
					longtitude = bundle.getLocation().getLongitude();
					latitude = bundle.getLocation().getLatitude();
				}
				ApiBack back;
				try {
					back = ApiJsonParser.uploadSportsHistory(
							bundle.getSessionId(), latitude, longtitude,
							bundle.getSteps(), bundle.getCalories(),
							bundle.getScoreStep(), bundle.getScoreCalories(),
							bundle.getSportsType());
					Log.e("SportServices", "back flag=" + back.getFlag() + ";back=" + back.toString());
				} catch (ApiNetException e) {
					e.printStackTrace();
					// NET_ERROR reports a network failure and SESSION_OUT a session timeout to the
					// handler. The loop keeps running after either.
					Message.obtain(mExceptionHandler, SportExceptionHandler.NET_ERROR).sendToTarget();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					Message.obtain(mExceptionHandler, SportExceptionHandler.SESSION_OUT).sendToTarget();
				}
			}
		}
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(TAG, "sportService startId");
		
		
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag does not interrupt the sleep, so one more upload can still run after
		// destruction.
		isOperator = false;
		mLocate.stop();
		Log.d(TAG, "sportService onDestroy");
	}

}
