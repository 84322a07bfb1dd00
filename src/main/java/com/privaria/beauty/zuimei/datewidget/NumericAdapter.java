package com.privaria.beauty.zuimei.datewidget;

import java.util.Locale;

/** The items of a wheel: the numbers from min to max, each written with a format. */
public class NumericAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		int value = minValue + index;
		return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
	}
}
