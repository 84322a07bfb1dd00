/*
 * Binds AttendanceSttingActivity's fields to views in the given source and wires three rows to its
 * onViewClicked. Each lookup uses ButterKnife's Utils, and the description strings feed the error
 * message when an id is missing or has the wrong type. Click handling goes through
 * DebouncingOnClickListener, which filters rapid repeat clicks. unbind clears the target's fields
 * and the three listeners, and it may run only once per binding.
 */
package com.solvovan.yhshxc.activity.attendancestting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

public class AttendanceSttingActivity_ViewBinding<T extends AttendanceSttingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener it set; the other two View fields serve the
   * same purpose.
   */
  private View setClockSView;

  private View setClockXView;

  private View llAttendCalendarView;

  @UiThread
  public AttendanceSttingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looks up the view once and casts it separately, so the same reference can both fill the
    // field and receive the listener.
    view = Utils.findRequiredView(source, R.id.set_clock_s, "field 'setClockS' and method 'onViewClicked'");
    target.setClockS = Utils.castView(view, R.id.set_clock_s, "field 'setClockS'", LinearLayout.class);
    setClockSView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_clock_x, "field 'setClockX' and method 'onViewClicked'");
    target.setClockX = Utils.castView(view, R.id.set_clock_x, "field 'setClockX'", LinearLayout.class);
    setClockXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are not clickable are looked up and cast in a single step and are not kept here.
    target.sbtx = Utils.findRequiredViewAsType(source, R.id.sbtx, "field 'sbtx'", TextView.class);
    target.xbtx = Utils.findRequiredViewAsType(source, R.id.xbtx, "field 'xbtx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_attend_calendar, "field 'llAttendCalendar' and method 'onViewClicked'");
    target.llAttendCalendar = Utils.castView(view, R.id.ll_attend_calendar, "field 'llAttendCalendar'", LinearLayout.class);
    llAttendCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sbTime = Utils.findRequiredViewAsType(source, R.id.sb_time, "field 'sbTime'", TextView.class);
    target.xbTime = Utils.findRequiredViewAsType(source, R.id.xb_time, "field 'xbTime'", TextView.class);
    target.updataSb = Utils.findRequiredViewAsType(source, R.id.updata_sb, "field 'updataSb'", CheckBox.class);
    target.updataXb = Utils.findRequiredViewAsType(source, R.id.updata_xb, "field 'updataXb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind, so a second call fails at once instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.setClockS = null;
    target.setClockX = null;
    target.sbtx = null;
    target.xbtx = null;
    target.llAttendCalendar = null;
    target.sbTime = null;
    target.xbTime = null;
    target.updataSb = null;
    target.updataXb = null;

    // Listeners are detached before the view references are dropped, because those references are
    // needed to reach the views.
    setClockSView.setOnClickListener(null);
    setClockSView = null;
    setClockXView.setOnClickListener(null);
    setClockXView = null;
    llAttendCalendarView.setOnClickListener(null);
    llAttendCalendarView = null;

    // Clearing the target last is what makes a later unbind throw.
    this.target = null;
  }
}
