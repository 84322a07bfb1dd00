package com.privaria.beauty.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts as the field-sales server and screens use them: "yyyy-MM-dd HH:mm:ss" unless a
 * pattern is given.
 */
public class DateUtil {

	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE = "yyyy-MM-dd";

	/** 当前日期时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurDateTime() {
		return dateToDateString(new Date(), DATE_TIME);
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String getCurDate() {
		return dateToDateString(new Date(), DATE);
	}

	/** 当前日期时间, to the minute: "yyyy-MM-dd HH:mm" */
	public static String getDateTime() {
		return dateToDateString(new Date(), "yyyy-MM-dd HH:mm");
	}

	/** 当前时间, to the millisecond */
	public static String getCurMsecDate() {
		return dateToDateString(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	/** Day of the month of date, 1 to 31. */
	public static int getDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	public static String dateToDateString(Date date) {
		return dateToDateString(date, DATE_TIME);
	}

	public static String dateToDateString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Reads "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd"; null when the text is neither. */
	public static Date getDate(String text) {
		Date date = getDate(text, DATE_TIME);
		return date != null ? date : getDate(text, DATE);
	}

	public static Date getDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			format.setLenient(false);
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** date moved by amount in the Calendar field, as "yyyy-MM-dd HH:mm:ss". */
	public static String addDate(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return dateToDateString(c.getTime(), DATE_TIME);
	}

	/** The Monday of date's week, as "yyyy-MM-dd". */
	public static String getFirstDateByWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return dateToDateString(c.getTime(), DATE);
	}

	/** Whole days from start to end (both "yyyy-MM-dd"); negative when end is earlier. */
	public static int daysBetween(String start, String end) throws java.text.ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.CHINA);
		long from = format.parse(start).getTime();
		long to = format.parse(end).getTime();
		return (int) Math.round((to - from) / (24d * 60 * 60 * 1000));
	}

	/** Calendar months from start to end (both "yyyy-MM-dd"). */
	public static int getMonthSpace(String start, String end) throws java.text.ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.CHINA);
		Calendar from = Calendar.getInstance();
		from.setTime(format.parse(start));
		Calendar to = Calendar.getInstance();
		to.setTime(format.parse(end));
		return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
	}

	/** A date written without leading zeros made whole: "2026-5-1" gives "2026-05-01"; the time, if any, stays. */
	public static String dateZeroize(String date) {
		if (date == null) {
			return null;
		}
		String[] dateTime = date.trim().split(" ", 2);
		String[] parts = dateTime[0].split("-");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append("-");
			}
			sb.append(i > 0 && parts[i].length() == 1 ? "0" + parts[i] : parts[i]);
		}
		if (dateTime.length > 1) {
			sb.append(" ").append(dateTime[1]);
		}
		return sb.toString();
	}

	/** "M月d日" of the date. */
	public static String getDateByMonthDate(Date date) {
		return new SimpleDateFormat("M月d日").format(date);
	}

	/** The number of days of a "yyyy-MM" month. */
	public static int getMonthDays(String yearMonth) {
		String[] arr = yearMonth.split("-");
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, 1);
		return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
	}

	public static int getHour(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMin(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.MINUTE);
	}

	/** Monday to Friday. */
	public static boolean todayIsWorkDay() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
	}

	/** "yyyy-MM" of the date. */
	public static String getDateByMonth(Date date) {
		return new SimpleDateFormat("yyyy-MM").format(date);
	}

	/** "星期一" ... "星期日" of the date. */
	public static String getDayOfWeek(Date date) {
		return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
	}
}
