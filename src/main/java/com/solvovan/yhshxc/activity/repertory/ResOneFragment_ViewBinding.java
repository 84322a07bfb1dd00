/*
 * Connects ResOneFragment's six view fields to views in the inflated layout and clears them again.
 * The constructor looks up each id in the given view and fails if a view is missing or of the
 * wrong type. unbind nulls every field and then the stored target.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.search.MyPullToRefreshScrollView;
import com.solvovan.yhshxc.activity.search.MyRecyclerView;

public class ResOneFragment_ViewBinding<T extends ResOneFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ResOneFragment_ViewBinding(T target, View view) {
        this.target = target;
        target.search_searchtip = Utils.findRequiredViewAsType(view, R.id.search_searchtip, "field 'search_searchtip'", TextView.class);
        target.ll_title_content = Utils.findRequiredViewAsType(view, R.id.ll_title_content, "field 'll_title_content'", LinearLayout.class);
        target.searchMpulltoreshreshview = Utils.findRequiredViewAsType(view, R.id.search_mpulltoreshreshview, "field 'searchMpulltoreshreshview'", MyRecyclerView.class);
        target.pullSv = Utils.findRequiredViewAsType(view, R.id.pull_sv, "field 'pullSv'", MyPullToRefreshScrollView.class);
        target.search_mSearchview = Utils.findRequiredViewAsType(view, R.id.search_mSearchview, "field 'search_mSearchview'", SearchView.class);
        target.ll_search = Utils.findRequiredViewAsType(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target field doubles as the bound flag: it is null after the first unbind, so a
        // second call throws instead of repeating the clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.search_searchtip = null;
        target.ll_title_content = null;
        target.searchMpulltoreshreshview = null;
        target.pullSv = null;
        target.search_mSearchview = null;
        target.ll_search = null;
        this.target = null;
    }
}
