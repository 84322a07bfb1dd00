package com.privaria.beauty.location.backstage;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import gcg.org.debug.JLog;

/**
 * 守护的位置信息进程 (the partner of WatchLocationService2): while the background location runs,
 * it starts WatchLocationService2 again when that one is stopped other than by the close action
 * ("watchlocationservice2_destroy"); the close action ("close.background.location", sent when the
 * working hours end) stops it.
 */
public class WatchLocationService1 extends Service {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("watchlocationservice2_destroy".equals(intent.getAction())) {
				context.startService(new Intent(context, WatchLocationService2.class));
			} else {
				stopSelf();
				JLog.d("工作时间结束,关闭守护进程watchlocationservice1");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("watchlocationservice2_destroy");
		filter.addAction("close.background.location");
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
