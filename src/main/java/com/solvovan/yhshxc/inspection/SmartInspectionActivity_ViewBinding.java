/*
 * Finds the activity's views in the source view, stores them in its fields and wires the back
 * button; unbind later clears all of it and may be called only once.
 */
package com.solvovan.yhshxc.inspection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

import view.CustomGridView;

/**
 * Binding of SmartInspectionActivity (as butterknife's processor writes it): the title, the
 * folder's grid and the task list into its fields, and the back button to onViewClicked.
 */
public class SmartInspectionActivity_ViewBinding implements Unbinder {
  private SmartInspectionActivity target;

  private View view_back;

  @UiThread
  public SmartInspectionActivity_ViewBinding(SmartInspectionActivity target) {
    // The window's decor view is the source, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartInspectionActivity_ViewBinding(final SmartInspectionActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type, so layout and field must agree.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", CustomGridView.class);
    target.smartLl = Utils.findRequiredViewAsType(source, R.id.smart_ll, "field 'smartLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view_back = view;
    // Debounced: taps that follow one before the main thread's next pass are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartInspectionActivity target = this.target;
    // A second unbind throws, since target is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listView = null;
    target.gridView = null;
    target.smartLl = null;

    // The listener is removed so the view no longer holds the activity.
    view_back.setOnClickListener(null);
    view_back = null;
  }
}
