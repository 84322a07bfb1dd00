/*
 * Keeps WatchLocationService1 running: each start command launches it unless a close broadcast has
 * arrived, and an unplanned destroy announces itself with a "watchlocationservice2_destroy"
 * broadcast. The static isNormalClose flag links the receiver, onStartCommand and onDestroy: the
 * receiver sets it, and the other two then skip their restart and announce steps.
 */
package com.privaria.beauty.location.backstage;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import gcg.org.debug.JLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 守护的位置信息进程
 * 
 */
public class WatchLocationService2 extends Service {

	public static boolean isStartLocation = false; // 是否开启地址实时服务

	private WatchTwoReceiver receiver;

	private String TAG = getClass().getName();

	/**
	 * Static, but cleared in onCreate, so a close action received by an earlier instance does not
	 * carry over to a later start of this service.
	 */
	private static boolean isNormalClose = false;

	private String ServiceName = "com.gcg.android.grirms.location.backstage.WatchLocationService1";

	private ExecutorService executorService = Executors.newFixedThreadPool(1);

	/**
	 * Binder whose two methods start or stop WatchLocationService1 through this service's context;
	 * onStartCommand calls it directly and onBind hands it to clients.
	 */
	private WatchLocation1 service_2 = new WatchLocation1.Stub() {

		@Override
		public void stopService() throws RemoteException {
			Intent serviceIntent = new Intent(WatchLocationService2.this,
					WatchLocationService1.class);
			WatchLocationService2.this.stopService(serviceIntent);
		}

		@Override
		public void startService() throws RemoteException {
			Intent serviceIntent = new Intent(WatchLocationService2.this,
					WatchLocationService1.class);
			WatchLocationService2.this.startService(serviceIntent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		isNormalClose = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction("close.background.location");
		receiver = new WatchTwoReceiver();
		// Not exported, so the close action is only accepted from within this app or the system.
		registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (!isNormalClose) {
				service_2.startService();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return (IBinder) service_2;
	}

	@Override
	public void onDestroy() {
		// Skipped after a close action, so a deliberate stop does not announce itself as a
		// destroy.
		if (!isNormalClose) {
			sendBroadcast(new Intent("watchlocationservice2_destroy"));
		}
		// Pairs with the registration in onCreate; leaving it registered would leak the receiver.
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	class WatchTwoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before stopService so the onDestroy this stop triggers sees it and sends no
			// destroy broadcast.
			isNormalClose = true;
			Intent serviceIntent = new Intent(context, WatchLocationService2.class);
			context.stopService(serviceIntent);
			
			JLog.d("工作时间结束,关闭守护进程watchlocationservice2");
		}

	}

}
