package com.privaria.beauty.attendance;

import android.content.Context;
import android.content.Intent;

import com.privaria.beauty.service.LocationService;

import gcg.org.debug.JLog;

/**
 * 考勤的工具: the attendance location (外勤定位).
 */
public class AttendanceUtil {

	/**
	 * Starts the attendance location (LocationService, one fix) while the outwork GPS process is on
	 * (SharedPrefsAttendanceUtil's flag 1, the default); type tells who asks (3: the phone started).
	 */
	public static void startAttendanceLocationService(Context context, int type) {
		if (SharedPrefsAttendanceUtil.getInstance(context).getAttendanceBackstageLocationServiceFlg() == 1) {
			JLog.d("AttendanceUtil", "互动考勤定位 type=" + type);
			context.startService(new Intent(context, LocationService.class));
		}
	}
}
