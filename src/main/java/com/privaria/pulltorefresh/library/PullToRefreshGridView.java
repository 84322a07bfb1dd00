/*
 * Wraps a GridView in the pull-to-refresh base. Empty-view handling matches the list variants: the
 * inner grid sends setEmptyView to the wrapper, and setEmptyViewInternal reaches GridView's own
 * method.
 */
package com.privaria.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.privaria.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/** A GridView that refreshes when pulled. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		// Unlike the list wrappers, the grid gets no id, so it cannot be found by
		// android.R.id.list.
		gv.setId(View.NO_ID);
		return gv;
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// The wrapper's setEmptyView is used in place of the grid's own; setEmptyViewInternal
			// below is the only path to GridView's method.
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
