/*
 * Schedules and cancels a daily wake-up broadcast to AlarmReceiver through AlarmManager. A single
 * shared instance keeps the Context from its first request. Both methods build an equal
 * PendingIntent (same action, target class and request code 0), so cancelling matches the alarm
 * that was set.
 */
package com.privaria.beauty.zuimei.sport.pedometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class TimingManager {
	private static final int BASE_DELAY = 1000;
	/**
	 * Created on the first getInstance call. Later calls return it unchanged and ignore the
	 * Context they pass.
	 */
	private static TimingManager mTimingManager = null;
    private Context mContext = null;
    private TimingManager(Context context){
    	this.mContext = context;
    }
    
    public static TimingManager getInstance(Context context){
    	if(mTimingManager == null){
    		mTimingManager = new TimingManager(context);
    	}
    	return mTimingManager;
    }
    /**
     * 打开重复定时器
     */
    public synchronized void repeatTiming() {
        // The cancel method must build this same action and class, or its PendingIntent would not
        // match this alarm.
        Intent intent = new Intent("com.privaria.beauty.zuimei.sport.pedometer.AlarmReceiver.alarmclock");
        intent.setClass(mContext, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // 开始时间
        long firstime = SystemClock.elapsedRealtime();

        long delay = BASE_DELAY;
        
        int type = AlarmManager.RTC_WAKEUP;
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        long interval = 24 * 60 * 60 * 1000;
        //获取系统服务中的闹钟服务
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time, and the target is today's 23:59:59. AlarmManager fires
        // a trigger time that has already passed right away.
        am.set(type,SportUtils.getTodayTimeMillis(),sender);
        am.setRepeating(type, SportUtils.getTodayTimeMillis(), interval, sender);
    }
    /**
     * 取消重复定时器
     */
    public synchronized void cancleRepeatTiming() {
        Intent intent = new Intent("com.privaria.beauty.zuimei.sport.pedometer.AlarmReceiver.alarmclock");
        intent.setClass(mContext, AlarmReceiver.class);
        // Rebuilt rather than stored, because PendingIntents with matching request code and intent
        // count as the same for cancel.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
