/*
 * Looks up each view of a calendar event row by id in the source view and stores it in the
 * matching field of the EventHolder, then clears those fields again on unbind. The constructor
 * runs on the UI thread and must finish before setEvent or setYearSection touch the fields, and
 * unbind can succeed only once per binding.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class CalendarViewAdapter$EventHolder_ViewBinding implements Unbinder {
  private CalendarViewAdapter.EventHolder target;

  @UiThread
  public CalendarViewAdapter$EventHolder_ViewBinding(CalendarViewAdapter.EventHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, with a message naming the field, when the id is absent from source or
    // the view is not of the given class, so a layout lacking any of these nine ids cannot be
    // bound.
    target.dateNum = Utils.findRequiredViewAsType(source, R.id.date_num, "field 'dateNum'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.textViewEventName = Utils.findRequiredViewAsType(source, R.id.tv_event_name, "field 'textViewEventName'", TextView.class);
    target.textViewEvenTime = Utils.findRequiredViewAsType(source, R.id.tv_event_time, "field 'textViewEvenTime'", TextView.class);
    target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.tv_event_location, "field 'textViewLocation'", TextView.class);
    target.imageViewDownload = Utils.findRequiredViewAsType(source, R.id.download, "field 'imageViewDownload'", ImageView.class);
    target.relativeLayoutHeader = Utils.findRequiredViewAsType(source, R.id.rlt_header, "field 'relativeLayoutHeader'", RelativeLayout.class);
    target.relativeLayoutEvent = Utils.findRequiredViewAsType(source, R.id.rlv_event, "field 'relativeLayoutEvent'", RelativeLayout.class);
    target.textViewYearSection = Utils.findRequiredViewAsType(source, R.id.tv_year_section, "field 'textViewYearSection'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarViewAdapter.EventHolder target = this.target;
    // A second unbind finds target already null and throws here, so clearing happens at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views, so the holder must not
    // be used to display a row after this.
    target.dateNum = null;
    target.dateText = null;
    target.textViewEventName = null;
    target.textViewEvenTime = null;
    target.textViewLocation = null;
    target.imageViewDownload = null;
    target.relativeLayoutHeader = null;
    target.relativeLayoutEvent = null;
    target.textViewYearSection = null;
  }
}
