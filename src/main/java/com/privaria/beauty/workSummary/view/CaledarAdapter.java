/*
 * Declares a callback that builds the View for one calendar cell from a CalendarBean.
 */
package com.privaria.beauty.workSummary.view;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {
	public abstract View getView(View convertView, ViewGroup parent, CalendarBean bean);
}
