package com.privaria.beauty.workSummary.view;

/**
 * One cell of the month grid: its date (moth 1-12) and mothFlag -1 for the month before, 0 for the
 * month shown, 1 for the month after.
 */
public class CalendarBean {
	public int year;
	public int moth;
	public int day;
	public int mothFlag;

	public CalendarBean(int year, int moth, int day) {
		this.year = year;
		this.moth = moth;
		this.day = day;
	}
}
