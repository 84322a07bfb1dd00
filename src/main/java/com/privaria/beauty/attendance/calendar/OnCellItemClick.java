/*
 * Callback handed a tapped calendar cell's view and grid item; both popups use it to change the
 * selection.
 */
package com.privaria.beauty.attendance.calendar;

import android.view.View;

/**
 * 选定日期接口
 */
public interface OnCellItemClick {

	void onCellClick(View v, CardGridItem item);

}
