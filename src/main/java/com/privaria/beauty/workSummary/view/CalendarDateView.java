/*
 * Pages through 2400 months, page MIDDLE being the current month and every other page shifted by
 * its distance from MIDDLE. Pages are built as CalendarViews when the pager needs them and kept in
 * a SparseArray while attached, so the selected cell of the visible month can be reported. Cell
 * views come from the CaledarAdapter given to setAdapter, which must be set before the first page
 * is built. Clicks come back through onSelect, which requests a relayout and then tells the item
 * listener.
 */
package com.privaria.beauty.workSummary.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Months side by side, this month first shown; a swipe moves a month.
 */
public class CalendarDateView extends ViewPager implements CalendarTopView {
	/** months reachable before and after this one */
	private static final int MIDDLE = 1200;

	/**
	 * Holds only the pages the pager currently keeps; destroyItem removes them, so a lookup can
	 * return null.
	 */
	private final SparseArray<CalendarView> views = new SparseArray<CalendarView>();
	private CaledarAdapter caledarAdapter;
	private CalendarView.OnItemClickListener onItemClickListener;
	private CaledarTopViewChangeListener changeListener;

	public CalendarDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is ViewPager.setAdapter(PagerAdapter); the setAdapter(CaledarAdapter) overload
		// below only stores the cell adapter.
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return MIDDLE * 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Calendar c = Calendar.getInstance();
				// Offset from now: position 1201 is next month and 1199 last month.
				c.add(Calendar.MONTH, position - MIDDLE);
				CalendarView view = new CalendarView(getContext(), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
						CalendarDateView.this);
				container.addView(view);
				views.put(position, view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				views.remove(position);
			}
		});
		// Opens on page 1200, the current month.
		setCurrentItem(MIDDLE);
	}

	public void setAdapter(CaledarAdapter adapter) {
		caledarAdapter = adapter;
	}

	CaledarAdapter getCaledarAdapter() {
		return caledarAdapter;
	}

	public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	void onSelect(View view, int position, CalendarBean bean) {
		// Relayout is requested before the listener runs; the layout that follows reads the
		// selected cell's row.
		if (changeListener != null) {
			changeListener.onLayoutChange(this);
		}
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(view, position, bean);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Six rows of square cells: a width of 700px gives 100px cells and a height of 600px.
		int height = MeasureSpec.getSize(widthMeasureSpec) / 7 * 6;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	public int[] getCurrentSelectPositon() {
		CalendarView view = views.get(getCurrentItem());
		// All zeros while the page isn't built, so a folded layout then shows the first row.
		return view == null ? new int[4] : view.getSelectPostion();
	}

	@Override
	public int getItemHeight() {
		return getMeasuredWidth() / 7;
	}

	@Override
	public void setCaledarTopViewChangeListener(CaledarTopViewChangeListener listener) {
		changeListener = listener;
	}
}
