package com.privaria.beauty.zuimei;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/** A birthday picked in the date dialog of the profile editor. */
public class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {

	private final UserEditActivity activity;

	public BirthdaySetListener(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.birthdayCalendar.set(Calendar.YEAR, year);
		activity.birthdayCalendar.set(Calendar.MONTH, month);
		activity.birthdayCalendar.set(Calendar.DAY_OF_MONTH, day);
		UserEditActivity.showBirthday(activity);
	}
}
