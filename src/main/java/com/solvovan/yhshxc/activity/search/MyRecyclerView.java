/*
 * A RecyclerView that shares touch gestures with its parent. On each down event it asks the parent
 * not to intercept and records the touch point in x and y, which all three touch methods read and
 * update. During moves it takes the gesture from its children once either axis moves by at least
 * the edge slop. It hands the gesture back to the parent when the motion is mostly horizontal, or
 * when it cannot scroll any further in the vertical direction of travel.
 */
package com.solvovan.yhshxc.activity.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyRecyclerView extends RecyclerView {

    private int x;
    private int y;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Must happen on down: without it, a scrolling parent could take the gesture before
            // this list sees any move.
            getParent().requestDisallowInterceptTouchEvent(true);
            y = (int) ev.getY();
            x = (int) ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        int dy = 0;
        int dx = 0;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The delta is the previous point minus the current one, so a finger moving up
                // gives a positive dy: a move from y=500 to y=480 gives dy=20.
                dy = (int) (y - e.getY());
                dx = (int) (x - e.getX());
                y = (int) e.getY();
                x = (int) e.getX();

                // Returning true steals the gesture from child views, so later moves reach
                // onTouchEvent. The threshold is the edge slop, checked separately for each axis.
                if (ViewConfiguration.get(getContext()).getScaledEdgeSlop() <= Math.abs(dx)
                        || ViewConfiguration.get(getContext()).getScaledEdgeSlop() <= Math.abs(dy)) {
                    Log.d("eeeee", "onInterceptTouchEvent");
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int dy = 0;
        int dx = 0;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dy = (int) (y - e.getY());
                dx = (int) (x - e.getX());

                // A tie counts as horizontal: dx=10 and dy=10 take the else branch and release the
                // parent.
                if (Math.abs(dx) < Math.abs(dy)) { //下上
                    // canScrollVertically(dy) is checked in the direction of travel, so at the top
                    // or bottom of the list the parent may take over the scroll.
                    if (!canScrollVertically(dy)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // The stored point moves on only in the vertical case, so horizontal deltas
                    // build up from the last vertical point.
                    y = (int) e.getY();
                    x = (int) e.getX();
                } else { //左右滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onTouchEvent(e);
    }


}
