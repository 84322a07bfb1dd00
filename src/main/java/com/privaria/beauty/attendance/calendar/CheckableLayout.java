/*
 * Gives a RelativeLayout day cell a checked state: setChecked and toggle store the flag and call
 * refreshDrawableState, which rebuilds the states through onCreateDrawableState, where
 * state_checked is added while the flag is set so state-list drawables can show it.
 */
package com.privaria.beauty.attendance.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A day cell of a CalendarCard (R.id.imageView over R.id.textView) that can be checked.
 */
public class CheckableLayout extends RelativeLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;

	public CheckableLayout(Context context) {
		super(context);
	}

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		refreshDrawableState();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One slot beyond the caller's extra space leaves room for mergeDrawableStates to add
		// state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
