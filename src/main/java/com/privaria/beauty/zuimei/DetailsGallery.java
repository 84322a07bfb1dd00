/*
 * A Gallery that takes the touch stream from its children only when a gesture's first scroll is
 * mostly horizontal, flattens fling speed to a fixed value, and tells an OnFlingEdge listener
 * about flings past the first or last item. onInterceptTouchEvent clears the direction flags on
 * ACTION_DOWN, feeds every event to a private GestureDetector whose onScroll fixes the direction
 * once per gesture, and returns the horizontal flag.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/*
 * 拦截横向滑动并限制滑动速度的 Gallery
 */
public class DetailsGallery extends Gallery {
	
	private float scale = getResources().getDisplayMetrics().density;
	/**
	 * Fling threshold of 30 dp in pixels, rounded; at density 2 this is 60.5, truncated to 60.
	 */
	private int FLINGTHRESHOLD = (int) (30 * scale + 0.5f);
	/**
	 * Fling velocity used whenever the horizontal velocity passes the threshold in either
	 * direction.
	 */
	private int SPEED = 800;
	
	private boolean scrollingHorizontally = false;
	private boolean scrollingVertically = false;
	private OnFlingEdge mOnFlingEdge;
	/**
	 * Used only to classify each gesture's direction; its listener never consumes events.
	 */
	private GestureDetector mBetterGestureDetector = new GestureDetector(new BetterGestureListener());
	
	private class BetterGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The direction is decided once per gesture and held until the next ACTION_DOWN; equal
			// distances count as vertical.
			if (!scrollingHorizontally && !scrollingVertically) {
				scrollingHorizontally |= Math.abs(distanceX) > Math.abs(distanceY) ? true : false;
				scrollingVertically = scrollingHorizontally ? false : true;
			}
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	
	/**
	 * 滑动到边界
	 */
	public interface OnFlingEdge {
		/*
		 * 在第一个时继续滑动
		 */
		void onFlingFrist();
		
		/*
		 * 在最后一个时继续滑动
		 */
		void onFlingLast();
	}
	
	public DetailsGallery(Context context) {
		super(context);
	}
	
	public DetailsGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DetailsGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnFlingEdge (OnFlingEdge onFlingEdge) {
		mOnFlingEdge = onFlingEdge;
	}
	
	@Override
	public boolean isLayoutRequested() {
		if (scrollingHorizontally) {
			return true;
		} else {
			return super.isLayoutRequested();
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mOnFlingEdge != null) {
			int pos = this.getSelectedItemPosition();
			int count = this.getCount();
			// e2 right of e1 means the finger moved right, toward earlier items, so at position 0
			// it reports the first edge.
			boolean isLeft = (e2.getX() > e1.getX()) ? true : false;
			if (isLeft && pos == 0) {
				mOnFlingEdge.onFlingFrist();
			} else if (!isLeft && pos == count - 1) {
				mOnFlingEdge.onFlingLast();
			}
		}
		// Example at density 2 with threshold 60: velocityX 1500 becomes 800, -200 becomes -800,
		// and 40 stays 40; vertical velocity is always passed as 0.
		if(velocityX > FLINGTHRESHOLD) {
			return super.onFling(e1, e2, SPEED, 0);
		} else if (velocityX < -FLINGTHRESHOLD) {
			return super.onFling(e1, e2, -SPEED, 0);
		}
		return super.onFling(e1, e2, velocityX, 0);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollingHorizontally = false;
			scrollingVertically = false;
			// Hands the down event to the Gallery's own touch handling, since this method has not
			// intercepted the stream yet.
			onTouchEvent(ev);
			break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // On release or cancel, selects the current item again so the Gallery settles on it.
            setSelection(getSelectedItemPosition());
            break;
		}
		mBetterGestureDetector.onTouchEvent(ev);
		return scrollingHorizontally;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A single scroll step of more than 100 pixels horizontally is dropped without moving the
		// Gallery.
		return Math.abs(distanceX) > 100 ? false : super.onScroll(e1, e2, distanceX, distanceY);
	}
}
