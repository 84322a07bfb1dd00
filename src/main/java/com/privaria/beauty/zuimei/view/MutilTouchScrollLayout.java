package com.privaria.beauty.zuimei.view;

import android.content.Context;
import android.util.AttributeSet;

import com.privaria.beauty.zuimei.ScrollLayout;

/**
 * The paging layout of the picture preview: pages that a drag moves between, starting on the
 * first once initScroll is called.
 */
public class MutilTouchScrollLayout extends ScrollLayout {

	/** Marks the screen that shows this layout; it is told nothing beyond the pages' own touches. */
	public interface ScrollListener {
	}

	private ScrollListener scrollListener;

	public MutilTouchScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initScroll() {
		scrollTo(0, 0);
		snapToPage(0);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}
}
