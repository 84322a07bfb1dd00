/*
 * Builds three WheelViews side by side, one each for year, month and day. Each wheel index is the
 * value minus that wheel's first number. Any change by the user goes through changed(), which fits
 * the day wheel to the month's length and reports the date. setOriDate moves the wheels without a
 * report. The setting flag keeps wheel moves made from code from being reported, because
 * setCurrentItem fires the change listeners.
 */
package com.privaria.beauty.widget.wheeltime;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * A date picker of wheels (year, month, day); each change is reported to the listener as
 * "yyyy-MM-dd". It opens on today, or on the date given to setOriDate.
 */
public class TimeView extends LinearLayout {

	/** year, month and day wheels */
	public static final int TYPE_DATE = 1;

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/** Hears the picked date. */
	public interface WheelTimeListener {
		public void onResult(String wheelTime);
	}

	private final WheelTimeListener listener;
	private final WheelView year;
	private final WheelView month;
	private final WheelView day;
	private boolean setting;

	public TimeView(Context context, int type, WheelTimeListener listener) {
		super(context);
		this.listener = listener;
		setOrientation(LinearLayout.HORIZONTAL);
		// Index 0 on the year wheel is 1990; adding the first number turns an index back into a
		// value.
		year = wheel(context, new NumberAdapter(START_YEAR, END_YEAR, "%04d"));
		month = wheel(context, new NumberAdapter(1, 12, "%02d"));
		day = wheel(context, new NumberAdapter(1, 31, "%02d"));
		Calendar c = Calendar.getInstance();
		// Calendar counts months from 0, so +1 gives the 1-12 that setOriDate takes; setting is
		// true during that call, so the listener is not called at construction.
		setOriDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private WheelView wheel(Context context, WheelAdapter adapter) {
		WheelView w = new WheelView(context);
		w.setAdapter(adapter);
		w.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!setting) {
					changed();
				}
			}
		});
		addView(w, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return w;
	}

	/** Shows the date (month counts from 1) without reporting it. */
	public void setOriDate(int y, int m, int d) {
		setting = true;
		// Out-of-range values are clamped by setCurrentItem: year 1985 gives index -5, which shows
		// 1990.
		year.setCurrentItem(y - START_YEAR);
		month.setCurrentItem(m - 1);
		// Days are fitted before the day is set, so day 31 isn't clamped against a shorter list
		// left by the month shown before.
		fitDays();
		day.setCurrentItem(d - 1);
		setting = false;
	}

	private void changed() {
		// The flag keeps any wheel change caused by the refit from re-entering changed().
		setting = true;
		fitDays();
		setting = false;
		if (listener != null) {
			// Locale.US keeps the digits ASCII whatever the device locale.
			listener.onResult(String.format(java.util.Locale.US, "%04d-%02d-%02d", year.getCurrentItem() + START_YEAR,
					month.getCurrentItem() + 1, day.getCurrentItem() + 1));
		}
	}

	/** The day wheel offers the days of the month shown. */
	private void fitDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Month indexes 0-11 match Calendar's months as they are; clear() drops the time fields so
		// only the date counts. February of a leap year then gives 29.
		c.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The adapter is replaced only when the month's length differs; setAdapter then clamps the
		// day, so day 31 becomes 30 when moving to a 30-day month.
		if (day.getAdapter() == null || day.getAdapter().getItemsCount() != days) {
			day.setAdapter(new NumberAdapter(1, days, "%02d"));
		}
	}

	private static class NumberAdapter implements WheelAdapter {
		private final int min;
		private final int max;
		private final String format;

		NumberAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// The range includes both ends: 1990..2100 gives 111 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(java.util.Locale.US, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			// Digit count of the largest value: 2100 gives 4.
			return String.valueOf(max).length();
		}
	}
}
