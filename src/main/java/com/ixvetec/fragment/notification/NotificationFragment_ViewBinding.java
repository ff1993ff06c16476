/*
 * Binds the view with id list_paginble into NotificationFragment.paginableListView after the
 * base-class bindings are set up. On unbind it clears that field before releasing the base
 * bindings.
 */
package com.ixvetec.fragment.notification;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class NotificationFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    super(target, source);

    this.target = target;

    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paginableListView = null;

    super.unbind();
  }
}
