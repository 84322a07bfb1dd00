/*
 * Once the device has finished booting and a phone number is available, starts the push, backstage
 * location and work-submission services, initialises the location rules, starts attendance
 * location with argument 3, and uploads the log.
 */
package com.privaria.beauty.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.privaria.beauty.attendance.AttendanceUtil;
import com.privaria.beauty.location.backstage.BackstageLocationManager;
import com.privaria.beauty.location.backstage.BackstageLocationService;
import com.privaria.beauty.push.GetPushService;
import com.privaria.beauty.submitManager.core.SubmitWorkService;
import com.privaria.beauty.utility.PublicUtils;

/**
 * 手机连机广播
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Any other action, or a boot with an empty phone number, does nothing; the location rule
	 * update runs before BackstageLocationService is started.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 广播接收
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && !TextUtils.isEmpty(PublicUtils.receivePhoneNO(context))) {
			// 启动接收push服务
			context.startService(new Intent(context, GetPushService.class));
			// 初始化后台定位规则
			new BackstageLocationManager(context).updateLocationRuleForInit(false);
			// 开启后台定位服务
			context.startService(new Intent(context, BackstageLocationService.class));
			// 开启工作提交服务
			context.startService(new Intent(context, SubmitWorkService.class));
			// 互动考勤定位
			AttendanceUtil.startAttendanceLocationService(context, 3);
			// 上传日志
			PublicUtils.uploadLog(context, "log");
		}
	}

}
