/*
 * Fits a ListView into the community pull-to-refresh base and adds an argument-free refresh
 * listener that narrows the mode to pulling down; the inner list routes empty views the same way
 * as the grid form.
 */
package com.privaria.beauty.zuimei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.privaria.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/** The community screens' pull-to-refresh ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** The plain form: called when the list is pulled down, to load it again from the start. */
	public static interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Only pulling down refreshes with this listener. */
	public final void setOnRefreshListener(final OnRefreshListener listener) {
		// This replaces the BOTH mode the base constructors set, so pulling up stops, and the
		// library's single listener installed below clears any OnRefreshListener2 set before.
		setMode(Mode.PULL_FROM_START);
		setOnRefreshListener(new com.privaria.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(com.privaria.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh();
			}
		});
	}

	/** The same as {@link #setOnRefreshListener(OnRefreshListener)}. */
	public final void setRefreshListener(OnRefreshListener listener) {
		setOnRefreshListener(listener);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// The inner list takes android.R.id.list, the id ListFragment code looks its list up by.
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Reaches ListView's own setEmptyView, ending the round trip through the wrapper
			// without looping.
			super.setEmptyView(emptyView);
		}
	}
}
