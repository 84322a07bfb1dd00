package com.privaria.beauty.attendance.calendar;

import java.util.Calendar;

/**
 * One day cell of a CalendarCard: its date and day of month.
 */
public class CardGridItem {

	private final Calendar date;

	public CardGridItem(Calendar date) {
		this.date = date;
	}

	public Calendar getDate() {
		return date;
	}

	public Integer getDayOfMonth() {
		return date.get(Calendar.DAY_OF_MONTH);
	}
}
