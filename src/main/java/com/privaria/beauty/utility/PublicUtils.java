package com.privaria.beauty.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;

import gcg.org.debug.JLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the field-sales screens.
 */
public class PublicUtils {

	/** 体验(演示)版: a demo build skips login and shows fixed demo values. */
	public static boolean ISDEMO = false;

	/** The login screen stores the user's phone number here; the server knows the user by it. */
	public static final String MDN_PREF = "MOBILE_MDN_PREF";
	public static final String MDN_NO_PREF = "MOBILE_MDN_NO_PREF";

	/** The phone number entered at login, or "" before login. */
	public static String receivePhoneNO(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(MDN_PREF, Context.MODE_PRIVATE);
		return preferences.getString(MDN_NO_PREF, "");
	}

	/** Stores the phone number entered at login. */
	public static void savePhoneNO(Context context, String phone) {
		context.getSharedPreferences(MDN_PREF, Context.MODE_PRIVATE).edit().putString(MDN_NO_PREF, phone).commit();
	}

	/** 论坛等级的积分下限：积分达到 BBS_LEVE_SCORE[i] 为 i+1 级 */
	private static final int[] BBS_LEVE_SCORE = { 1, 100, 500, 1000, 5000 };
	private static final int[] BBS_LEVE_ICON = { com.privaria.beauty.R.drawable.bbs_leve1,
			com.privaria.beauty.R.drawable.bbs_leve2, com.privaria.beauty.R.drawable.bbs_leve3,
			com.privaria.beauty.R.drawable.bbs_leve4, com.privaria.beauty.R.drawable.bbs_leve5 };
	private static final int[] BBS_LEVE_ICON_SMALL = { com.privaria.beauty.R.drawable.bbs_leve1_small,
			com.privaria.beauty.R.drawable.bbs_leve2_small, com.privaria.beauty.R.drawable.bbs_leve3_small,
			com.privaria.beauty.R.drawable.bbs_leve4_small, com.privaria.beauty.R.drawable.bbs_leve5_small };

	/** The forum level (1..5) of a score; -1 (no level) for no points or a score that is no number. */
	public static int getBBSLeve(String score) {
		int points;
		try {
			points = Integer.parseInt(score.trim());
		} catch (Exception e) {
			return -1;
		}
		int leve = -1;
		for (int i = 0; i < BBS_LEVE_SCORE.length; i++) {
			if (points >= BBS_LEVE_SCORE[i]) {
				leve = i + 1;
			}
		}
		return leve;
	}

	/** The level icon of a score; call only where getBBSLeve is not -1. */
	public static int getBBSLeveIcon(String score) {
		return BBS_LEVE_ICON[getBBSLeve(score) - 1];
	}

	public static int getBBSLeveIconSmall(String score) {
		return BBS_LEVE_ICON_SMALL[getBBSLeve(score) - 1];
	}

	/** A forum user's name without the digits (the phone number) the server puts with it. */
	public static String clearNumber(String name) {
		return name == null ? "" : name.replaceAll("[0-9]", "");
	}

	/** "yyyy-MM-dd HH:mm:ss" as time passed until now: 刚刚, n分钟前, n小时前, n天前, or the date. */
	public static String compareDate(String time) throws java.text.ParseException {
		java.util.Date date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
				.parse(time);
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return time.substring(0, 10);
	}

	/**
	 * True only when the key exists, is not JSON null and its string form is not empty.
	 */
	public static boolean isValid(JSONObject jsonObject, String key) throws JSONException {
		return jsonObject.has(key) && !jsonObject.isNull(key) && !"".equals(jsonObject.getString(key));
	}

	/**
	 * A server answer as text, or "" when there is none or it is not an answer of the server (an
	 * HTML error page of a proxy or web server).
	 */
	public static String verifyReturnValue(String content) {
		if (content == null) {
			return "";
		}
		String value = content.trim();
		if (value.startsWith("<")) {
			return "";
		}
		return value;
	}

