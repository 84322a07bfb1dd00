/*
 * Builds 42 CalendarBeans starting at the Monday on or before the 1st, each tagged by its month
 * relative to the shown one, and adds one adapter view per bean. A click records the cell's index
 * and passes it on through the owning CalendarDateView. Measure and layout place the cells as
 * squares of width/7, row by row.
 */
package com.privaria.beauty.workSummary.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month as six weeks of seven days, Monday first; each cell's view comes from the
 * CalendarDateView's adapter.
 */
public class CalendarView extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(View view, int postion, CalendarBean bean);
	}

	private final List<CalendarBean> beans = new ArrayList<CalendarBean>();
	private final CalendarDateView owner;
	private int selectPostion = -1;

	public CalendarView(Context context, int year, int moth, CalendarDateView owner) {
		super(context);
		this.owner = owner;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, moth - 1, 1);
		// back to the Monday of the first week
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		for (int i = 0; i < 42; i++) {
			CalendarBean bean = new CalendarBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH));
			// Comparing year * 12 + month works across years: a December cell in a January grid
			// gives -1.
			bean.mothFlag = (bean.year * 12 + bean.moth) - (year * 12 + moth);
			beans.add(bean);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		for (int i = 0; i < beans.size(); i++) {
			final int position = i;
			// The owner's cell adapter must be set by now, or this throws; no view is recycled.
			View view = owner.getCaledarAdapter().getView(null, this, beans.get(i));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPostion = position;
					CalendarView.this.owner.onSelect(v, position, beans.get(position));
				}
			});
			addView(view);
		}
	}

	/** left, top, right, bottom of the chosen cell (the first week while none is chosen) */
	public int[] getSelectPostion() {
		// With nothing chosen the index is -1, which falls back to cell 0, so folding shows the
		// first week.
		View v = getChildAt(Math.max(selectPostion, 0));
		return new int[] { v.getLeft(), v.getTop(), v.getRight(), v.getBottom() };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int item = width / 7;
		int spec = MeasureSpec.makeMeasureSpec(item, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		setMeasuredDimension(width, item * 6);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int item = (r - l) / 7;
		for (int i = 0; i < getChildCount(); i++) {
			int x = (i % 7) * item;
			// Cell 9 sits in column 2 of row 1.
			int y = (i / 7) * item;
			getChildAt(i).layout(x, y, x + item, y + item);
		}
	}
}
