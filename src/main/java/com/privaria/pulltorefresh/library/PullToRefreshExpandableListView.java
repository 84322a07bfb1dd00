/*
 * Wraps an ExpandableListView in the pull-to-refresh base, so pulling the list triggers a refresh.
 * The base class calls createRefreshableView to build the inner list. An empty view set directly
 * on that list is handed back to the wrapper.
 */
package com.privaria.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.privaria.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/** An ExpandableListView that refreshes when pulled. The list has the id android.R.id.list. */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView lv = new InternalExpandableListView(context, attrs);
		// The list gets this id so the framework can find it by it.
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// An empty view set on the list itself is redirected to the wrapper's setEmptyView.
			PullToRefreshExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// This call skips the redirect above and reaches the widget's own setEmptyView;
			// calling setEmptyView here would loop back to the wrapper.
			super.setEmptyView(emptyView);
		}
	}
}
