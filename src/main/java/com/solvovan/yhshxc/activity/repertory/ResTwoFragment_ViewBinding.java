/*
 * Binds ResTwoFragment's search view and pull-to-load-more list from the inflated layout in the
 * constructor, and clears both fields again on unbind.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.solvovan.yhshxc.R;

public class ResTwoFragment_ViewBinding<T extends ResTwoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ResTwoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view id is missing from the layout or the view has a different
    // type.
    target.searchMSearchview = Utils.findRequiredViewAsType(source, R.id.search_mSearchview, "field 'searchMSearchview'", SearchView.class);
    target.recyview = Utils.findRequiredViewAsType(source, R.id.fragment_two_res_recyview, "field 'recyview'", PullLoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchMSearchview = null;
    target.recyview = null;

    this.target = null;
  }
}
