/*
 * Positions two children. When folded, the calendar is shifted up by the top of the selected cell,
 * and the content is laid out below one row; when open, the content goes below the whole calendar.
 * open() and flod() change the state, request a layout and tell the listener. Selection changes in
 * the calendar also request a layout through onLayoutChange.
 */
package com.privaria.beauty.workSummary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The calendar (first child, a CalendarTopView) above the content (second child): open shows the
 * whole month, folded only the week of the chosen day.
 */
public class CalendarLayout extends FrameLayout implements CaledarTopViewChangeListener {

	public interface OnOpenChangeListener {
		void onOpen();

		void onFlod();
	}

	private CalendarTopView topView;
	private OnOpenChangeListener openChangeListener;
	private boolean open = true;

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Needs at least two children, the first a CalendarTopView; otherwise this cast fails, or
		// the content lookup in onLayout gets null.
		topView = (CalendarTopView) getChildAt(0);
		topView.setCaledarTopViewChangeListener(this);
	}

	public void setOpenChangeListener(OnOpenChangeListener listener) {
		openChangeListener = listener;
	}

	public void open() {
		open = true;
		requestLayout();
		if (openChangeListener != null) {
			openChangeListener.onOpen();
		}
	}

	public void flod() {
		open = false;
		requestLayout();
		if (openChangeListener != null) {
			openChangeListener.onFlod();
		}
	}

	@Override
	public void onLayoutChange(CalendarTopView parent) {
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View calendar = getChildAt(0);
		View content = getChildAt(1);
		int weekTop = open ? 0 : topView.getCurrentSelectPositon()[1];
		// Folded, the chosen row moves to the top: a cell whose top is 200 shifts the calendar up
		// 200px.
		calendar.setTranslationY(-weekTop);
		// Folded, the content starts one row down: 100px on a 700px-wide calendar.
		int contentTop = open ? calendar.getMeasuredHeight() : topView.getItemHeight();
		content.layout(0, contentTop, right - left, bottom - top);
	}
}
