/*
 * Lays out its visible children side by side, each one layout width wide, and scrolls between them
 * as pages. A drag scrolls the content with the finger; on release, a fling faster than 600 pixels
 * per second moves one page, and otherwise the layout settles on the nearest page. snapToPage
 * clamps the page, starts the Scroller and tells the listener when the page changes. computeScroll
 * then moves the view frame by frame, and onLayout scrolls back to currentPage after every layout.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each (the emoji pages); a drag or fling moves to the
 * next or previous page, and the listener hears the page shown.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnPageChangedListener {
		void onPageChanged(int page);
	}

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private float lastX;
	private boolean dragging;
	private int currentPage;
	private OnPageChangedListener pageChangedListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		pageChangedListener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(left, 0, left + getWidth(), child.getMeasuredHeight());
				left += getWidth();
			}
		}
		// Keeps the current page in view after a layout or size change; page 2 at width 480
		// scrolls to x 960.
		scrollTo(currentPage * getWidth(), 0);
	}

	/** Scrolls to the page, within the pages there are. */
	public void snapToPage(int page) {
		// With 3 children, page 5 becomes 2 and -1 becomes 0; with no children the result is 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 480-pixel move takes
		// 480 ms. The listener is told at once, before the animation ends.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (page != currentPage) {
			currentPage = page;
			if (pageChangedListener != null) {
				pageChangedListener.onPageChanged(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs, and each postInvalidate asks
		// for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// A down during a running snap takes the gesture at once, so the finger can catch the
			// moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel past the slop starts a drag; vertical movement never does.
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx, which scrolls toward later pages.
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			scrollBy(dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second; a positive value means the finger moved right,
			// which goes back a page.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			if (velocity > 600) {
				snapToPage(currentPage - 1);
			} else if (velocity < -600) {
				snapToPage(currentPage + 1);
			} else {
				// Rounds to the nearest page: at width 480, scrollX 700 gives 940/480 = 1 and
				// scrollX 730 gives 970/480 = 2. Math.max avoids dividing by zero before layout.
				snapToPage((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			// The tracker is released at the end of each gesture, and the next touch obtains a new
			// one.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
