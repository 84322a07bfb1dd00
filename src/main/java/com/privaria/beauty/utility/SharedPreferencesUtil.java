/*
 * Wraps one private preference file, GRIRMS_PREF, with a getter and a setter per key, plus a few
 * setters that take the key from the caller. Each setter writes with commit, so the value is on
 * disk before it returns. Each getter falls back to a fixed default, mostly "", 0 or false, so a
 * key never written and a key holding its default read the same. getInstance makes a new wrapper
 * on every call, but all wrappers share the one file, so a value set through one is seen through
 * the next.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The user's settings and the company's configuration received at init (InitActivity, SyncParse).
 */
public class SharedPreferencesUtil {

	/**
	 * Opened from the application context, so a wrapper kept in a long-lived object holds on to no
	 * activity.
	 */
	private final SharedPreferences preferences;

	/** A value kept under a key of the caller's (a menu's count of pushed temporary tasks). */
	public String getKey(String key) {
		// Default "0", so a count never stored reads as zero and parses without a check.
		return preferences.getString(key, "0");
	}

	public void setKey(String key, String value) {
		// The key lands in the same file as every fixed key below; reusing one of those names, say
		// "userId", stores a string there, and getUserId then throws ClassCastException.
		preferences.edit().putString(key, value).commit();
	}

