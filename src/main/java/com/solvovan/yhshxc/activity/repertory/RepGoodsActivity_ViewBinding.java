/*
 * Binds views from a RepGoodsActivity layout to the activity's fields and sends clicks on two of
 * them to its onClick. The constructor looks up each id in source, and Utils fails at once if a
 * required view is absent. unbind clears the fields and detaches both listeners; it can run only
 * once.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

public class RepGoodsActivity_ViewBinding<T extends RepGoodsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View addNewView;

  private View repBackView;

  @UiThread
  public RepGoodsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tipTitle = Utils.findRequiredViewAsType(source, R.id.res_good_title, "field 'tipTitle'", TextView.class);
    // Looked up once as a plain View and then cast, because the same view is both the addNEW field
    // and a click source.
    view = Utils.findRequiredView(source, R.id.res_add_new, "field 'addNEW' and method 'onClick'");
    target.addNEW = Utils.castView(view, R.id.res_add_new, "field 'addNEW'", LinearLayout.class);
    addNewView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.res_goods_tab, "field 'tablayout'", PagerTabStrip.class);
    target.resGoodsVp = Utils.findRequiredViewAsType(source, R.id.res_goods_vp, "field 'resGoodsVp'", ViewPager.class);
    // The back view is bound only for its click and is not stored on the target.
    view = Utils.findRequiredView(source, R.id.rep_good_back, "method 'onClick'");
    repBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tipTitle = null;
    target.addNEW = null;
    target.tablayout = null;
    target.resGoodsVp = null;

    addNewView.setOnClickListener(null);
    addNewView = null;
    repBackView.setOnClickListener(null);
    repBackView = null;

    // Clearing target last is what arms the guard above for any later call.
    this.target = null;
  }
}
