/*
 * Contract for a calendar header that exposes its selected position, its item height and a
 * layout-change listener.
 */
package com.privaria.beauty.workSummary.view;

public interface CalendarTopView {
	public int[] getCurrentSelectPositon();

	public int getItemHeight();

	public void setCaledarTopViewChangeListener(CaledarTopViewChangeListener listener);

}
