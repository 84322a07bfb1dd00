/*
 * Decides whether a module may be used, from two kinds of settings. Time windows come as a
 * comma-separated string of "HH:mm|hours" entries; configs turns each one into a Config holding
 * today's start and that start plus the duration. isCanUse compares only the time-of-day parts,
 * and treats a start that is not before the end as a window crossing midnight. tipInfo formats the
 * same entries as display text, and the isOrder3CanUse pair checks a weekday mask or day-number
 * ranges from SharedPreferencesForOrder3Util.
 */
package com.privaria.beauty.activity;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * menu mod开始结束时间控制
 */
public class MenuUsableControl {

    /**
     * 当前fragent是否在时间范围内
     *
     * @param time 配置时间的字段
     */
    public boolean isCanUse(String time) {
        // An empty setting means no limit, and so does one with no well-formed entry. Otherwise
        // the method returns true at the first window that contains the current time, and false if
        // none does.
        if (TextUtils.isEmpty(time)) {
            return true;
        } else {
            List<Config> list = configs(time);
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Config config = list.get(i);
                    String configStart = config.getStartDate();
                    String configEnd = config.getEndDate();
                    String nowDateStr = DateUtil.getDateTime() + ":00";
                    // Times are compared as "HH:mm:ss" strings, which sort correctly because
                    // Config zero-pads hours and minutes; ":00" is added to the current time to
                    // match that form.
                    String startHour = configStart.split(" ")[1];
                    String endHour = configEnd.split(" ")[1];
                    String nowHour = nowDateStr.split(" ")[1];
                    if (startHour.compareTo(endHour) < 0) {
                        if (nowHour.compareTo(startHour) >= 0
                                && nowHour.compareTo(endHour) <= 0) {
                            return true;
                        }
                    } else {
                        // A start at or after the end means the window wraps past midnight. For
                        // example, start 22:00:00 with end 02:00:00 accepts 23:30:00 and 01:00:00
                        // but not 12:00:00, and equal times accept every time.
                        if (nowHour.compareTo(startHour) >= 0
                                || nowHour.compareTo(endHour) <= 0) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as isCanUse(String), but against the hour and minute of date, or of the current
     * time when date is null.
     */
    public boolean isCanUse(String time, Date date) {
        if (TextUtils.isEmpty(time)) {
            return true;
        } else {
            List<Config> list = configs(time);
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Config config = list.get(i);
                    String configStart = config.getStartDate();
                    String configEnd = config.getEndDate();
                    String nowDateStr;
                    if (date == null)
                        nowDateStr = DateUtil.getDateTime() + ":00";
                    else
                        nowDateStr = DateUtil.dateToDateString(date, "yyyy-MM-dd HH:mm") + ":00";
                    String startHour = configStart.split(" ")[1];
                    String endHour = configEnd.split(" ")[1];
                    String nowHour = nowDateStr.split(" ")[1];
                    if (startHour.compareTo(endHour) < 0) {
                        if (nowHour.compareTo(startHour) >= 0
                                && nowHour.compareTo(endHour) <= 0) {
                            return true;
                        }
                    } else {
                        if (nowHour.compareTo(startHour) >= 0
                                || nowHour.compareTo(endHour) <= 0) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private List<Config> configs(String time) {
        List<Config> list = new ArrayList<Config>();
        if (!TextUtils.isEmpty(time)) {
            String[] mConfig = time.split(",");
            for (int i = 0; i < mConfig.length; i++) {
                // Entries that do not split on "|" into exactly two parts are skipped, and a
                // non-numeric duration throws NumberFormatException.
                String[] configTime = mConfig[i].split("\\|");
                if (configTime.length == 2) {
                    Config config = new Config(configTime[0],
                            Float.parseFloat(configTime[1]));
                    list.add(config);
                }
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * 返回用一个界面的用户可以使用的提示信息
     */
    @SuppressWarnings("unused")
    public String tipInfo(String time) {
        // Builds one line per valid entry after the header, drops a leading zero from the start
        // hour only, and adds "次日" before the end when the end falls on another date. For example,
        // "08:30|2" with an end time of 10:30 gives "8:30 - 10:30".
        StringBuffer info = new StringBuffer("该模块可用时间段:\n");
        if (!TextUtils.isEmpty(time)) {
            String[] mConfig = time.split(",");
            for (int i = 0; i < mConfig.length; i++) {
                String[] configTime = mConfig[i].split("\\|");
                if (configTime.length == 2) {
                    Config config = new Config(configTime[0],
                            Float.parseFloat(configTime[1]));
                    String[] start = config.getStartDate().split(" ");
                    String[] end = config.getEndDate().split(" ");
                    String startDay = start[0];
                    String endDay = end[0];//也就是说要是endDay是第二天，结束时间就是第二天的结束时间
                    String startTime = start[1].split(":")[0];
                    if (startTime.startsWith("0")) {
                        startTime = startTime.substring(1);
                    }

                    if (startDay.equals(endDay)) {
                        info.append(startTime + ":" + start[1].split(":")[1]).append(" - ");
                        info.append(end[1].split(":")[0] + ":" + end[1].split(":")[1]).append("\n");
                    } else {
                        info.append(startTime + ":" + start[1].split(":")[1]).append(" - ");
                        info.append("次日" + end[1].split(":")[0] + ":" + end[1].split(":")[1]).append("\n");
                    }
                }
            }
        }
        // Drops the last newline; with no entries, that is the header's own newline.
        return info.substring(0, info.length() - 1);
    }

    /**
     * 订货系列功能的时间限制
     */
    public boolean isOrder3CanUse(Context baseContext) {
        // A weekday mask, when set, takes priority over the day ranges.
        String week = SharedPreferencesForOrder3Util.getInstance(baseContext).getUnableWeek();
        if (!TextUtils.isEmpty(week)) {
            Calendar c = Calendar.getInstance();
            // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7.
            int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;//星期日是1
            if (weekday == 0)
                weekday = 7;
            // The mask is parsed as binary and today's bit is shifted to the lowest place, so the
            // leftmost of seven digits is Monday. For example, "1111100" is 124: Monday shifts by
            // 6 to 1 (true), while Sunday shifts by 0 and stays 124 (false). A non-binary mask
            // throws NumberFormatException.
            int n = Integer.valueOf(week, 2) >> (7 - weekday);
            return n % 2 == 1 ? true : false;
        } else {
            String date = SharedPreferencesForOrder3Util.getInstance(baseContext).getUnableDate();
            if (!TextUtils.isEmpty(date)) {
                // Ranges look like "start~end" joined by "|" and match inclusively against
                // DateUtil.getDay's day number. Non-numeric or malformed ranges are skipped, no
                // match gives false, and with neither setting present the result is true.
                String[] times = date.split("\\|");
                for (int i = 0; i < times.length; i++) {
                    String time = times[i];
                    String[] range = time.split("~");
                    if (range != null && range.length == 2) {
                        String d1 = range[0];
                        String d2 = range[1];
                        if (PublicUtils.isNumeric(d1) && PublicUtils.isNumeric(d2)) {
                            int today = DateUtil.getDay(new Date());
                            int start = Integer.parseInt(d1);
                            int end = Integer.parseInt(d2);
                            if (today == start || today == end || (today > start && today < end)) {
                                return true;
                            }
                        }
                    }
                }
            } else
                return true;
        }
        return false;
    }


    /**
     * Same rules as isOrder3CanUse(Context), applied to dateOrder3 instead of today.
     */
    public boolean isOrder3CanUse(Context baseContext, Date dateOrder3) {
        String week = SharedPreferencesForOrder3Util.getInstance(baseContext).getUnableWeek();
        if (!TextUtils.isEmpty(week)) {
            Calendar c = Calendar.getInstance();
            c.setTime(dateOrder3);
            int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;//星期日是1
            if (weekday == 0)
                weekday = 7;
            int n = Integer.valueOf(week, 2) >> (7 - weekday);
            return n % 2 == 1 ? true : false;
        } else {
            String date = SharedPreferencesForOrder3Util.getInstance(baseContext).getUnableDate();
            if (!TextUtils.isEmpty(date)) {
                String[] times = date.split("\\|");
                for (int i = 0; i < times.length; i++) {
                    String time = times[i];
                    String[] range = time.split("~");
                    if (range != null && range.length == 2) {
                        String d1 = range[0];
                        String d2 = range[1];
                        if (PublicUtils.isNumeric(d1) && PublicUtils.isNumeric(d2)) {
                            int today = DateUtil.getDay(dateOrder3);
                            int start = Integer.parseInt(d1);
                            int end = Integer.parseInt(d2);
                            if (today == start || today == end || (today > start && today < end)) {
                                return true;
                            }
                        }
                    }
                }
            } else
                return true;
        }
        return false;
    }

    /**
     * 上下午model
     */
    class Config {

        private String startDate;

        public String getStartDate() {
            return startDate;
        }

        private String endDate;

        public String getEndDate() {
            return endDate;
        }

        /**
         * @param startHour 开始时间
         * @param useHour   使用时长
         */
        public Config(String startHour, float useHour) {
            super();
            String[] parts = startHour.split(":");
            // Adding 100 and then dropping the first digit pads to two digits, for example 8 → 108
            // → "08"; this holds for values 0 to 99.
            String s_hour = String.valueOf((Integer.parseInt(parts[0]) + 100))
                    .substring(1);
            String s_min = String.valueOf((Integer.parseInt(parts[1]) + 100))
                    .substring(1);
            // Fractional hours are truncated to whole minutes, for example 1.5 → 90 and 0.01 → 0.
            int useMin = (int) (useHour * 60);
            startDate = new StringBuffer(DateUtil.getCurDate()).append(" ")
                    .append(s_hour + ":" + s_min).append(":00").toString();
            endDate = DateUtil.addDate(DateUtil.getDate(startDate),
                    Calendar.MINUTE, useMin);
        }
    }

}
