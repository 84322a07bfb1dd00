/*
 * Reads the profile editor's three date wheels into its birthday calendar, refreshes the shown
 * birthday, then closes the wheel popup if it is open.
 */
package com.privaria.beauty.zuimei;

import android.view.View;

import java.util.Calendar;

/** The birthday chosen on the wheels is taken. */
public class DateConfirmListener implements View.OnClickListener {

	private final UserEditActivity activity;

	public DateConfirmListener(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Wheel items are offsets: year item 0 is 1920, and day item 0 is day 1. The month item is
		// passed as is, because Calendar months count from 0. For example, items 80, 4 and 9 give
		// 10 May 2000.
		activity.birthdayCalendar.set(1920 + activity.yearWheel.getCurrentItem(),
				activity.monthWheel.getCurrentItem(), 1 + activity.dayWheel.getCurrentItem());
		UserEditActivity.showBirthday(activity);
		if (activity.menuWindow != null) {
			activity.menuWindow.dismiss();
		}
	}
}
