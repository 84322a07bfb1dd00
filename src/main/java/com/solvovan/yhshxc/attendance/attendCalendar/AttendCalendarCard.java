package com.solvovan.yhshxc.attendance.attendCalendar;

import android.content.Context;
import android.util.AttributeSet;

import com.privaria.beauty.attendance.calendar.CalendarCard;
import com.solvovan.yhshxc.R;

/**
 * The attendance record's month card: a CalendarCard whose day cells (R.layout.attend_card_item)
 * carry the day (attend_textView) over the day's attendance mark (attend_point); RecordFragment's
 * OnItemRender fills both.
 */
public class AttendCalendarCard extends CalendarCard {

	public AttendCalendarCard(Context context) {
		super(context);
	}

	public AttendCalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int cellLayout() {
		return R.layout.attend_card_item;
	}
}
