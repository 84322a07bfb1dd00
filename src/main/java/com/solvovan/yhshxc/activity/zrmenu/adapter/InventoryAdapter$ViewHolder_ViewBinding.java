/*
 * Connects an InventoryAdapter.ViewHolder to the views of one inflated row. The constructor looks
 * up thirteen child views by id in the source view and stores each one in the holder's matching
 * field. unbind reverses this by setting every one of those fields back to null. The binding keeps
 * the holder in target so that unbind can reach it, and unbind may run only once per binding.
 */
package com.solvovan.yhshxc.activity.zrmenu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

public class InventoryAdapter$ViewHolder_ViewBinding<T extends InventoryAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being bound; it becomes null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public InventoryAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted field name appears in that failure message.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.zName = Utils.findRequiredViewAsType(source, R.id.z_name, "field 'zName'", TextView.class);
    target.itemState = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'itemState'", TextView.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'barcode'", TextView.class);
    target.classification = Utils.findRequiredViewAsType(source, R.id.classification, "field 'classification'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.useCompany = Utils.findRequiredViewAsType(source, R.id.use_company, "field 'useCompany'", TextView.class);
    target.useName = Utils.findRequiredViewAsType(source, R.id.use_name, "field 'useName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.isShow = Utils.findRequiredViewAsType(source, R.id.is_show, "field 'isShow'", LinearLayout.class);
    target.showText = Utils.findRequiredViewAsType(source, R.id.show_text, "field 'showText'", TextView.class);
    target.showIm = Utils.findRequiredViewAsType(source, R.id.show_im, "field 'showIm'", ImageView.class);
    target.onClick = Utils.findRequiredViewAsType(source, R.id.on_click, "field 'onClick'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind arrives here with target already cleared and throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemImage = null;
    target.zName = null;
    target.itemState = null;
    target.barcode = null;
    target.classification = null;
    target.company = null;
    target.useCompany = null;
    target.useName = null;
    target.time = null;
    target.isShow = null;
    target.showText = null;
    target.showIm = null;
    target.onClick = null;

    this.target = null;
  }
}
