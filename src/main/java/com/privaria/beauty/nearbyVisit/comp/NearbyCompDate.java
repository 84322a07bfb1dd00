/*
 * A date range condition: each of two text fields opens a date picker preset to today and shows
 * the picked date as yyyy-MM-dd. getValue joins the two with "~@@" and copies the picked end into
 * a missing one.
 */
package com.privaria.beauty.nearbyVisit.comp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 周边查询条件: a range of dates ("yyyy-MM-dd"), picked from a calendar; its value
 * "start~@@end" (one end picked: both ends that date).
 */
public class NearbyCompDate extends AbsNearbyComp {

	private TextView start, end;

	public NearbyCompDate(Context context) {
		super(context);
	}

	@Override
	protected View contentView() {
		start = date();
		end = date();
		return range(start, end);
	}

	private TextView date() {
		final TextView tv = new TextView(context);
		tv.setHint("yyyy-MM-dd");
		tv.setPadding(10, 10, 10, 10);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months count from 0, so month index 0 is shown as "01".
						tv.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		return tv;
	}

	@Override
	public String getValue() {
		String startDate = start.getText().toString();
		String endDate = end.getText().toString();
		if (startDate.isEmpty() && endDate.isEmpty()) {
			return "";
		}
		// Only the start picked gives "start~@@start", only the end gives "end~@@end", and both
		// give "start~@@end"; neither picked returns "" above.
		return (startDate.isEmpty() ? endDate : startDate) + "~@@" + (endDate.isEmpty() ? startDate : endDate);
	}
}
