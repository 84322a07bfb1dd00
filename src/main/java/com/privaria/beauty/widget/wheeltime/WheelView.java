/*
 * Wraps the platform NumberPicker as a wheel whose values are item indexes 0..count-1 and whose
 * labels are the adapter's strings. Turns by the user and setCurrentItem both reach notifyChanged,
 * which calls every changing listener. Scroll-state changes become start and finish calls on the
 * scrolling listeners. The listener lists are copied before each loop, so a listener may add or
 * remove listeners while it is called.
 */
package com.privaria.beauty.widget.wheeltime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the time pickers: shows its adapter's items and tells its listeners when the current
 * item changes and when a scroll starts and ends.
 */
public class WheelView extends NumberPicker {

	private WheelAdapter adapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts without wrapping, so the first and last items are ends; setCyclic can turn
		// wrapping on.
		setWrapSelectorWheel(false);
		// Keeps the picker's inner text field from taking focus, so tapping the wheel doesn't open
		// the keyboard.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChanged(oldVal, newVal);
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					// A fling calls neither method; the IDLE state that ends it reports the
					// finish.
					if (scrollState == SCROLL_STATE_IDLE) {
						l.onScrollingFinished(WheelView.this);
					} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						l.onScrollingStarted(WheelView.this);
					}
				}
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int current = getValue();
		// At least one slot, so an empty adapter still gives the picker an array; that slot stays
		// null.
		String[] items = new String[Math.max(1, adapter.getItemsCount())];
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			items[i] = adapter.getItem(i);
		}
		// The labels are cleared first so the range never changes while an array of the old length
		// is attached; the new array is set once min and max fit it.
		setDisplayedValues(null);
		setMinValue(0);
		// A range of 0..count-1 makes the picker's value the item index; an empty adapter gives
		// 0..0.
		setMaxValue(Math.max(0, adapter.getItemsCount() - 1));
		setDisplayedValues(items);
		// Keeps the old index if it still fits, otherwise the last one: index 30 on a 30-item list
		// becomes 29.
		setValue(Math.min(current, getMaxValue()));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return getValue();
	}

	/** Selects the item; the listeners are told of the change. */
	public void setCurrentItem(int index) {
		int old = getValue();
		// The index is clamped into range. NumberPicker.setValue does not call its own value
		// listener, so the check below gives the only report, and only when the value moved.
		setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
		if (old != getValue()) {
			notifyChanged(old, getValue());
		}
	}

	/** After the last item comes the first again. */
	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}
}
