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
}
