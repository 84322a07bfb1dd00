/*
 * Wraps NumberPicker so that its value is an item index: the range runs from 0 to count-1, and
 * each item shows the adapter's string followed by the label. Changes the user makes reach the
 * listeners through OnValueChangeListener. NumberPicker's setValue does not fire that listener, so
 * setCurrentItem notifies them itself. Call setAdapter first; until then the range is the picker's
 * own.
 */
package com.privaria.beauty.zuimei.datewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the date pickers: shows its adapter's items, each followed by the label,
 * and tells its listeners when the current item changes.
 */
public class WheelView extends NumberPicker {

	private NumericAdapter adapter;
	private String label = "";
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The wheel starts out non-cyclic; enableCyclic turns wrapping on.
		setWrapSelectorWheel(false);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener l : changingListeners) {
					l.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
	}

	public void setAdapter(NumericAdapter adapter) {
		this.adapter = adapter;
		int current = getValue();
		// Drops the old labels before the range changes, so the picker never holds an array sized
		// for the previous adapter.
		setDisplayedValues(null);
		setMinValue(0);
		// An adapter with no items, such as min 5 and max 4 (count 0), still leaves a range of 0
		// to 0.
		setMaxValue(Math.max(0, adapter.getItemsCount() - 1));
		showItems();
		// The earlier index is kept where it still fits; for example, 30 on a 28-item adapter
		// becomes 27.
		setValue(Math.min(current, getMaxValue()));
	}

	public void setViewAdapter(NumericAdapter adapter) {
		setAdapter(adapter);
	}

	public NumericAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		showItems();
	}

	private void showItems() {
		if (adapter == null) {
			return;
		}
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i) + label;
		}
		setDisplayedValues(items);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/** Selects the item; the listeners are told of the change. */
	public void setCurrentItem(int index) {
		int old = getValue();
		// Clamps into the range, so for a 12-item wheel an index of -3 selects 0.
		setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
		if (old != getValue()) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, getValue());
			}
		}
	}

	/** After the last item comes the first again. */
	public void enableCyclic() {
		setWrapSelectorWheel(true);
	}

	public void setCyclic() {
		enableCyclic();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}
}
