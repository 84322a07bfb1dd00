/*
 * Callback called for each calendar cell to style its view from the item; both popups implement
 * it.
 */
package com.privaria.beauty.attendance.calendar;

/**
 * CalendarCard子项view渲染接口
 */
public interface OnItemRender {

	void onRender(CheckableLayout view, CardGridItem item);

}
