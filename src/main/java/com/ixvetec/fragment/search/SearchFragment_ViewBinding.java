/*
 * Binds the fragment's paginableListView field to the view with id list_paginble, on top of the
 * base class bindings. unbind clears that field and then the base ones, and a second unbind throws
 * IllegalStateException.
 */
package com.ixvetec.fragment.search;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class SearchFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paginableListView = null;

    super.unbind();
  }
}