	private SharedPreferencesUtil(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("GRIRMS_PREF", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		// No instance is cached; each call opens the file by name, and Android returns the same
		// underlying SharedPreferences object for a name within one process, so all wrappers
		// agree.
		return new SharedPreferencesUtil(context);
	}

	public void clearAll() {
		// Removes every key in GRIRMS_PREF at once, so ids, attendance flags, questionnaire counts
		// and setKey's caller keys all fall back to their defaults; the phone number PublicUtils
		// keeps in MOBILE_MDN_PREF stays.
		preferences.edit().clear().commit();
	}

	/** 对比内容: the text a compare control (type 34) compares with, by key "content_<targetid>". */
	public void setCompareContent(String key, String value) {
		// The caller builds the whole key; the "content_" and "ids_" prefixes keep these entries
		// from clashing with the fixed names here.
		preferences.edit().putString(key, value).commit();
	}

	/** 对比规则: the ids of the rules a product-code control's compare used, by key "ids_<targetid>". */
	public void setCompareRuleIds(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getCompareContent(String key) {
		// Default null rather than "", so a target that never had a compare text can be told apart
		// from one whose text was empty.
		return preferences.getString(key, null);
	}

	public void setUserId(int value) {
		preferences.edit().putInt("userId", value).commit();
	}

	public int getUserId() {
		// 0 before setUserId runs or after clearAll; an int getter cannot return null, so 0 is the
		// only "not set" mark.
		return preferences.getInt("userId", 0);
	}

	public void setRoleId(int value) {
		preferences.edit().putInt("roleId", value).commit();
	}

	public int getRoleId() {
		return preferences.getInt("roleId", 0);
	}

	public void setOrgId(int value) {
		preferences.edit().putInt("orgId", value).commit();
	}

	public int getOrgId() {
		return preferences.getInt("orgId", 0);
	}

	/** The user's data org (组织) that second-version requests send as data_org; empty until set. */
	public String getDataOrg() {
		return preferences.getString("dataOrg", "");
	}

	public void setCompanyId(int value) {
		preferences.edit().putInt("companyId", value).commit();
	}

	public int getCompanyId() {
		return preferences.getInt("companyId", 0);
	}

	public void setUserName(String value) {
		preferences.edit().putString("userName", value).commit();
	}

	public String getUserName() {
		return preferences.getString("userName", "");
	}

	/** Whose work plans the user may see, "auth|orgId"; empty sets no limit. */
	public String getWorkPlanAuth() {
		return preferences.getString("workPlanAuth", "");
	}

	public void setUserRoleName(String value) {
		preferences.edit().putString("userRoleName", value).commit();
	}

	public String getUserRoleName() {
		return preferences.getString("userRoleName", "");
	}

	public void setCompanyName(String value) {
		preferences.edit().putString("companyName", value).commit();
	}

	public String getCompanyName() {
		return preferences.getString("companyName", "");
	}

	public void setHelpName(String value) {
		preferences.edit().putString("helpName", value).commit();
	}

	public String getHelpName() {
		return preferences.getString("helpName", "");
	}

	public void setHelpTel(String value) {
		preferences.edit().putString("helpTel", value).commit();
	}

	public String getHelpTel() {
		return preferences.getString("helpTel", "");
	}

	public void setFixedName(String value) {
		// Stores the raw JSON text; getFixedName parses it afresh on each call, so a malformed
		// value shows up only when it is read.
		preferences.edit().putString("fixedName", value).commit();
	}

	/**
	 * The fixed module names the company gave ("phone_fixed_module_name"), a JSON object from a
	 * fixed module's number to its name, e.g. {"3":"请假出差","4":"公告"}.
	 */
	public HashMap<Integer, String> getFixedName() {
		// A new map per call, never null: empty when nothing is stored or the text is not JSON.
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		String json = preferences.getString("fixedName", "");
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject o = new JSONObject(json);
				for (Iterator<String> it = o.keys(); it.hasNext();) {
					String key = it.next();
					// A key that is not a whole number, such as "a", makes Integer.valueOf throw;
					// the catch then returns only the entries put before it, in the order the
					// JSONObject yields its keys.
					map.put(Integer.valueOf(key), o.getString(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public void setVoiceTime(String value) {
		preferences.edit().putString("voiceTime", value).commit();
	}

	public String getVoiceTime() {
		return preferences.getString("voiceTime", "");
	}

	public void saveAttendAuth(String value) {
		preferences.edit().putString("attendAuth", value).commit();
	}

	public String getAttendAuth() {
		return preferences.getString("attendAuth", "");
	}

	public void saveNewAttendAuth(String value) {
		preferences.edit().putString("newAttendAuth", value).commit();
	}

	public String getNewAttendAuth() {
		return preferences.getString("newAttendAuth", "");
	}

	public void savePhoneLogoPath(String value) {
		preferences.edit().putString("phoneLogoPath", value).commit();
	}

	public String getPhoneLogoPath() {
		return preferences.getString("phoneLogoPath", "");
	}

	/**
	 * Three display lines, each with its own text, size and align-type key; all nine are strings,
	 * so a size comes back as text the caller must parse, and "" means not set.
	 */
	public void savePhoneName1(String value) {
		preferences.edit().putString("phoneName1", value).commit();
	}

	public String getPhoneName1() {
		return preferences.getString("phoneName1", "");
	}

	public void savePhoneName1Size(String value) {
		preferences.edit().putString("phoneName1Size", value).commit();
	}

	public String getPhoneName1Size() {
		return preferences.getString("phoneName1Size", "");
	}

	public void savePhoneName1AlignType(String value) {
		preferences.edit().putString("phoneName1AlignType", value).commit();
	}

	public String getPhoneName1AlignType() {
		return preferences.getString("phoneName1AlignType", "");
	}

	public void savePhoneName2(String value) {
		preferences.edit().putString("phoneName2", value).commit();
	}

	public String getPhoneName2() {
		return preferences.getString("phoneName2", "");
	}

	public void savePhoneName2Size(String value) {
		preferences.edit().putString("phoneName2Size", value).commit();
	}

	public String getPhoneName2Size() {
		return preferences.getString("phoneName2Size", "");
	}

	public void savePhoneName2AlignType(String value) {
		preferences.edit().putString("phoneName2AlignType", value).commit();
	}

	public String getPhoneName2AlignType() {
		return preferences.getString("phoneName2AlignType", "");
	}

	public void savePhoneName3(String value) {
		preferences.edit().putString("phoneName3", value).commit();
	}

	public String getPhoneName3() {
		return preferences.getString("phoneName3", "");
	}

	public void savePhoneName3Size(String value) {
		preferences.edit().putString("phoneName3Size", value).commit();
	}

	public String getPhoneName3Size() {
		return preferences.getString("phoneName3Size", "");
	}

	public void savePhoneName3AlignType(String value) {
		preferences.edit().putString("phoneName3AlignType", value).commit();
	}

	public String getPhoneName3AlignType() {
		return preferences.getString("phoneName3AlignType", "");
	}

	public void setLocLevel(String value) {
		preferences.edit().putString("locLevel", value).commit();
	}

	public String getLocLevel() {
		return preferences.getString("locLevel", "");
	}

	public void setLocationValidAcc(int value) {
		preferences.edit().putInt("locationValidAcc", value).commit();
	}

	/**
	 * 0 until set, like the other int keys apart from the two wait values.
	 */
	public int getLocationValidAcc() {
		return preferences.getInt("locationValidAcc", 0);
	}

	public void setXDSB(String value) {
		preferences.edit().putString("xDSB", value).commit();
	}

	public String getXDSB() {
		return preferences.getString("xDSB", "");
	}

	public void setAttendanceMustDo(String value) {
		preferences.edit().putString("attendanceMustDo", value).commit();
	}

	public String getAttendanceMustDo() {
		return preferences.getString("attendanceMustDo", "");
	}

	public void setAttendanceMustDoNew(String value) {
		preferences.edit().putString("attendanceMustDoNew", value).commit();
	}

	public String getAttendanceMustDoNew() {
		return preferences.getString("attendanceMustDoNew", "");
	}

	public void setUsefulStartDate(String value) {
		preferences.edit().putString("usefulStartDate", value).commit();
	}

	public String getUsefulStartDate() {
		return preferences.getString("usefulStartDate", "");
	}

	public void setUsefulEndDate(String value) {
		preferences.edit().putString("usefulEndDate", value).commit();
	}

	public String getUsefulEndDate() {
		return preferences.getString("usefulEndDate", "");
	}

	/**
	 * The four update keys (MD5 code, download URL, new version, APK size) are each written with
	 * their own commit, so a read between two of these calls can pair a new URL with an old MD5.
	 */
	public void saveMD5Code(String value) {
		preferences.edit().putString("mD5Code", value).commit();
	}

	public String getMD5Code() {
		return preferences.getString("mD5Code", "");
	}

	public void saveDownUrl(String value) {
		preferences.edit().putString("downUrl", value).commit();
	}

	public String getDownUrl() {
		return preferences.getString("downUrl", "");
	}

	public void saveNewVersion(String value) {
		preferences.edit().putString("newVersion", value).commit();
	}

	public String getNewVersion() {
		return preferences.getString("newVersion", "");
	}

	public void saveApkSize(String value) {
		preferences.edit().putString("apkSize", value).commit();
	}

	public String getApkSize() {
		return preferences.getString("apkSize", "");
	}

	public void setStartWorkTime(String value) {
		preferences.edit().putString("startWorkTime", value).commit();
	}

	public String getStartWorkTime() {
		return preferences.getString("startWorkTime", "");
	}

	public void setStopWorkTime(String value) {
		preferences.edit().putString("stopWorkTime", value).commit();
	}

	public String getStopWorkTime() {
		return preferences.getString("stopWorkTime", "");
	}

	/**
	 * The start and end and their two "Over" values are four independent string keys; each reads
	 * "" until its own setter runs.
	 */
	public void setNewAttendanceStart(String value) {
		preferences.edit().putString("newAttendanceStart", value).commit();
	}

	public String getNewAttendanceStart() {
		return preferences.getString("newAttendanceStart", "");
	}

	public void setNewAttendanceEnd(String value) {
		preferences.edit().putString("newAttendanceEnd", value).commit();
	}

	public String getNewAttendanceEnd() {
		return preferences.getString("newAttendanceEnd", "");
	}

	public void setNewAttendanceStartOver(String value) {
		preferences.edit().putString("newAttendanceStartOver", value).commit();
	}

	public String getNewAttendanceStartOver() {
		return preferences.getString("newAttendanceStartOver", "");
	}

	public void setNewAttendanceEndOver(String value) {
		preferences.edit().putString("newAttendanceEndOver", value).commit();
	}

	public String getNewAttendanceEndOver() {
		return preferences.getString("newAttendanceEndOver", "");
	}

	// 新版考勤 (second version): the work day's start "HH:mm" and length in hours, the shift (班次),
	// and the fence (wclat, wclon, wrange metres) from init's "overconf" (CacheData.parseNewAttendance);
	// whether today's check-in / check-out is done (AttendanceUtil.resetAttendance), and the demo mode's own.

	public void setNewAttendanceWorkDay(String value) {
		// The day's start as "HH:mm": PublicUtils.workDayTime appends ":00" to it after the date
		// part of a check-in time, so "09:00" with a check-in at 09:20 the same day gives 20
		// minutes late in isBeLate; an empty start makes isBeLate return 0.
		preferences.edit().putString("newAttendanceWorkDay", value).commit();
	}

	public String getNewAttendanceWorkDay() {
		return preferences.getString("newAttendanceWorkDay", "");
	}

	public void setNewAttendanceWorkTime(String value) {
		preferences.edit().putString("newAttendanceWorkTime", value).commit();
	}

	/**
	 * Default "0", which parses, so isLeaveEarly puts the day's end at the start itself; with
	 * start "09:00" and "8" hours the end is 17:00, and a check-out at 16:30 is 30 minutes early.
	 * A text that is not a number makes it report 0.
	 */
	public String getNewAttendanceWorkTime() {
		return preferences.getString("newAttendanceWorkTime", "0");
	}

	public void setNewAttendTime(String value) {
		preferences.edit().putString("newAttendTime", value).commit();
	}

	public String getNewAttendTime() {
		return preferences.getString("newAttendTime", "");
	}

	public void setWclat(String value) {
		preferences.edit().putString("wclat", value).commit();
	}

	/**
	 * Latitude, longitude and range are stored as text; MapDistance.getDistance takes degrees as
	 * doubles and returns metres, so each must be parsed first, and the "" default makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	public String getWclat() {
		return preferences.getString("wclat", "");
	}

	public void setWclon(String value) {
		preferences.edit().putString("wclon", value).commit();
	}

	public String getWclon() {
		return preferences.getString("wclon", "");
	}

	public void setWrange(String value) {
		preferences.edit().putString("wrange", value).commit();
	}

	public String getWrange() {
		return preferences.getString("wrange", "");
	}

	public void setNewAttendanceStartDoCard(boolean value) {
		preferences.edit().putBoolean("newAttendanceStartDoCard", value).commit();
	}

	public boolean getNewAttendanceStartDoCard() {
		// false until set, so after a fresh install or clearAll the day counts as having no
		// check-in.
		return preferences.getBoolean("newAttendanceStartDoCard", false);
	}

	public void setNewAttendanceEndDoCard(boolean value) {
		preferences.edit().putBoolean("newAttendanceEndDoCard", value).commit();
	}

	public boolean getNewAttendanceEndDoCard() {
		return preferences.getBoolean("newAttendanceEndDoCard", false);
	}

	public void setNativeStartCard(boolean value) {
		preferences.edit().putBoolean("nativeStartCard", value).commit();
	}

	public boolean getNativeStartCard() {
		// Separate from the newAttendance...DoCard flags; changing one pair leaves the other pair
		// as it was.
		return preferences.getBoolean("nativeStartCard", false);
	}

	public void setNativeEndCard(boolean value) {
		preferences.edit().putBoolean("nativeEndCard", value).commit();
	}

	public boolean getNativeEndCard() {
		return preferences.getBoolean("nativeEndCard", false);
	}

	public void setNativeAttendanceStart(String value) {
		preferences.edit().putString("nativeAttendanceStart", value).commit();
	}

	public String getNativeAttendanceStart() {
		return preferences.getString("nativeAttendanceStart", "");
	}

	public void setNativeAttendanceEnd(String value) {
		preferences.edit().putString("nativeAttendanceEnd", value).commit();
	}

	public String getNativeAttendanceEnd() {
		return preferences.getString("nativeAttendanceEnd", "");
	}

	public void setIsTipUser(boolean value) {
		preferences.edit().putBoolean("isTipUser", value).commit();
	}

	public boolean getIsTipUser() {
		return preferences.getBoolean("isTipUser", false);
	}

	public void setOverAttendWait(int value) {
		preferences.edit().putInt("overAttendWait", value).commit();
	}

	public int getOverAttendWait() {
		// Default 1, not 0 like the other int keys, so an unset wait is not read as zero.
		return preferences.getInt("overAttendWait", 1);
	}

	public void setAttendWait(int value) {
		preferences.edit().putInt("attendWait", value).commit();
	}

	public int getAttendWait() {
		// Same default of 1 as getOverAttendWait.
		return preferences.getInt("attendWait", 1);
	}

	public void setIsInit(boolean value) {
		preferences.edit().putBoolean("isInit", value).commit();
	}

	public boolean getIsInit() {
		// false until setIsInit(true) runs, and clearAll sets it back, so a cleared store reads as
		// not initialised.
		return preferences.getBoolean("isInit", false);
	}

	public void setGrirmsUserIsCodeOne(String value) {
		preferences.edit().putString("grirmsUserIsCodeOne", value).commit();
	}

	public String getGrirmsUserIsCodeOne() {
		return preferences.getString("grirmsUserIsCodeOne", "");
	}

	public void setThemeColor(String value) {
		preferences.edit().putString("themeColor", value).commit();
	}

	public String getThemeColor() {
		return preferences.getString("themeColor", "");
	}

	/** Answer sheets handed in for a questionnaire, under "<questionId>nums"; "0" before any. */
	public void setFindingNums(String key, String nums) {
		// Counts are stored as text; the "0" default of getFindingNums lets Integer.parseInt run
		// on a questionnaire never handed in, where "" would throw NumberFormatException.
		preferences.edit().putString(key, nums).commit();
	}

	public String getFindingNums(String key) {
		return preferences.getString(key, "0");
	}

	/** Whether a questionnaire's answers are kept for later ("是"/"否"), under "<id>save". */
	public void setIfSave(String key, String ifSave) {
		preferences.edit().putString(key, ifSave).commit();
	}

	public String getIfSave(String key) {
		// Default "否", so a questionnaire with no stored choice reads as not kept.
		return preferences.getString(key, "否");
	}

	/** The day a questionnaire was last handed in, under "<questionId>time". */
	public void setFinding(String key, String date) {
		// The "time" suffix keeps the day apart from the same questionnaire's "<questionId>nums"
		// count, so neither overwrites the other.
		preferences.edit().putString(key, date).commit();
	}

	/** The conditions of the last attendance search ("key,value" joined by "$@@"); "" when none. */
	public void setReplenish(String value) {
		// Two conditions a=1 and b=2 are kept as "a,1$@@b,2"; a key or value holding "," or "$@@"
		// would make the pairs ambiguous.
		preferences.edit().putString("replenish", value).commit();
	}

	public String getReplenish() {
		return preferences.getString("replenish", "");
	}

	/** The office supplies picked on OfficeNumberActivity, as "品类:数量;品类:数量;"; "" when none. */
	public void setBGInfo(String value) {
		// Two items A 3 and B 5 are kept as "A:3;B:5;"; every entry ends in ";", and
		// String.split(";") drops the trailing empty part, giving two entries.
		preferences.edit().putString("bgInfo", value).commit();
	}

	public String getBGInfo() {
		return preferences.getString("bgInfo", "");
	}
}
