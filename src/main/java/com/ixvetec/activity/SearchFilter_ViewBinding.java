/*
 * Binds SearchFilter's toolbar and three option rows by id, and clears them again on unbind.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.OptionPublishRow;

public class SearchFilter_ViewBinding implements Unbinder {
  private SearchFilter target;

  @UiThread
  public SearchFilter_ViewBinding(SearchFilter target) {
    // The one-argument form searches the activity's whole window by using its decor view as the
    // root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchFilter_ViewBinding(SearchFilter target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted text
    // names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchFor = Utils.findRequiredViewAsType(source, R.id.search_for, "field 'searchFor'", OptionPublishRow.class);
    target.findFrom = Utils.findRequiredViewAsType(source, R.id.find_from, "field 'findFrom'", OptionPublishRow.class);
    target.sortBy = Utils.findRequiredViewAsType(source, R.id.sort_by, "field 'sortBy'", OptionPublishRow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFilter target = this.target;
    // A second unbind throws instead of passing silently, and target is cleared before the fields
    // so the binding holds no reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchFor = null;
    target.findFrom = null;
    target.sortBy = null;
  }
}
