/*
 * Binds AssetInventoryActivity's views by id into its fields and routes clicks on five views to
 * its onViewClicked. Each clickable view is also kept here, so unbind can detach its listener. The
 * constructor must run after the activity's layout is set, since every lookup is required and
 * throws when an id is missing. unbind clears all the fields and listeners, and may run only once.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.solvovan.yhshxc.R;

/**
 * Binding of AssetInventoryActivity (as butterknife's processor writes it): the views of
 * activity_asset_inventory into its fields, and the back, menu and three tab buttons to onViewClicked.
 */
public class AssetInventoryActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind, which is how a second unbind is detected.
   */
  private AssetInventoryActivity target;

  /**
   * These five views are kept only so that unbind can remove their click listeners.
   */
  private View view_zrmoduleBack;
  private View view_zrmoduleMenu;
  private View view_waitLl;
  private View view_alreadyLl;
  private View view_overLl;

  @UiThread
  public AssetInventoryActivity_ViewBinding(AssetInventoryActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssetInventoryActivity_ViewBinding(final AssetInventoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.zrmodule_back, "field 'zrmoduleBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before it is stored in the field.
    target.zrmoduleBack = Utils.castView(view, R.id.zrmodule_back, "field 'zrmoduleBack'", ImageView.class);
    view_zrmoduleBack = view;
    // The debouncing listener drops repeated clicks that come in while one is still being handled,
    // then forwards the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zrmodule_menu, "field 'zrmoduleMenu' and method 'onViewClicked'");
    target.zrmoduleMenu = Utils.castView(view, R.id.zrmodule_menu, "field 'zrmoduleMenu'", LinearLayout.class);
    view_zrmoduleMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The views from here on have no click handler, so they are only looked up and cast to their
    // type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.wait = Utils.findRequiredViewAsType(source, R.id.wait, "field 'wait'", TextView.class);
    target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
    target.over = Utils.findRequiredViewAsType(source, R.id.over, "field 'over'", TextView.class);
    target.waitListView = Utils.findRequiredViewAsType(source, R.id.wait_list_view, "field 'waitListView'", PullToRefreshListView.class);
    target.alreadyListView = Utils.findRequiredViewAsType(source, R.id.already_list_view, "field 'alreadyListView'", PullToRefreshListView.class);
    target.overListView = Utils.findRequiredViewAsType(source, R.id.over_list_view, "field 'overListView'", PullToRefreshListView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.zrmoduleTitle = Utils.findRequiredViewAsType(source, R.id.zrmodule_title, "field 'zrmoduleTitle'", TextView.class);
    // The three tab containers get click listeners but no field in the activity; only the binding
    // keeps them.
    view = Utils.findRequiredView(source, R.id.wait_ll, "method 'onViewClicked'");
    view_waitLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.already_ll, "method 'onViewClicked'");
    view_alreadyLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.over_ll, "method 'onViewClicked'");
    view_overLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssetInventoryActivity target = this.target;
    // Guards against unbinding twice: the target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.zrmoduleBack = null;
    target.zrmoduleMenu = null;
    target.name = null;
    target.number = null;
    target.wait = null;
    target.complete = null;
    target.over = null;
    target.waitListView = null;
    target.alreadyListView = null;
    target.overListView = null;
    target.content = null;
    target.zrmoduleTitle = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous listeners.
    view_zrmoduleBack.setOnClickListener(null);
    view_zrmoduleBack = null;
    view_zrmoduleMenu.setOnClickListener(null);
    view_zrmoduleMenu = null;
    view_waitLl.setOnClickListener(null);
    view_waitLl = null;
    view_alreadyLl.setOnClickListener(null);
    view_alreadyLl = null;
    view_overLl.setOnClickListener(null);
    view_overLl = null;
  }
}
