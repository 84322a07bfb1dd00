package com.solvovan.yhshxc.attendance;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.util.Date;

/**
 * The new attendance's punch state: a check-in or check-out kept from another day is dropped, and
 * the punched flags the attendance screen reads (StartDoCard/EndDoCard, in demo mode the Native
 * ones) say whether today's is there.
 */
public class AttendanceUtil {

	/** Rebuilds the punched flags for the day of date (the server's time); without a date nothing changes. */
	public static void resetAttendance(Context context, Date date) {
		if (date == null) {
			return;
		}
		String today = DateUtil.dateToDateString(date, DateUtil.DATE);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
		if (!PublicUtils.ISDEMO) {
			String start = sp.getNewAttendanceStart();
			String end = sp.getNewAttendanceEnd();
			if (!TextUtils.isEmpty(start) && !start.startsWith(today)) {
				sp.setNewAttendanceStart(start = "");
			}
			if (!TextUtils.isEmpty(end) && !end.startsWith(today)) {
				sp.setNewAttendanceEnd(end = "");
			}
			sp.setNewAttendanceStartDoCard(!TextUtils.isEmpty(start));
			sp.setNewAttendanceEndDoCard(!TextUtils.isEmpty(end));
		} else {
			String start = sp.getNativeAttendanceStart();
			String end = sp.getNativeAttendanceEnd();
			if (!TextUtils.isEmpty(start) && !start.startsWith(today)) {
				sp.setNativeAttendanceStart(start = "");
			}
			if (!TextUtils.isEmpty(end) && !end.startsWith(today)) {
				sp.setNativeAttendanceEnd(end = "");
			}
			sp.setNativeStartCard(!TextUtils.isEmpty(start));
			sp.setNativeEndCard(!TextUtils.isEmpty(end));
		}
	}
}
