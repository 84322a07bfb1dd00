/*
 * Background service that keeps the user logged in and refreshes user info on a timer. onCreate
 * registers ScreenReceiver and starts a one-thread scheduler that runs LoginPoller 10 seconds
 * after start, then 30 seconds after each run ends. On the Home-type close-dialogs broadcast or
 * the app's exit broadcast, the receiver calls restartScheduler, which switches polling to 1
 * second, then 300 seconds. LoginPoller logs in again with stored credentials when offline,
 * fetches user info and posts the outcome to handler. Login state is kept in BestGirlApp fields,
 * not in this class.
 */
package com.privaria.beauty.zuimei.service;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.ApiResult;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.PointsInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BestgirlService extends Service {

	private ScheduledExecutorService scheduler;
	/**
	 * Acts only once onCreate has made a scheduler. shutdown lets a running poll finish, and the
	 * new pool waits 300 seconds from the end of one run to the start of the next.
	 */
	public final void restartScheduler() {
		if(scheduler != null) {
			scheduler.shutdown();
			scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleWithFixedDelay(new LoginPoller(), 1, 300, TimeUnit.SECONDS);
		}
	}
	/**
	 * Each successful poll resets this. It ends true only when the app is not in the foreground
	 * and an account is saved.
	 */
	private Boolean needLogin = true ;

	private final IBinder binder = new LocalBinder();
	private ScreenReceiver screenReceiver ;
	BestGirlApp app;

	// 弹出系统级的下线提示对话框
	void showOfflineDialog(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Dialog dialog = new Dialog(app, R.style.bestgirl_dialog);
		View view = inflater.inflate(R.layout.bestgirl_dialog, null);
		((TextView) view.findViewById(R.id.message))
				.setText(getResources().getString(R.string.sports_offline_notice_detils));
		((TextView) view.findViewById(R.id.title))
				.setText(getResources().getString(R.string.sports_offline_notice));
		view.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
		((Button) view.findViewById(R.id.bt_ok)).setText(getResources().getString(R.string.button_ok));
		view.findViewById(R.id.bt_ok).setOnClickListener(new OfflineDialogClickListener(this, dialog));
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		if (!dialog.isShowing()) {
			dialog.show();
			Log.i("PLog", "2");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//设置拦截优先级
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		app = (BestGirlApp)getApplication();
		screenReceiver = new ScreenReceiver();
		IntentFilter filter2 = new IntentFilter();  
		// Listens for the system close-dialogs broadcast and for the app's own exit action.
		filter2.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);  
		filter2.addAction("com.privaria.beauty.exits");
		// 注册广播
		registerReceiver(screenReceiver, filter2);
		// With a single thread, polls never overlap.
		scheduler = Executors.newScheduledThreadPool(1);
		//第一次启动10s后执行轮询，之后每30秒执行轮询
		scheduler.scheduleWithFixedDelay(new LoginPoller(), 10, 30, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy() {
		// what onCreate started: the receiver and the polls (a running poll finishes)
		unregisterReceiver(screenReceiver);
		scheduler.shutdown();
		super.onDestroy();
	}

/**
 * The binder returned by onBind. It declares only an empty constructor.
 */
public final class LocalBinder extends Binder {
		
		public LocalBinder() {
		}
	}
	
	final class ScreenReceiver extends BroadcastReceiver {
		private BestgirlService service = BestgirlService.this;
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The close-dialogs case acts only while the app is in the foreground. The exit action
			// restarts polling regardless and clears isLaunched.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				if(service.app.isAppForeground()){
					service.restartScheduler();
					Log.e("BestgirlService" , "----------按了HOME");
					app.startUserLoad();
					app.isLaunched = true;
				}
			}
			if(action.equals("com.privaria.beauty.exits")){
				Log.e("BestgirlService" , "----------按了HOME");
				service.restartScheduler();
				app.isLaunched = false;
			}
		}
	}
	final class LoginPoller implements Runnable {
		private BestgirlService service = BestgirlService.this;
		
		public final void run() {
			// A poll does nothing unless a non-empty token exists and app.isEnabled is set.
			if((service.app.getLoginToken()!=null&&!service.app.getLoginToken().toString().equals("")&&service.app.isEnabled))
			 {
			   try {
					// Logs in again only when enabled and not online. An ApiException ends this
					// run, and a null result or code -1 leaves the login state unchanged.
					if(service.app.isEnabledFlag() && !service.app.isOnline) {
							SharedPreferences sp = service.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
							ApiResult res;
							try {
								res = ApiClient.login(sp.getString("account", ""), sp.getString("pwd", ""));
							} catch (ApiException e) {
								e.printStackTrace();
								return;
							}
							if(res != null && res.getCode() != -1) {
								service.app.isOnline = true;
								service.app.setLoginToken(res.getToken());
								service.app.setLoggedIn(true);
							}
					 }
					PointsInfo userInfo = null;
						// Runs even if logging in again failed, using whatever token the app
						// holds.
						userInfo = ApiClient.getUserInfo(service.app.getLoginToken());
					 if(userInfo != null) {
							service.app.setUserInfo(userInfo);
						     needLogin = false;
						     SharedPreferences sp = service.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
							if(!service.app.isAppForeground()&&!"".equals(sp.getString("account", ""))){
								needLogin = true;
							}
							// msgLoadSuccess is sent when the app is in the foreground or no
							// account is saved; otherwise msgLoad is sent. Both messages carry the
							// PointsInfo.
							if(!needLogin){
								Message msg = Message.obtain(service.handler, msgLoadSuccess);
								msg.obj = userInfo;
								msg.sendToTarget();
							}else{
								Message msg = Message.obtain(service.handler, msgLoad);
								msg.obj= userInfo;
								msg.sendToTarget();
							}
							
					 }			 
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (NetworkException e) {
					// A network failure is reported only while logged in. An ApiException is only
					// logged, and in both cases the next scheduled poll still runs.
					if(service.app.isLoggedIn()) {
						Message failMessage = Message.obtain(service.handler, msgLoadFailed);
						failMessage.sendToTarget();	
					}
				}
			 }
		}
		
	}
	/**
	 * Poll results cross from the scheduler thread to this handler.
	 */
	private android.os.Handler handler = new ServiceHandler(this);
	/**
	 * msgLoadSuccess, msgLoad and msgLoadFailed are the three message codes LoginPoller posts to
	 * the handler.
	 */
	public final static int msgLoadSuccess = 12;
			public final static int msgLoad = 13;
			public final static int msgLoadFailed = 19;

}
