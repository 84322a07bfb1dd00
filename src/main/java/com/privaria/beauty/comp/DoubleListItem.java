/*
 * Inflates one list row from a layout and keeps its three text views, so a list can fill the row
 * through setContent, setDate and setCreater and then place the view that getView returns.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * A row of the double-task list: the task's first column, its date and who made it.
 */
public class DoubleListItem {

	private View view;
	private TextView content;
	private TextView date;
	private TextView creater;

	public DoubleListItem(Context context) {
		// The view is inflated with no parent, so the caller must add it to a list or container
		// itself.
		view = View.inflate(context, R.layout.double_list_item, null);
		content = (TextView) view.findViewById(R.id.tv_double_content);
		date = (TextView) view.findViewById(R.id.tv_double_date);
		creater = (TextView) view.findViewById(R.id.tv_double_creater);
	}

	public View getView() {
		return view;
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setDate(String text) {
		date.setText(text);
	}

	public void setCreater(String text) {
		creater.setText(text);
	}
}
