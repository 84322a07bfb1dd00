/*
 * Binds four views of YSQueryDetailActivity into the target's fields by resource id, and fails if
 * any required view is missing or has the wrong type. unbind clears those fields and can run only
 * once.
 */
package com.solvovan.yhshxc.activity.search;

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

public class YSQueryDetailActivity_ViewBinding<T extends YSQueryDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public YSQueryDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.repQueryBack = Utils.findRequiredViewAsType(source, R.id.rep_query_back, "field 'repQueryBack'", LinearLayout.class);
    target.repQueryTitle = Utils.findRequiredViewAsType(source, R.id.rep_query_title, "field 'repQueryTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.res_query_detail_listview, "field 'mListView'", ListView.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.res_query_detail_update, "field 'updateBtn'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.repQueryBack = null;
    target.repQueryTitle = null;
    target.mListView = null;
    target.updateBtn = null;

    // Dropping the reference lets the activity be collected after unbinding.
    this.target = null;
  }
}