	/** A quantity or amount as shown: up to two decimals, none when whole (3.0 gives "3"). */
	public static String formatDouble(double value) {
		return new java.text.DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US))
				.format(value);
	}

	public static boolean isNumeric(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True for a comma separated list of integers such as "1,-2,3". */
	public static boolean isIntegerArray(String str) {
		return !TextUtils.isEmpty(str) && str.matches("-?\\d+(,-?\\d+)*");
	}

	public static String getResourceString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static int convertDIP2PX(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static int convertPX2DIP(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Sends a short log entry of the given kind, with the phone number and the app's version, to
	 * the server.
	 */
	public static void uploadLog(Context context, String type) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("version", UrlInfo.getVersionInfo(context));
		params.put("time", DateUtil.getCurDateTime());
		GcgHttpClient.getInstance(context).post(UrlInfo.uploadLogInfo(context), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d("uploadLog", content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d("uploadLog", String.valueOf(error));
			}
		});
	}

	/** A key unique to one chat message of this user: his phone number and the time in ms. */
	public static String chatMsgKey(Context context) {
		return receivePhoneNO(context) + "_" + System.currentTimeMillis();
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void hideKeyboard(android.app.Activity activity) {
		android.view.View view = activity.getCurrentFocus();
		if (view != null) {
			((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Name of the way a fix was asked for, from LocationResult.getLocType(): "1" GPS, "2" Wi-Fi,
	 * "3" mixed; any other value is returned as it is.
	 */
	public static String receiveLocationTypeByType(String locType) {
		if ("1".equals(locType)) {
			return "GPS定位";
		} else if ("2".equals(locType)) {
			return "WIFI定位";
		} else if ("3".equals(locType)) {
			return "混合定位";
		}
		return locType;
	}

	/**
	 * A phone number shown in a list: underlined, and a tap on it dials it (the dialer opens with
	 * the number).
	 */
	public static void intentPhone(final Context context, final String phone, android.widget.TextView view) {
		view.setClickable(true);
		view.getPaint().setUnderlineText(true);
		view.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL,
						android.net.Uri.parse("tel:" + phone));
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	/** The field-sales server's base URL (UrlInfo's setting), ending in "/". */
	public static String getBaseUrl(Context context) {
		return UrlInfo.baseUrl(context);
	}

	/**
	 * The server's time (the Date of its answer to the base URL), for the attendance clock; null without
	 * network. Runs the request on the calling thread.
	 */
	public static java.util.Date getNetDate() {
		java.net.HttpURLConnection conn = null;
		try {
			conn = (java.net.HttpURLConnection) new java.net.URL(UrlInfo.baseUrl(
					com.privaria.beauty.zuimei.BestGirlApp.getInstance())).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			long date = conn.getDate();
			return date == 0 ? null : new java.util.Date(date);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Minutes a check-in at time ("yyyy-MM-dd HH:mm:ss") is after the new attendance's work-day start; 0 if not late. */
	public static int isBeLate(Context context, String time) {
		java.util.Date start = workDayTime(context, time, 0);
		java.util.Date punch = DateUtil.getDate(time);
		return start == null || punch == null ? 0 : (int) Math.max(0, (punch.getTime() - start.getTime()) / 60000);
	}

	/** Minutes a check-out at time ("yyyy-MM-dd HH:mm:ss") is before the work day's end (start + work time); 0 if not early. */
	public static int isLeaveEarly(Context context, String time) {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
		double hours;
		try {
			hours = Double.parseDouble(sp.getNewAttendanceWorkTime());
		} catch (NumberFormatException e) {
			return 0;
		}
		java.util.Date end = workDayTime(context, time, (long) (hours * 3600000));
		java.util.Date punch = DateUtil.getDate(time);
		return end == null || punch == null ? 0 : (int) Math.max(0, (end.getTime() - punch.getTime()) / 60000);
	}

	/** The work day's start ("HH:mm") on the day of time, plus offset ms; null without a start. */
	private static java.util.Date workDayTime(Context context, String time, long offset) {
		String start = SharedPreferencesUtil.getInstance(context).getNewAttendanceWorkDay();
		if (TextUtils.isEmpty(start) || time == null || time.length() < 10) {
			return null;
		}
		java.util.Date d = DateUtil.getDate(time.substring(0, 10) + " " + start + ":00");
		return d == null ? null : new java.util.Date(d.getTime() + offset);
	}

	/** The number of days of a "yyyy-MM" month. */
	public static int getNumberByMonth(String month) {
		return DateUtil.getMonthDays(month);
	}

	/** Whether the device has a network connection. */
	public static boolean checkConnection(Context context) {
		return com.privaria.beauty.zuimei.BestGirlUtilities.checkConnection(context);
	}

	/**
	 * 网络时间: the time the field-sales server (UrlInfo's base URL) gives in the Date header of its
	 * answer, so a wrong clock on the phone does not count; null when it cannot be reached.
	 */
	public static java.util.Date getBaiduDate() {
		try {
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
					UrlInfo.baseUrl(com.privaria.beauty.zuimei.BestGirlApp.getAppContext())).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();
			long date = connection.getDate();
			connection.disconnect();
			return date == 0 ? null : new java.util.Date(date);
		} catch (Exception e) {
			return null;
		}
	}
}
