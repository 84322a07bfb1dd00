// Stand-in for the PullLoadMoreRecyclerView view (com.wuxiaolong.pullloadmorerecyclerview), which no
// registry serves: a plain frame holding a vertical RecyclerView, without the pull gestures.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullLoadMoreRecyclerView extends FrameLayout {

	private final RecyclerView recyclerView;

	public PullLoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		recyclerView = new RecyclerView(context);
		addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setLinearLayout() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
}
