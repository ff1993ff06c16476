/*
 * Binds three views of the notifications sub-list by id into its fields and clears them on unbind;
 * unbinding a second time throws.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.view.PaginableListView;

public class NotificationsSubList_ViewBinding implements Unbinder {
  private NotificationsSubList target;

  @UiThread
  public NotificationsSubList_ViewBinding(NotificationsSubList target) {
    // The decor view is the search root, so bind only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsSubList_ViewBinding(NotificationsSubList target, View source) {
    this.target = target;

    // The no_data_view id must hold a TextView. A missing view or another type throws and leaves
    // the later fields unset.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'emptyView'", TextView.class);
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsSubList target = this.target;
    // The target is taken and cleared before the fields, so the guard trips on any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.paginableListView = null;
    target.toolbar = null;
  }
}
