/*
 * Shows a single child: the adapter's view at mCurrent, built anew by showCurrent whenever the
 * position or the data changes. A horizontal swipe past the touch slop steps one position. While
 * auto flow is on, a runnable on the main looper steps forward every mTimeSpan milliseconds and
 * reschedules itself. showCurrent keeps mCurrent within 0 to count - 1. The listener gets mCurrent
 * modulo the number of titles, or modulo the adapter count when there are none.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.privaria.beauty.zuimei.api.entity.Ads;

import java.util.List;

/**
 * The advert strip of the plazza and ranking pages: shows one view of its adapter at a time,
 * goes to the next or previous one on a swipe, and on its own every time span while the
 * auto-flow timer runs. Its listener learns the position among the titles (the adverts).
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told which advert is shown after each switch. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private List<Ads> mTitles;
	private int mCurrent = 0;
	private int mSideBuffer = 2;
	/**
	 * The delay between automatic steps, in milliseconds.
	 */
	private long mTimeSpan = 3000;
	private boolean mAutoFlow = false;
	private ViewSwitchListener mSwitchListener;
	private View mCurrentView;
	private float mDownX;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mFlow = new Runnable() {
		@Override
		public void run() {
			// The runnable stops rescheduling itself once auto flow is off or the adapter is empty
			// or missing.
			if (mAutoFlow && mAdapter != null && mAdapter.getCount() > 0) {
				switchTo(mCurrent + 1);
				mHandler.postDelayed(this, mTimeSpan);
			}
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any change in the adapter's data rebuilds the shown view.
			showCurrent();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// Unregisters from the old adapter so its changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		showCurrent();
	}

	public void setTitles(List<Ads> titles) {
		mTitles = titles;
	}

	/** The number of views kept beside the shown one. */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setOnPageSwitchListener(ViewSwitchListener listener) {
		mSwitchListener = listener;
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrent;
	}

	@Override
	public void setSelection(int position) {
		mCurrent = Math.max(0, position);
		showCurrent();
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Pending runs are removed before posting, so repeated calls leave one pending run and the
		// full delay starts again.
		mHandler.removeCallbacks(mFlow);
		mHandler.postDelayed(mFlow, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mFlow);
	}

	/** Lets go of the views and the adapter. */
	public void clear() {
		// The timer stops first, so no pending step can rebuild the view after it is cleared.
		stopAutoFlowTimer();
		removeAllViewsInLayout();
		mCurrentView = null;
		mTitles = null;
	}

	private void switchTo(int position) {
		mCurrent = Math.max(0, position);
		showCurrent();
		if (mSwitchListener != null && mCurrentView != null) {
			// With 3 titles and mCurrent 4, the listener gets 1. The adapter is not null here,
			// because mCurrentView only exists when there is one.
			int count = mTitles != null && !mTitles.isEmpty() ? mTitles.size() : mAdapter.getCount();
			mSwitchListener.onSwitched(mCurrentView, mCurrent % count);
		}
	}

	private void showCurrent() {
		removeAllViewsInLayout();
		mCurrentView = null;
		// With no adapter or no items, nothing is shown and mCurrentView stays null.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			requestLayout();
			return;
		}
		if (mCurrent >= mAdapter.getCount()) {
			// With 5 items, a position of 7 becomes 4.
			mCurrent = mAdapter.getCount() - 1;
		}
		// No convert view is passed, so the adapter supplies a fresh view on every switch.
		mCurrentView = mAdapter.getView(mCurrent, null, this);
		LayoutParams lp = mCurrentView.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout doesn't request a layout itself, so requestLayout follows.
		addViewInLayout(mCurrentView, 0, lp, true);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mCurrentView != null) {
			// The child is measured to exactly the strip's own size.
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		// The gesture is taken over only after a move past the slop, so taps still reach the shown
		// view.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && mAdapter != null) {
				// A leftward swipe, with negative dx, goes to the next view and a rightward one to
				// the previous. switchTo keeps the position at 0 or above.
				switchTo(dx < 0 ? mCurrent + 1 : mCurrent - 1);
				if (mAutoFlow) {
					// Restarting the timer makes the next automatic step come a full span after
					// the swipe.
					startAutoFlowTimer();
				}
			}
			return true;
		default:
			return true;
		}
	}
}
