/*
 * A ScrollView that, after each finger lift, tells a listener whether it rests at the bottom, at
 * the top or in between. Every scroll change calls onAutoScroll and clears the background of the
 * row highlighted through setCurView. getView must be called after the child is added, because the
 * touch listener and handler are installed only there. A listener must be set before the first
 * scroll.
 */
package com.privaria.beauty.downloadcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollViewVertical extends ScrollView {
	int screenWidth;
	int screenHeight;
	final static private String tag = "LazyScrollViewVertical";
	
	private OnScrollListener onScrollListener;
	private Handler handler;
	private View view;
	
	private View mSelectedItem = null;
	
	private FlowViewVertical curView = null;
	
	public interface OnScrollListener {
		public void onBottom();
		public void onTop();
		public void onScroll();
		public void onItemCilck(int position);
		public void onAutoScroll();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (curView != null) {
			// The row whose highlight is cleared is the third ancestor of the current
			// FlowViewVertical.
			View itemView = (View)curView.getParent().getParent().getParent();
			itemView.setBackgroundDrawable(null);
			curView = null;
		}
		
		// There is no null check here, so a scroll before setOnScrollListener fails.
		onScrollListener.onAutoScroll();
	}

	public LazyScrollViewVertical(Context context) {
		super(context);
	}

	public LazyScrollViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollViewVertical(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		this.setOnTouchListener(onTouchListener);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					
					// Bottom allows a 20-pixel margin: with a child 2000 px tall and a view 800 px
					// tall, onBottom fires once scrollY reaches 1180. This test runs before the
					// top test, so a child shorter than the view reports bottom even at scrollY 0.
					if (view.getMeasuredHeight() - 20 <= getScrollY()
							+ getHeight()) {
						if (onScrollListener != null) {
							Log.d("yuyang", "onBottom");
							onScrollListener.onBottom();
						}
					}else if (getScrollY() == 0) {
						if (onScrollListener != null) {
							Log.d("yuyang", "onTop");
							onScrollListener.onTop();
						}
					} else {
						if (onScrollListener != null) {
							onScrollListener.onScroll();
						}
					}
					break;
				}
			}

		};
	}

	public void selectItem(int position) {
		onScrollListener.onItemCilck(position);
	}

	


	/**
	 * Caches the first child; init runs only when a child exists, so without this call touch
	 * events never trigger the position checks.
	 */
	public void getView() {
		view = getChildAt(0);
		if (view != null) {
			init();
		}
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	// 取得设置为被选择状态的Item
	public View getSelectedItem() {
		return mSelectedItem;
	}
	
	OnTouchListener onTouchListener = new OnTouchListener() {
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int y;
			y = (int) event.getRawY();

			switch (action) {
			
			
	
			case MotionEvent.ACTION_UP:
				
				// 判断滚动到底部
				if (view != null && onScrollListener != null) {
					// The 20 ms delay lets the position be read just after the lift. Returning
					// false leaves normal ScrollView touch handling in place.
					handler.sendMessageDelayed(handler.obtainMessage(1), 20);
				}
				break;
				
			default:
				break;
			}
			return false;
		}
	};
	
	
	public void setCurView(FlowViewVertical fv) {
		curView = fv;
	}
}
