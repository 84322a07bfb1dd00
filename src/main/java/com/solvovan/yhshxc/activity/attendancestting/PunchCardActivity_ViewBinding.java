/*
 * Connects PunchCardActivity to its layout. The constructor looks up each required view in the
 * source, stores it in the activity's field and sends clicks on the four clickable rows to
 * onViewClicked. unbind reverses this by nulling the fields and the click listeners, and it can
 * succeed only once.
 */
package com.solvovan.yhshxc.activity.attendancestting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

/**
 * Holds the four clickable views so that unbind can remove their listeners.
 */
public class PunchCardActivity_ViewBinding<T extends PunchCardActivity> implements Unbinder {
  protected T target;

  private View cencelView;

  private View ensureView;

  private View openSettingView;

  private View txTimeView;

  @UiThread
  public PunchCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a missing view fails at
    // bind time instead of on first use.
    view = Utils.findRequiredView(source, R.id.cencel, "field 'cencel' and method 'onViewClicked'");
    target.cencel = Utils.castView(view, R.id.cencel, "field 'cencel'", TextView.class);
    cencelView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not save twice or open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.attendanceTitle = Utils.findRequiredViewAsType(source, R.id.attendance_title, "field 'attendanceTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ensure, "field 'ensure' and method 'onViewClicked'");
    target.ensure = Utils.castView(view, R.id.ensure, "field 'ensure'", TextView.class);
    ensureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.open_setting, "field 'openSetting' and method 'onViewClicked'");
    target.openSetting = Utils.castView(view, R.id.open_setting, "field 'openSetting'", RelativeLayout.class);
    openSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_time, "field 'txTime' and method 'onViewClicked'");
    target.txTime = Utils.castView(view, R.id.tx_time, "field 'txTime'", RelativeLayout.class);
    txTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeClock = Utils.findRequiredViewAsType(source, R.id.time_clock, "field 'timeClock'", TextView.class);
    target.settingCl = Utils.findRequiredViewAsType(source, R.id.setting_cl, "field 'settingCl'", TextView.class);
    target.vibratiorKg = Utils.findRequiredViewAsType(source, R.id.vibratior_kg, "field 'vibratiorKg'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also serves as the bound flag: it is null after the first unbind, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cencel = null;
    target.attendanceTitle = null;
    target.ensure = null;
    target.titleView = null;
    target.openSetting = null;
    target.txTime = null;
    target.timeClock = null;
    target.settingCl = null;
    target.vibratiorKg = null;

    // Removing the listeners stops the views from holding the activity through the anonymous click
    // listeners.
    cencelView.setOnClickListener(null);
    cencelView = null;
    ensureView.setOnClickListener(null);
    ensureView = null;
    openSettingView.setOnClickListener(null);
    openSettingView = null;
    txTimeView.setOnClickListener(null);
    txTimeView = null;

    this.target = null;
  }
}
