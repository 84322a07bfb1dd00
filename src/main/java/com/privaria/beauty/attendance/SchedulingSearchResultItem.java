/*
 * Wraps one inflated scheduling_search_result_item view and fills it from a Scheduling; each row
 * is made by constructing an item, calling setData and adding the view from getView to the list.
 */
package com.privaria.beauty.attendance;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

/** A row of SearchSchedulingActivity: the person and the days the schedule covers. */
public class SchedulingSearchResultItem {

	private View view;
	private TextView tv_name;
	private TextView tv_time;

	public SchedulingSearchResultItem(Context context) {
		view = View.inflate(context, R.layout.scheduling_search_result_item, null);
		tv_name = (TextView) view.findViewById(R.id.tv_scheduling_name);
		tv_time = (TextView) view.findViewById(R.id.tv_scheduling_time);
	}

	public void setData(Scheduling item) {
		tv_name.setText(item.getName());
		// Joins the two dates with " ~ ", e.g. start A and end B give "A ~ B"; a null date appears
		// as the text null.
		tv_time.setText(item.getStartTime() + " ~ " + item.getEndTime());
	}

	public View getView() {
		return view;
	}
}
