package com.privaria.pulltorefresh.library.internal;

import android.view.View;

/**
 * We need this small interface as there is no common setEmptyView between the
 * different AdapterView types.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Access the method setEmptyView() in the underlying
	 * {@link android.widget.AdapterView}
	 * 
	 * @param emptyView
	 *            - View to show
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Access the method setEmptyViewInternal() in the underlying
	 * {@link android.widget.AbsListView}
	 * 
	 * @param emptyView
	 *            - View to show
	 */
	public void setEmptyViewInternal(View emptyView);

}
