/*
 * Wraps a horizontally scrolling table so that it can be pulled vertically to refresh or to load
 * more. Any child declared in XML is moved into the HScrollView once inflation ends. The pull
 * checks search the table for its first RecyclerView and allow a pull only when those rows cannot
 * scroll further that way. If there are no rows, a pull is always allowed.
 */
package com.solvovan.yhshxc.activity.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull down to reload, pull up to load the next page, around an HScrollView. The children given
 * in the layout go into the HScrollView. A pull starts when the rows (the first RecyclerView
 * inside) are at their top or end.
 */
public class MyPullToRefreshScrollView extends PullToRefreshBase<HScrollView> {

    public MyPullToRefreshScrollView(Context context) {
        super(context);
    }

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected HScrollView createRefreshableView(Context context, AttributeSet attrs) {
        HScrollView view = new HScrollView(context);
        // Stretches a table narrower than the screen to the full width.
        view.setFillViewport(true);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are gathered first and moved afterwards. Removing while stepping by index
        // would skip some: with children A and B, removing A moves B into A's place while the
        // index moves past it.
        List<View> content = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any child that is neither the refreshable view's wrapper nor a loading header or
            // footer is taken as layout content.
            if (child != getRefreshableViewWrapper() && !(child instanceof LoadingLayout)) {
                content.add(child);
            }
        }
        for (View child : content) {
            removeView(child);
            // Wrap-content width lets the table be wider than the screen and scroll sideways, and
            // match-parent height fills the pull area.
            getRefreshableView().addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView rows = rows(getRefreshableView());
        // canScrollVertically(-1) is false once the rows are at their top, which is when a pull
        // down may start.
        return rows == null || !rows.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView rows = rows(getRefreshableView());
        // canScrollVertically(1) is false once the last row is fully shown, which is when a pull
        // up may start.
        return rows == null || !rows.canScrollVertically(1);
    }

    /**
     * Searches depth first in child order and checks the view itself first, so the first
     * RecyclerView found wins.
     */
    private static RecyclerView rows(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = rows(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
