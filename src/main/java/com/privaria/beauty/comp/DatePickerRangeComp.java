/*
 * Shows a two-date range picker and keeps the choice in the inherited value as "start~@@end", with
 * each date written as year-month-day with a two-digit month and day. The constructor first tries
 * to restore both dates from the dialog's replenish bundle through initData, and sets both ends to
 * today when nothing is restored. getObject inflates the layout and adds one wheel TimeView that
 * both ends share. selectType decides which end the wheel's result overwrites, and tapping the
 * start or end row switches it and reloads the wheel with that end's date. The int month fields
 * are zero-based as in Calendar, while the text dates use one-based months.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.widget.wheeltime.TimeView;

import gcg.org.debug.JLog;

import java.util.Calendar;

public class DatePickerRangeComp extends Component {

	private String TAG = DatePickerRangeComp.class.getSimpleName();

	private Context context;

	private Func func;

	private CompDialog compDialog;

	private View compView;

	/**
	 * Set only in the constructor or initData; the wheel callback updates the text buffers but not
	 * these ints, so the getters keep returning the initial or restored dates.
	 */
	private int year_first, month_first, day_first;
	private int year_second, month_second, day_second;

	/**
	 * 0 means the wheel edits the start date and 1 the end date; it starts at 0, matching the
	 * start row that getObject highlights first.
	 */
	int selectType = 0;

	/**
	 * These text dates, not the int fields, are what the wheel callback changes and what value is
	 * rebuilt from.
	 */
	private String currentBufferFirst;
	private String currentBufferSecond;

	public DatePickerRangeComp(Context context, Func func, CompDialog compDialog) {
		this.context = context;
		this.func = func;
		type = func.getType();
		this.compDialog = compDialog;
		compFunc = func;

		// initData returns true only when it restored a saved range; it has then already filled
		// the fields, buffers and value, so the defaults are skipped.
		boolean flag = initData();
		if (!flag) {
			Calendar c = Calendar.getInstance();
			year_first = c.get(Calendar.YEAR);
			month_first = c.get(Calendar.MONTH);
			day_first = c.get(Calendar.DAY_OF_MONTH);

			year_second = c.get(Calendar.YEAR);
			month_second = c.get(Calendar.MONTH);
			day_second = c.get(Calendar.DAY_OF_MONTH);

			// Adding 100 and dropping the first character pads to two digits, e.g. zero-based
			// month 2 gives 103, then "03", and day 7 gives 107, then "07".
			currentBufferFirst = new StringBuilder().append(year_first).append("-").append(String.valueOf(100 + month_first + 1).substring(1)).append("-").append(String.valueOf(day_first + 100).substring(1)).toString();

			currentBufferSecond = new StringBuilder().append(year_second).append("-").append(String.valueOf(100 + month_second + 1).substring(1)).append("-").append(String.valueOf(day_second + 100).substring(1)).toString();

			value = new StringBuilder().append(currentBufferFirst).append("~@@").append(currentBufferSecond).toString();
		}

	}

	@Override
	public View getObject() {

		View view = View.inflate(context, R.layout.date_range_comp, null);
		compView = view;
		LinearLayout ll_second = (LinearLayout) view.findViewById(R.id.datePickerComp_second);

		final LinearLayout ll_range_start = (LinearLayout) view.findViewById(R.id.ll_range_time_start);

		final LinearLayout ll_range_end = (LinearLayout) view.findViewById(R.id.ll_range_time_end);

		final TextView tv_range_start = (TextView) view.findViewById(R.id.tv_range_time_start);
		final TextView tv_range_end = (TextView) view.findViewById(R.id.tv_range_time_end);

		// onResult writes into the buffer that selectType points at, refreshes both labels and
		// rebuilds value, so value always reflects the latest wheel change.
		final TimeView t_second = new TimeView(context, TimeView.TYPE_DATE, new TimeView.WheelTimeListener() {

			@Override
			public void onResult(String wheelTime) {
				if (selectType == 0) {
					currentBufferFirst = wheelTime;
				} else {
					currentBufferSecond = wheelTime;
				}
				tv_range_start.setText(currentBufferFirst);
				tv_range_end.setText(currentBufferSecond);
				value = new StringBuilder().append(currentBufferFirst).append("~@@").append(currentBufferSecond).toString();
			}
		});

		// setOriDate is given a one-based month here, the same form the click handlers parse out
		// of the text buffers.
		t_second.setOriDate(year_first, (month_first + 1), day_first);

		ll_range_start.setBackgroundResource(R.color.bbs_menu_blue);
		ll_range_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType = 0;
				ll_range_start.setBackgroundResource(R.color.bbs_menu_blue);
				ll_range_end.setBackgroundResource(R.color.transparent);
				// Splits the start buffer at "-" into year, month and day, with the month already
				// one-based, and moves the wheel to that date.
				String[] first = currentBufferFirst.split("-");
				t_second.setOriDate(Integer.parseInt(first[0]), Integer.parseInt(first[1]), Integer.parseInt(first[2]));
			}
		});

		ll_range_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType = 1;
				ll_range_end.setBackgroundResource(R.color.bbs_menu_blue);
				ll_range_start.setBackgroundResource(R.color.transparent);
				// Same as the start row, but reloads the wheel from the end buffer so further
				// wheel changes edit the end date.
				String[] second = currentBufferSecond.split("-");
				t_second.setOriDate(Integer.parseInt(second[0]), Integer.parseInt(second[1]), Integer.parseInt(second[2]));
			}
		});

		tv_range_start.setText(currentBufferFirst);
		tv_range_end.setText(currentBufferSecond);
		ll_second.addView(t_second);

		Log.d(TAG, "getObjectvalue=" + value);
		return view;
	}

	/**
	 * Restores only when the replenish bundle holds an entry keyed by the func id as text and the
	 * func type is 11. The saved text is split at "~@@" into start and end, and each at "-" into
	 * year, month and day. Months become zero-based for the fields, and the buffers and value are
	 * rebuilt with padding, so a saved month "3" comes back as "03". Returns whether it restored.
	 */
	private boolean initData() {
		boolean flag = false;
		String key = func.getFuncId() + "";
		if (compDialog.replenish.containsKey(key) && func.getType() == 11) {
			String itemValue = compDialog.replenish.getString(key);
			JLog.d(TAG, "itemValue==>" + itemValue);
			String[] date = itemValue.split("~@@");

			String[] firstDate = date[0].split("-");
			String[] secondDate = date[1].split("-");

			year_first = Integer.parseInt(firstDate[0]);
			// Minus 1 gives Calendar's zero-based month, like the defaults; the formatting below
			// adds the 1 back.
			month_first = Integer.parseInt(firstDate[1]) - 1;
			day_first = Integer.parseInt(firstDate[2]);

			year_second = Integer.parseInt(secondDate[0]);
			month_second = Integer.parseInt(secondDate[1]) - 1;
			day_second = Integer.parseInt(secondDate[2]);

			flag = true;

			currentBufferFirst = new StringBuilder().append(year_first).append("-").append(String.valueOf(100 + month_first + 1).substring(1)).append("-").append(String.valueOf(day_first + 100).substring(1)).toString();

			currentBufferSecond = new StringBuilder().append(year_second).append("-").append(String.valueOf(100 + month_second + 1).substring(1)).append("-").append(String.valueOf(day_second + 100).substring(1)).toString();

			value = new StringBuilder().append(currentBufferFirst).append("~@@").append(currentBufferSecond).toString();
			JLog.d(TAG, "initDataValue==>" + value);
		}
		return flag;
	}

	@Override
	public void setIsEnable(boolean isEnable) {
		// Applies to the view most recently built by getObject, if any.
		if (compView != null) {
			compView.setEnabled(isEnable);
		}

	}

	public int getFirstYear() {
		return year_first;
	}

	/**
	 * Returns a zero-based month; add 1 for the calendar month.
	 */
	public int getFirstMonth() {
		return month_first;
	}

	public int getFirstDay() {
		return day_first;
	}

	public int getSecondYear() {
		return year_second;
	}

	public int getSecondMonth() {
		return month_second;
	}

	public int getSecondDay() {
		return day_second;
	}

	public Func getFunc() {
		return func;
	}

}
