package com.privaria.beauty.zuimei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.privaria.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * The community screens' form of the pull-to-refresh list (com.privaria.pulltorefresh does the
 * work): both directions are on, and the listener learns the direction as an int.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends PullToRefreshAdapterViewBase<T> {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	/** pullDirection: {@link #MODE_PULL_DOWN_TO_REFRESH} or {@link #MODE_PULL_UP_TO_REFRESH}. */
	public static interface OnRefreshListener {
		public void onRefresh(int pullDirection);
	}

	public PullToRefreshBase(Context context) {
		super(context, Mode.BOTH);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.BOTH);
	}

	public final void setOnRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(new OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(com.privaria.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onRefresh(MODE_PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(com.privaria.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onRefresh(MODE_PULL_UP_TO_REFRESH);
			}
		});
	}

	/** Turns pulling off: the list stays a plain list. */
	public final void prohibitMode() {
		setMode(Mode.DISABLED);
	}
}
