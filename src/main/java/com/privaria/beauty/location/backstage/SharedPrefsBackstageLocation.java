/*
 * Stores background-location settings in a private SharedPreferences file through one shared
 * instance. getInstance records the context and, the first time it gets a non-null one, opens the
 * file and its editor. Each setter then writes one key and commits it, and each getter reads its
 * key with a fixed default. At least one getInstance call with a non-null context must come before
 * any getter or setter, because saveInfo and saveEditor stay null until then.
 */
package com.privaria.beauty.location.backstage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取和保存跟后台定位相关的信息的类
 */
public class SharedPrefsBackstageLocation {

    /**
     * The instance is created when the class loads, while mContext is still null, so the
     * constructor's branch is skipped here and setup happens in getInstance instead.
     */
    private static SharedPrefsBackstageLocation spUtil = new SharedPrefsBackstageLocation();
    /**
     * Replaced on every getInstance call, even after the file is open, so it always holds the
     * latest caller's context.
     */
    private static Context mContext;
    private static SharedPreferences saveInfo;
    /**
     * A single editor is shared by all setters, and each put is followed by commit, so a write is
     * on disk before the setter returns.
     */
    private static SharedPreferences.Editor saveEditor;

    // 开始位置收集的时间
    private final String LOCATION_START_TIME = "location_start_time";
    // 停止收集位置的时间
    private final String LOCATION_STOP_TIME = "location_stop_time";
    // 间隔时间
    private final String LOCATION_EACH_INTERVAL = "location_each_interval";
    // 定位的时间段/间隔配置策略
    private final String LOCATION_PERIOD_RULE = "location_period_rule";
    // 是否开启了后台定位
    private final String LOCATION_IS_AVAILABLE = "location_is_available";
    // 下次执行定位的时间
    private final String LOCATION_NEXT_TIME = "location_next_time";
    // 记录后台定位模块初始化记录的日期
    private final String LOCATION_INITIALIZED_DATE = "Location_init_date";

    private final String LOCATION_RULE_IS_CONFIRM = "is_confirm_location_rule";
    /* 最后一条定位取得地址信息 */
    private final String LOCATION_LAST = "last";
    /* 轨迹跟踪距离 */
    private final String TRACE_FENCE = "trace_fence";
    /* 显示提示的信息 */
    private final String LOCATION_TIP_TYPE = "loc_tips";

    private SharedPrefsBackstageLocation() {
        if (mContext != null) {
            saveInfo = mContext.getSharedPreferences("grirms_bsl",
                    Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
    }

    /**
     * The file is opened only while saveInfo is null, so later calls with other contexts keep the
     * first handle. A null context on the first call leaves both handles null.
     */
    public static SharedPrefsBackstageLocation getInstance(Context context) {
        mContext = context;
        if (saveInfo == null && mContext != null) {
            saveInfo = mContext.getSharedPreferences("grirms_bsl",
                    Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
        return spUtil;
    }

    /**
     * Removes every key in the file, so getters go back to their defaults, for example interval 10
     * and trace fence 100.
     */
    public void clearAll() {
        saveEditor.clear();
        saveEditor.commit();
    }

    public void setLocationStartTime(String startTime) {
        saveEditor.putString(LOCATION_START_TIME, startTime);
        saveEditor.commit();
    }

    public String getLocationStartTime() {
        return saveInfo.getString(LOCATION_START_TIME, "");
    }

    public void setLocationStopTime(String stopTime) {
        saveEditor.putString(LOCATION_STOP_TIME, stopTime);
        saveEditor.commit();
    }

    public String getLocationStopTime() {
        return saveInfo.getString(LOCATION_STOP_TIME, "");
    }

    public void setLocationNextTime(String nextTime) {
        saveEditor.putString(LOCATION_NEXT_TIME, nextTime);
        saveEditor.commit();
    }

    public String getLocationNextTime() {
        return saveInfo.getString(LOCATION_NEXT_TIME, "");
    }

    public void setLocationEachInterval(int interval) {
        saveEditor.putInt(LOCATION_EACH_INTERVAL, interval);
        saveEditor.commit();
    }

    public int getLocationEachInterval() {
        // Returns 10 when no interval has been saved.
        return saveInfo.getInt(LOCATION_EACH_INTERVAL, 10);
    }

    public void setLocationPeriodRule(String rule) {
        saveEditor.putString(LOCATION_PERIOD_RULE, rule);
        saveEditor.commit();
    }

    public String getLocationPeriodRule() {
        return saveInfo.getString(LOCATION_PERIOD_RULE, "");
    }

    public Boolean getLocationIsAvailable() {
        return saveInfo.getBoolean(LOCATION_IS_AVAILABLE, false);
    }

    public void setLocationIsAvailable(Boolean flag) {
        saveEditor.putBoolean(LOCATION_IS_AVAILABLE, flag);
        saveEditor.commit();
    }

    public int getLocationInitializedDate() {
        // Returns 0 when no initialization date has been stored.
        return saveInfo.getInt(LOCATION_INITIALIZED_DATE, 0);
    }

    public void setLocationInitializedDate(int date) {
        saveEditor.putInt(LOCATION_INITIALIZED_DATE, date);
        saveEditor.commit();
    }

    public void setIsConfirmLocationRule(boolean isConfirm) {
        saveEditor.putBoolean(LOCATION_RULE_IS_CONFIRM, isConfirm);
        saveEditor.commit();
    }

    public boolean getIsConfirmLocationRule() {
        return saveInfo.getBoolean(LOCATION_RULE_IS_CONFIRM, false);
    }

    // 取得轨迹跟踪距离（默认值100）
    public Integer getTraceFence() {
        // getInt returns a primitive that is boxed into Integer, so this never returns null.
        return saveInfo.getInt(TRACE_FENCE, 100);
    }

    public void saveTraceFence(Integer traceFence) {
        // traceFence is unboxed for putInt, so a null argument throws NullPointerException before
        // anything is written.
        saveEditor.putInt(TRACE_FENCE, traceFence);
        saveEditor.commit();
    }

    public int getLocationTipType() {
        // Returns 0 when no tip type has been saved.
        return saveInfo.getInt(LOCATION_TIP_TYPE, 0);
    }

    public void saveLocationTipType(int type) {
        saveEditor.putInt(LOCATION_TIP_TYPE, type);
        saveEditor.commit();
    }
}
