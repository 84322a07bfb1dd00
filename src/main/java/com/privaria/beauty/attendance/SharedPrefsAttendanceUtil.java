/*
 * Keeps attendance settings in the private SharedPreferences file "grirms_attendance" behind one
 * shared instance. getInstance records the context it is given. On the first call with a non-null
 * context, it also opens the file and its editor into static fields that every getter and setter
 * uses. So getInstance must be called with a context before any other method. Each setter writes
 * one key and commits at once, and each getter returns a fixed default when its key is absent.
 */
package com.privaria.beauty.attendance;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsAttendanceUtil {
	private static SharedPrefsAttendanceUtil spUtil = new SharedPrefsAttendanceUtil();

	// 保存信息
	private static SharedPreferences saveInfo;
	// 保存信息编辑器
	private static SharedPreferences.Editor saveEditor;
	// 当前页面上下文
	private static Context mContext;

	private SharedPrefsAttendanceUtil() {
		if (mContext != null) {
			saveInfo = mContext.getSharedPreferences("grirms_attendance",Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
	}

	/**
	 * 获取单例实例
	 * 
	 * @param context
	 * @return SharedPrefsAttendanceUtil
	 */
	public static SharedPrefsAttendanceUtil getInstance(Context context) {
		// Every call overwrites the stored context, but the file is opened only while saveInfo is
		// still null, so later contexts reuse the first handle.
		mContext = context;
		if (saveInfo == null && mContext != null) {
			saveInfo = mContext.getSharedPreferences("grirms_attendance",
					Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
		// The same instance is returned whatever context is passed.
		return spUtil;
	}

	/**
	 * 请空所有信息内容
	 */
	public void clearAll() {
		// This removes every key in the file at once. Afterwards getters fall back to their
		// defaults, for example getPaiFlg gives "1" and getAttendFunc gives "0".
		saveEditor.clear();
		saveEditor.commit();
	}

	private final String ATTENDANCE_BACKSTAGE_LOCATION_INTERVAL_TIME = "attendance_backstage_location_interval_time";
	private final String ATTENDANCE_BACKSTAGE_LOCATION_EXP_TIME = "attendance_backstage_location_exp_time";
	private final String ATTENDANCE_BACKSTAGE_LOCATION_LAST_TIME = "attendance_backstage_location_last_time";
	private final String ATTENDANCE_BACKSTAGE_LOCATION_SERVICE_FLG = "attendance_backstage_location_service_flg";
	private final String ATTENDANCE_BACKSTAGE_LOCATION_WEEKS = "attendance_backstage_location_weeks";
	private final String ATTENDANCE_BACKSTAGE_LOCATION_ATTEND_TIME = "attendance_backstage_location_attend_time";
	private final String ATTEND_FUNC="attend_func";
	private final String PAI_FLG="pai_flg";

	/**
	 * 保存外勤GPS进程循环的时间间隔
	 * 
	 * @param intervalTime
	 *            时间间隔
	 */
	public void setAttendanceBackstageLocationIntervalTime(int intervalTime) {
		saveEditor.putInt(ATTENDANCE_BACKSTAGE_LOCATION_INTERVAL_TIME,
				intervalTime);
		// commit writes synchronously; its boolean result is not checked here or in any other
		// setter.
		saveEditor.commit();
	}

	/**
	 * 获得外勤GPS进程循环的时间间隔
	 * 
	 * @return 时间间隔
	 */
	public int getAttendanceBackstageLocationIntervalTime() {
		// This returns 0 when no interval was ever saved.
		return saveInfo.getInt(ATTENDANCE_BACKSTAGE_LOCATION_INTERVAL_TIME, 0);
	}

	/**
	 * 保存外勤GPS上传的失效时间
	 * 
	 * @param expTime
	 *            失效时间
	 */
	public void setAttendanceBackstageLocationExpTime(String expTime) {
		saveEditor.putString(ATTENDANCE_BACKSTAGE_LOCATION_EXP_TIME, expTime);
		saveEditor.commit();
	}

	/**
	 * 获取外勤GPS上传的失效时间
	 * 
	 * @return 失效时间
	 */
	public String getAttendanceBackstageLocationExpTime() {
		// This returns null when nothing was saved, so callers must handle null.
		return saveInfo.getString(ATTENDANCE_BACKSTAGE_LOCATION_EXP_TIME, null);
	}

	/**
	 * 保存外勤GPS上传的最后一次时间
	 * 
	 * @param lastTime
	 *            最后一次时间
	 */
	public void setAttendanceBackstageLocationLastTime(String lastTime) {
		saveEditor
				.putString(ATTENDANCE_BACKSTAGE_LOCATION_LAST_TIME, lastTime);
		saveEditor.commit();
	}

	/**
	 * 获取外勤GPS上传的最后的时间
	 * 
	 * @return 最后一次时间
	 */
	public String getAttendanceBackstageLocationLastTime() {
		// This returns null until a last upload time has been stored.
		return saveInfo.getString(ATTENDANCE_BACKSTAGE_LOCATION_LAST_TIME, null);
	}

	/**
	 * 保存外勤GPS上传进程是否运行
	 * 
	 * @param serviceFlg
	 *            外勤GPS上传进程是否运行 1：运行、0：无效
	 */
	public void setAttendanceBackstageLocationServiceFlg(int serviceFlg) {
		saveEditor.putInt(ATTENDANCE_BACKSTAGE_LOCATION_SERVICE_FLG, serviceFlg);
		saveEditor.commit();
	}

	/**
	 * 获取外勤GPS上传进程是否运行
	 * 
	 * @return 外勤GPS上传进程是否运行 1：运行、0：无效
	 */
	public int getAttendanceBackstageLocationServiceFlg() {
		// The default of 1 means the process counts as running when no flag was ever saved.
		return saveInfo.getInt(ATTENDANCE_BACKSTAGE_LOCATION_SERVICE_FLG, 1);
	}

	/**
	 * 保存外勤GPS记录保存周次信息
	 * 
	 * @param weeks
	 *            周次
	 */
	public void setAttendanceBackstageLocationWeeks(String weeks) {
		saveEditor.putString(ATTENDANCE_BACKSTAGE_LOCATION_WEEKS, weeks);
		saveEditor.commit();
	}

	/**
	 * 获取GPS记录保存周次信息
	 * 
	 * @return 周次
	 */
	public String getAttendanceBackstageLocationWeeks() {
		// This returns null when no week value has been stored.
		return saveInfo.getString(ATTENDANCE_BACKSTAGE_LOCATION_WEEKS, null);
	}

	/**
	 * 保存外勤GPS记录保存时间（yyyyMMddhhmmss）
	 * 
	 * @param attendTime
	 *            外勤GPS记录保存时间（yyyyMMddhhmmss）
	 */
	public void setAttendanceBackstageLocationAttendTime(String attendTime) {
		saveEditor.putString(ATTENDANCE_BACKSTAGE_LOCATION_ATTEND_TIME,
				attendTime);
		saveEditor.commit();
	}

	/**
	 * 获取外勤GPS记录保存时间（yyyyMMddhhmmss）
	 * 
	 * @return 外勤GPS记录保存时间（yyyyMMddhhmmss）
	 */
	public String getAttendanceBackstageLocationAttendTime() {
		// This returns null until a record time has been saved.
		return saveInfo.getString(ATTENDANCE_BACKSTAGE_LOCATION_ATTEND_TIME,
				null);
	}
	
	/**
	 * 保存考勤机能0:无机能、1:pos_TEMP、2:统一GPS
	 * 
	 * @param value
	 *            考勤机能
	 */
	public void setAttendFunc(String value){
		saveEditor.putString(ATTEND_FUNC, value);
		saveEditor.commit();
	}
	/**
	 * 获取考勤机能0:无机能、1:pos_TEMP、2:统一GPS
	 * @return 考勤机能
	 */
	public String getAttendFunc(){
		// An unsaved value reads as "0", the no-function setting.
		return saveInfo.getString(ATTEND_FUNC, "0");
	}
	
	/**
	 * 保存是否需要拍照，1:需要，0:不需要
	 * 
	 * @param value
	 *            是否需要拍照
	 */
	public void setPaiFlg(String value){
		saveEditor.putString(PAI_FLG, value);
		saveEditor.commit();
	}
	
	/**
	 * 获取是否需要拍照，1:需要，0:不需要
	 * @return 是否需要拍照
	 */
	public String getPaiFlg(){
		// An unsaved value reads as "1", so a photo is required unless "0" has been stored.
		return saveInfo.getString(PAI_FLG, "1");
	}
	
}
