/*
 * Tests two date widgets of the work plans. DatePickerYMDialog is shown, its picker is turned, and
 * the test checks the title, the values handed to the listener and which spinner field is hidden.
 * DateSelectorView is set to a date in day mode, and the test checks the yyyy-MM-dd text its
 * listener receives when a day button is tapped, including after a later date change. It also
 * checks that a new strip starts with the month view and that the picker opened from a strip
 * starts on the strip's month.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import view.DatePickerYMDialog;
import view.DateSelectorView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The month picker of the work plans: with the day hidden, turning the picker titles it with year and month;
 * the plan's date strip reports the day tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthPickerTest {

	@Test
	public void titleFollowsThePickedMonth() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// A one-element array for each value lets the anonymous listener store what it receives
		// for the checks below.
		final int[] set = new int[2];
		DatePickerYMDialog dialog = new DatePickerYMDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				set[0] = year;
				set[1] = month;
			}
		}, 2026, 4, 6, true, false);
		dialog.show();
		// The picker's month is zero-based, so month 6 shows as 7月 in the title, which adds one.
		dialog.getDatePicker().updateDate(2026, 6, 1);
		assertEquals("2026年7月", shadowOf(dialog).getTitle().toString());
		// Pressing the positive button hands the listener the picker's year and its zero-based
		// month, 6, unchanged.
		dialog.onClick(dialog, DatePickerDialog.BUTTON_POSITIVE);
		assertEquals(2026, set[0]);
		assertEquals(6, set[1]);
	}

	@Test
	public void dayStripOfAnOctoberPlanReportsTheDayTapped() {
		DateSelectorView strip = new DateSelectorView(Robolectric.setupActivity(Activity.class));
		// as WorkPlanDetailActivity opens a day plan starting on 2026-10-05
		strip.setSpecifiedDate("2026-10-05", DateSelectorView.DATE_TYPE_DAY);
		strip.setDateType(DateSelectorView.DATE_TYPE_DAY);
		assertEquals("2026-10-06", dayPicked(strip, 5));
	}

	@Test
	public void dayStripSetToAnotherMonthReportsThatMonth() {
		DateSelectorView strip = new DateSelectorView(Robolectric.setupActivity(Activity.class));
		strip.setSpecifiedDate("2026-03-05", DateSelectorView.DATE_TYPE_DAY);
		strip.setDateType(DateSelectorView.DATE_TYPE_DAY);
		// The second date is set after the switch to day mode, and the reported day must use this
		// later month, not the first one set.
		strip.setSpecifiedDate("2026-07-05", DateSelectorView.DATE_TYPE_DAY);
		assertEquals("2026-07-06", dayPicked(strip, 5));
	}

	@Test
	public void aStripMadeAfterADayStripShowsTheMonths() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		new DateSelectorView(activity).setDateType(DateSelectorView.DATE_TYPE_DAY);
		// A strip made after another was switched to day mode must still start with twelve month
		// buttons, so the mode does not carry over to new instances.
		assertEquals(12, new DateSelectorView(activity).getContainer().getChildCount());
	}

	@Test
	public void thePickerOpensOnTheMonthOfTheStrip() {
		DateSelectorView strip = new DateSelectorView(Robolectric.setupActivity(Activity.class));
		strip.setSpecifiedDate("2026-10-05", DateSelectorView.DATE_TYPE_DAY);
		strip.setDateType(DateSelectorView.DATE_TYPE_DAY);
		strip.findViewById(com.privaria.beauty.R.id.select_view_spinner).performClick();
		// getMonth is zero-based, so 9 is October, the month of the strip's date.
		assertEquals(9, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
	}

	/** The date that the strip reports when its day button at that index is tapped. */
	private static String dayPicked(DateSelectorView strip, int index) {
		final String[] picked = new String[1];
		strip.setOnDateClickListener(new DateSelectorView.OnDateClickListener() {
			@Override
			public void onDateSelected(String dateText) {
				picked[0] = dateText;
			}
		});
		// Tapping the button makes the strip call the listener just set, so picked[0] holds its
		// text by the time it is returned.
		strip.getContainer().getChildAt(index).performClick();
		return picked[0];
	}

	@Test
	public void hidingTheDayKeepsMonthAndYear() {
		DatePickerYMDialog dialog = new DatePickerYMDialog(Robolectric.setupActivity(Activity.class), null, 2026, 4, 6, true, false);
		dialog.show();
		// Reaches the spinner row inside the platform DatePicker layout, where each child is one
		// NumberPicker field.
		ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0);
		for (int i = 0; i < fields.getChildCount(); i++) {
			NumberPicker field = (NumberPicker) fields.getChildAt(i);
			// only the field showing day 6 is hidden, whatever the locale's field order
			assertEquals(field.getValue() == 6, field.getVisibility() == View.GONE);
		}
	}
}
