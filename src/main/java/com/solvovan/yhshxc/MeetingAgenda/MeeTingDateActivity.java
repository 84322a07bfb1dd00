/*
 * Reads one day from the date picker and a start and end time from two 24-hour time pickers. On
 * confirm it checks that the end is after the start, formats both as the fixed-width result string
 * and finishes. Back finishes without a result.
 */
package com.solvovan.yhshxc.MeetingAgenda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solvovan.yhshxc.R;

import java.util.Locale;

/**
 * Picks a meeting's day and its start and end time; returns them as the "time" extra,
 * "yyyy-MM-dd HH:mm:ss yyyy-MM-dd HH:mm:ss" (start, one space, end), which the callers cut by
 * position.
 */
public class MeeTingDateActivity extends Activity implements View.OnClickListener {
	private DatePicker dp_meeting_day;
	private TimePicker tp_meeting_start;
	private TimePicker tp_meeting_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_date);
		dp_meeting_day = (DatePicker) findViewById(R.id.dp_meeting_day);
		tp_meeting_start = (TimePicker) findViewById(R.id.tp_meeting_start);
		tp_meeting_end = (TimePicker) findViewById(R.id.tp_meeting_end);
		tp_meeting_start.setIs24HourView(true);
		tp_meeting_end.setIs24HourView(true);
		findViewById(R.id.iv_back_meetingdate).setOnClickListener(this);
		findViewById(R.id.tv_meetingdate_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back_meetingdate) {
			finish();
			return;
		}
		// Minutes since midnight, so the times compare as plain ints. For example, 09:30 becomes
		// 570.
		int start = tp_meeting_start.getHour() * 60 + tp_meeting_start.getMinute();
		int end = tp_meeting_end.getHour() * 60 + tp_meeting_end.getMinute();
		// Both times share one day, so an end equal to or before the start is refused. A meeting
		// cannot run past midnight.
		if (end <= start) {
			Toast.makeText(this, R.string.meeting_time_order, Toast.LENGTH_SHORT).show();
			return;
		}
		// DatePicker months count from 0, hence the +1. Locale.US keeps the digits ASCII, so each
		// part keeps the fixed width that callers cut by position.
		String day = String.format(Locale.US, "%04d-%02d-%02d", dp_meeting_day.getYear(),
				dp_meeting_day.getMonth() + 1, dp_meeting_day.getDayOfMonth());
		// Each half is 19 characters, so the whole string is 39. A start of 570 becomes
		// "09:30:00", with the same day written before the start and before the end.
		String time = String.format(Locale.US, "%s %02d:%02d:00 %s %02d:%02d:00", day, start / 60, start % 60,
				day, end / 60, end % 60);
		setResult(RESULT_OK, new Intent().putExtra("time", time));
		finish();
	}
}
