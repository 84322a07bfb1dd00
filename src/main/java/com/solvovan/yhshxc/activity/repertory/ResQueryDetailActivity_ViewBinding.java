/*
 * Connects ResQueryDetailActivity's back layout, title, list view and update button to views in
 * its layout, and later clears them. The constructor looks up each view by id in source and casts
 * it to the field's type, with the field name used in the error if a view is missing or of the
 * wrong type. unbind nulls the four fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

public class ResQueryDetailActivity_ViewBinding<T extends ResQueryDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResQueryDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order, so the first missing view throws and leaves the later fields
    // unset.
    target.repQueryBack = Utils.findRequiredViewAsType(source, R.id.rep_query_back, "field 'repQueryBack'", LinearLayout.class);
    target.repQueryTitle = Utils.findRequiredViewAsType(source, R.id.rep_query_title, "field 'repQueryTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.res_query_detail_listview, "field 'mListView'", ListView.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.res_query_detail_update, "field 'updateBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.repQueryBack = null;
    target.repQueryTitle = null;
    target.mListView = null;
    target.updateBtn = null;

    this.target = null;
  }
}
