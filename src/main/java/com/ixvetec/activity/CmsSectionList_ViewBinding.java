/*
 * Binds the section list's paginable list and toolbar by id into its fields and clears both in
 * unbind, which may run only once per binding.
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

public class CmsSectionList_ViewBinding implements Unbinder {
  private CmsSectionList target;

  @UiThread
  public CmsSectionList_ViewBinding(CmsSectionList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CmsSectionList_ViewBinding(CmsSectionList target, View source) {
    this.target = target;

    // Fails with an exception if list_paginble is absent from the layout or is not a
    // PaginableListView.
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmsSectionList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what lets the check above catch a repeat call.
    this.target = null;

    target.paginableListView = null;
    target.toolbar = null;
  }
}
