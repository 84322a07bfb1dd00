/*
 * Lets the user pick a date and a time and sends them to the camera as one text stamp. onCreate
 * seeds the shared year, month, day, hour and minute fields from the phone clock, and the two
 * picker listeners overwrite them as the user edits. setTimeSync then reads those fields, adds the
 * current second and passes the string to the command wrapper with a callback. The month field
 * holds 1 to 12 while the DatePicker uses 0 to 11, so onCreate and the date listener both add one.
 */
package com.privaria.beauty.jvcr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;

import java.util.Calendar;

/**
 * Time synchronization Activity. The activity sets the date and time
 * of the camera.
 */
public class TimeSyncActivity extends BaseActivity implements AmbaCommandHandler.MessageListener {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button setTimeButton;

	AmbaCommandWrap ambaCommandWrap;

	/**
	 * Shared by the listeners and setTimeSync; month is kept 1-based.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	int second;

	/**
	 * Sends the picked date and time, with the current second, to the camera.
	 */
	static void setTimeSync(TimeSyncActivity activity) {
		// Seconds are not picked, so the phone's current second is used at send time.
		activity.second = Calendar.getInstance().get(Calendar.SECOND);
		// Values under 10 get a leading zero: month 3 becomes "03" while 12 stays "12", giving the
		// form year-MM-dd HH:mm:ss.
		String monthStr = activity.month < 10 ? "0" + activity.month : "" + activity.month;
		String dayStr = activity.day < 10 ? "0" + activity.day : "" + activity.day;
		String hourStr = activity.hour < 10 ? "0" + activity.hour : "" + activity.hour;
		String minuteStr = activity.minute < 10 ? "0" + activity.minute : "" + activity.minute;
		String secondStr = activity.second < 10 ? "0" + activity.second : "" + activity.second;
		String time = activity.year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;
		Log.d("TimeSyncActivity", "setTimeSync, time=" + time);
		try {
			activity.ambaCommandWrap.setTime(time, new SetTimeCallback(activity));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.time_sync_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_sync);
		setTitle(R.string.manual_time_sync);
		setCurrentActivityName("TimeSyncActivity");
		setResult(Activity.RESULT_OK);
		AmbaCommandHandler ach = new AmbaCommandHandler(this, TimeSyncActivity.this);
		ambaCommandWrap = new AmbaCommandWrap(TimeSyncActivity.this, ach);

		timePicker = (TimePicker) findViewById(R.id.time_picker);
		TimeChangeListener tc = new TimeChangeListener();
		timePicker.setOnTimeChangedListener(tc);
		// The 24-hour view keeps hourOfDay in 0 to 23, the range the time string needs.
		timePicker.setIs24HourView(true);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		DateChangeListener dc = new DateChangeListener();
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which is the value DatePicker.init expects.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DATE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		Log.d("TimeSyncActivity", "onTimeChanged, mYear=" + year + " mMonth=" + month);
		datePicker.init(year, month, day, dc);
		month++; // DatePicker month start from 0.

		setTimeButton = (Button) findViewById(R.id.set_time_sync);
		setTimeButton.setOnClickListener(new SetTimeClickListener(this));
	}

	@Override
	public void notify(Message msg) {
		
	}

	private final class TimeChangeListener implements TimePicker.OnTimeChangedListener {
		private TimeSyncActivity activity;

		private TimeChangeListener() {
			this.activity = TimeSyncActivity.this;
		}

		@Override
		public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			Log.d("TimeSyncActivity", "onTimeChanged, h=" + hourOfDay + " m=" + minute);
			this.activity.hour = hourOfDay;
			this.activity.minute = minute;
		}
	}

	private final class DateChangeListener implements DatePicker.OnDateChangedListener {
		private TimeSyncActivity activity;

		private DateChangeListener() {
			this.activity = TimeSyncActivity.this;
		}

		@Override
		public final void onDateChanged(DatePicker view, int year, int monthOfYear,
										int dayOfMonth) {
			Log.d("TimeSyncActivity", "onDateChanged, y=" + year + " m=" + monthOfYear
				+ " d=" + dayOfMonth);
			this.activity.year = year;
			// Stored 1-based, matching the increment in onCreate.
			this.activity.month = monthOfYear + 1;
			this.activity.day = dayOfMonth;
		}
	}
}
