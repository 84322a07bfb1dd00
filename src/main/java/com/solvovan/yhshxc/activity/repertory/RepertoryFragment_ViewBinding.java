/*
 * Binds RepertoryFragment's six entry views and clears them again. The constructor finds each id
 * in the source view, gives it a debouncing click listener that forwards to the fragment's
 * onClick, and then casts the views into the fragment's fields. unbind() reverses this once.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

/**
 * The binding butterknife's processor makes for RepertoryFragment: its six entries, each also
 * routed to onClick.
 */
public class RepertoryFragment_ViewBinding implements Unbinder {
  private RepertoryFragment target;

  /**
   * The order matters: the view at each index is cast into a fixed field below, so reordering ids
   * hands fields the wrong views.
   */
  private final int[] ids = {R.id.res_come, R.id.res_out, R.id.res_give, R.id.res_back, R.id.res_sp, R.id.res_goods};

  private final View[] views = new View[ids.length];

  public RepertoryFragment_ViewBinding(final RepertoryFragment target, View source) {
    this.target = target;
    for (int i = 0; i < ids.length; i++) {
      // Butterknife's findRequiredView throws if the id is absent, naming the field and method in
      // the message.
      views[i] = Utils.findRequiredView(source, ids[i], "field and method 'onClick'");
      // The debouncing listener ignores a click that comes right after another one, so a double
      // tap opens a screen once.
      views[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Uses the constructor's final target, not the field, so a click after unbind still
          // reaches the fragment.
          target.onClick(p0);
        }
      });
    }
    target.resCome = Utils.castView(views[0], ids[0], "field 'resCome'", RelativeLayout.class);
    target.resOut = Utils.castView(views[1], ids[1], "field 'resOut'", RelativeLayout.class);
    target.resGive = Utils.castView(views[2], ids[2], "field 'resGive'", RelativeLayout.class);
    target.resBack = Utils.castView(views[3], ids[3], "field 'resBack'", RelativeLayout.class);
    target.resSp = Utils.castView(views[4], ids[4], "field 'resSp'", RelativeLayout.class);
    target.resGoods = Utils.castView(views[5], ids[5], "field 'resGoods'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RepertoryFragment target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.resCome = null;
    target.resOut = null;
    target.resGive = null;
    target.resBack = null;
    target.resSp = null;
    target.resGoods = null;
    // Removing the listeners stops the views from keeping the fragment reachable through the click
    // listeners.
    for (int i = 0; i < views.length; i++) {
      views[i].setOnClickListener(null);
      views[i] = null;
    }
  }
}
