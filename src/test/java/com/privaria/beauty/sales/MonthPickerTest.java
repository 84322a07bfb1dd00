package com.privaria.beauty.sales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import view.DatePickerYMDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, the month picker of the work plans: with the day hidden, turning the picker titles it with year and month. */
@RunWith(RobolectricTestRunner.class)
public class MonthPickerTest {

	@Test
	public void titleFollowsThePickedMonth() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final int[] set = new int[2];
		DatePickerYMDialog dialog = new DatePickerYMDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				set[0] = year;
				set[1] = month;
			}
		}, 2026, 4, 6, true, false);
		dialog.show();
		dialog.getDatePicker().updateDate(2026, 6, 1);
		assertEquals("2026年7月", shadowOf(dialog).getTitle().toString());
		dialog.onClick(dialog, DatePickerDialog.BUTTON_POSITIVE);
		assertEquals(2026, set[0]);
		assertEquals(6, set[1]);
	}
}
