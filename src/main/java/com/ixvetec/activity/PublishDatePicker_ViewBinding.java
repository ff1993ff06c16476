/*
 * Binds the schedule picker's calendar, time picker and toolbar into its fields, and routes clicks
 * on the dateTimerWrapper view to the activity's sumitSchedule. unbind nulls the fields and
 * removes that click listener.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.CalendarViewScrollable;

public class PublishDatePicker_ViewBinding implements Unbinder {
  private PublishDatePicker target;

  /**
   * Held only so unbind can detach the click listener, since the activity has no field for this
   * view.
   */
  private View dateTimerWrapperView;

  @UiThread
  public PublishDatePicker_ViewBinding(PublishDatePicker target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishDatePicker_ViewBinding(final PublishDatePicker target, View source) {
    this.target = target;

    View view;
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarViewScrollable.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The quoted text names the method in the error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.dateTimerWrapper, "method 'sumitSchedule'");
    dateTimerWrapperView = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the first
    // one, so a quick double tap calls sumitSchedule once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sumitSchedule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishDatePicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.timePicker = null;
    target.toolbar = null;

    dateTimerWrapperView.setOnClickListener(null);
    dateTimerWrapperView = null;
  }
}
