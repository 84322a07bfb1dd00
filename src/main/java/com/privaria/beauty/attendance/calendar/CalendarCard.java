package com.privaria.beauty.attendance.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month as a card: a row of weekday names (Sunday first), then six weeks of day cells. The days
 * of the shown month are enabled, the others disabled. Each cell is handed to the OnItemRender on
 * notifyChanges; a tap on an enabled cell goes to the OnCellItemClick.
 */
public class CalendarCard extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** the 42 day cells, row by row */
	public final List<CheckableLayout> cells = new ArrayList<CheckableLayout>();
	private final List<CardGridItem> items = new ArrayList<CardGridItem>();
	private Calendar dateDisplay = Calendar.getInstance();
	private OnCellItemClick onCellItemClick;
	private OnItemRender onItemRender;

	public CalendarCard(Context context) {
		this(context, null);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout week = new LinearLayout(context);
		for (String day : WEEK) {
			TextView tv = new TextView(context);
			tv.setText(day);
			tv.setGravity(android.view.Gravity.CENTER);
			week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				final CheckableLayout cell = (CheckableLayout) inflater.inflate(cellLayout(), line, false);
				final int index = cells.size();
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCellItemClick != null && cell.isEnabled()) {
							onCellItemClick.onCellClick(v, items.get(index));
						}
					}
				});
				cells.add(cell);
				line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line);
		}
		notifyChanges();
	}

	/** The layout of a day cell (a CheckableLayout); the day goes to its R.id.textView, where it has one. */
	protected int cellLayout() {
		return R.layout.card_item_simple;
	}

	public Calendar getDateDisplay() {
		return dateDisplay;
	}

	public void setDateDisplay(Calendar dateDisplay) {
		this.dateDisplay = dateDisplay;
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		this.onCellItemClick = onCellItemClick;
	}

	public void setOnItemRender(OnItemRender onItemRender) {
		this.onItemRender = onItemRender;
	}

	/** Lays the shown month out over the cells and renders each. */
	public void notifyChanges() {
		Calendar day = (Calendar) dateDisplay.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int month = day.get(Calendar.MONTH);
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		items.clear();
		for (CheckableLayout cell : cells) {
			CardGridItem item = new CardGridItem((Calendar) day.clone());
			items.add(item);
			cell.setEnabled(day.get(Calendar.MONTH) == month);
			cell.setChecked(false);
			TextView text = (TextView) cell.findViewById(R.id.textView);
			if (text != null) {
				text.setText(String.valueOf(item.getDayOfMonth()));
			}
			if (onItemRender != null) {
				onItemRender.onRender(cell, item);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
