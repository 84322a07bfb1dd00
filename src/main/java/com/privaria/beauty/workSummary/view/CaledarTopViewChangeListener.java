/*
 * Callback that receives the CalendarTopView whose layout has changed.
 */
package com.privaria.beauty.workSummary.view;

public interface CaledarTopViewChangeListener {
	public void onLayoutChange(CalendarTopView parent);
}
