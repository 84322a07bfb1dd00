package com.solvovan.yhshxc.activity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The sideways-scrolling body of the query tables: the header row and the rows (a MyRecyclerView,
 * which scrolls up and down itself) move sideways together. It is the refreshable view of
 * MyPullToRefreshScrollView.
 */
public class HScrollView extends HorizontalScrollView {

    public HScrollView(Context context) {
        super(context);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
