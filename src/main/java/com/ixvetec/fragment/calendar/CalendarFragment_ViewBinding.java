/*
 * Connects the views in CalendarFragment's layout to its three view fields after the base class
 * binds its own views, and clears those fields again on unbind.
 */
package com.ixvetec.fragment.calendar;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class CalendarFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private CalendarFragment target;

  @UiThread
  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has another view type, and the quoted
    // name is used in that error.
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    target.listViewEvent = Utils.findRequiredViewAsType(source, R.id.list, "field 'listViewEvent'", ListView.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    // A second unbind throws, because the target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paginableListView = null;
    target.calendarView = null;
    target.listViewEvent = null;

    super.unbind();
  }
}
