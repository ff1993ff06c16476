/*
 * Binds the folder message list's paginable list and toolbar by id into its fields, and clears
 * both on unbind after first dropping its target.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.view.PaginableListView;

public class MessageInsideFolder_ViewBinding implements Unbinder {
  private MessageInsideFolder target;

  @UiThread
  public MessageInsideFolder_ViewBinding(MessageInsideFolder target) {
    // Looks up views in the window's decor view, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageInsideFolder_ViewBinding(MessageInsideFolder target, View source) {
    this.target = target;

    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageInsideFolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With the target gone, any later unbind throws at the check above.
    this.target = null;

    target.paginableListView = null;
    target.toolbar = null;
  }
}
